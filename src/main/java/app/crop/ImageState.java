/*
 * A snapshot of crop geometry, packed into a Parcelable: the crop rectangle, the current image
 * rectangle, and the current scale and angle. The public constructor builds an instance and
 * getters only read it. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, rectangles first and floats after.
 */
package app.crop;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageState implements Parcelable {
    public static final Creator<ImageState> CREATOR = new Creator<ImageState>() {
        public ImageState createFromParcel(Parcel in) {
            return new ImageState(in);
        }

        public ImageState[] newArray(int size) {
            return new ImageState[size];
        }
    };
    private RectF cropRect;
    private RectF currentImageRect;
    private float currentScale;
    private float currentAngle;

    public ImageState(RectF cropRect, RectF currentImageRect, float currentScale, float currentAngle) {
        this.cropRect = cropRect;
        this.currentImageRect = currentImageRect;
        this.currentScale = currentScale;
        this.currentAngle = currentAngle;
    }

    public RectF getCropRect() {
        return this.cropRect;
    }

    public float getCurrentAngle() {
        return this.currentAngle;
    }

    public RectF getCurrentImageRect() {
        return this.currentImageRect;
    }

    public float getCurrentScale() {
        return this.currentScale;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Both rectangles must be non-null here, because toShortString is called on each of them
     * directly.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageState{");
        sb.append("mCropRect=").append(this.cropRect.toShortString());
        sb.append(", mCurrentImageRect=").append(this.currentImageRect.toShortString());
        sb.append(", mCurrentScale=").append(this.currentScale);
        sb.append(", mCurrentAngle=").append(this.currentAngle);
        sb.append('}');
        return sb.toString();
    }

    /**
     * RectF is itself Parcelable, so each rectangle is written with its class name and read back
     * through RectF's class loader. The scale and angle floats follow in the order the constructor
     * reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cropRect, flags);
        dest.writeParcelable(this.currentImageRect, flags);
        dest.writeFloat(this.currentScale);
        dest.writeFloat(this.currentAngle);
    }

    protected ImageState(Parcel in) {
        this.cropRect = in.readParcelable(RectF.class.getClassLoader());
        this.currentImageRect = in.readParcelable(RectF.class.getClassLoader());
        this.currentScale = in.readFloat();
        this.currentAngle = in.readFloat();
    }
}
