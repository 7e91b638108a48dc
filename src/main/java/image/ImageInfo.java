/*
 * A mutable holder for an image's height, width, bitmap, URI and enabled flag, with plain getters
 * and setters that do no validation. Fields stay at 0, null or false until set. The enabled flag
 * has a setter but no getter here.
 */
package image;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageInfo {
   private int height;
   private int width;
   private Bitmap bitmap;
   private Uri uri;
   private boolean enabled;

   public int getHeight() {
       return this.height;
   }

   public int getWidth() {
       return this.width;
   }

   public Bitmap getBitmap() {
       return this.bitmap;
   }

   public Uri getUri() {
       return this.uri;
   }

   public void setHeight(int height) {
       this.height = height;
   }

   public void setWidth(int width) {
       this.width = width;
   }

   public void setBitmap(Bitmap bitmap) {
       this.bitmap = bitmap;
   }

   public void setEnabled(boolean enabled) {
       this.enabled = enabled;
   }

   public void setUri(Uri uri) {
       this.uri = uri;
   }
}
