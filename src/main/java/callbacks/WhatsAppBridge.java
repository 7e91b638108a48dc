/*
 * Lets the photo editor ask whether WhatsApp export is on, add an edited sticker file with an
 * ad-load callback, get the button icon, and pass activity results back to the app.
 */
package callbacks;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

import callbacks2.AdLoadCallback;

/** Adding an edited sticker to WhatsApp from the photo editor. */
public interface WhatsAppBridge {
    boolean isEnabled();

    void addSticker(FragmentActivity host, File file, int type, AdLoadCallback callback);

    Drawable getIcon(boolean downloadOnly);

    void onActivityResult(FragmentActivity host, int requestCode, int resultCode, Intent data);
}
