/*
 * Bundles the settings for one crop-and-save job into a Parcelable so they can be passed between
 * Android components: the maximum result size on each axis, the compression format and quality,
 * the input and output paths, and the EXIF data. The public constructor sets the fields, and they
 * are only read afterwards. writeToParcel and the Parcel constructor must keep the same field
 * order, and that order differs from the declaration order because the compress format travels
 * last.
 */
package app.crop;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CropParameters implements Parcelable {
    /**
     * The framework uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<CropParameters> CREATOR = new Creator<CropParameters>() {
        public CropParameters createFromParcel(Parcel in) {
            return new CropParameters(in);
        }

        public CropParameters[] newArray(int size) {
            return new CropParameters[size];
        }
    };
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;
    /**
     * This may be null. It is parcelled as its enum ordinal, with -1 standing for null.
     */
    private Bitmap.CompressFormat mCompressFormat;
    private int mCompressQuality;
    private String mImageInputPath;
    private String mImageOutputPath;
    private ExifInfo mExifInfo;

    public CropParameters(int maxResultImageSizeX, int maxResultImageSizeY, Bitmap.CompressFormat compressFormat,
            int compressQuality, String imageInputPath, String imageOutputPath, ExifInfo exifInfo) {
        this.mMaxResultImageSizeX = maxResultImageSizeX;
        this.mMaxResultImageSizeY = maxResultImageSizeY;
        this.mCompressFormat = compressFormat;
        this.mCompressQuality = compressQuality;
        this.mImageInputPath = imageInputPath;
        this.mImageOutputPath = imageOutputPath;
        this.mExifInfo = exifInfo;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return this.mCompressFormat;
    }

    public int getCompressQuality() {
        return this.mCompressQuality;
    }

    public ExifInfo getExifInfo() {
        return this.mExifInfo;
    }

    public String getImageInputPath() {
        return this.mImageInputPath;
    }

    public int describeContents() {
        return 0;
    }

    public String getImageOutputPath() {
        return this.mImageOutputPath;
    }

    public int getMaxResultImageSizeX() {
        return this.mMaxResultImageSizeX;
    }

    public int getMaxResultImageSizeY() {
        return this.mMaxResultImageSizeY;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CropParameters{");
        sb.append("mMaxResultImageSizeX=").append(this.mMaxResultImageSizeX);
        sb.append(", mMaxResultImageSizeY=").append(this.mMaxResultImageSizeY);
        sb.append(", mCompressFormat=").append(this.mCompressFormat);
        sb.append(", mCompressQuality=").append(this.mCompressQuality);
        sb.append(", mImageInputPath='").append(this.mImageInputPath).append('\'');
        sb.append(", mImageOutputPath='").append(this.mImageOutputPath).append('\'');
        sb.append(", mExifInfo=").append(this.mExifInfo);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The Parcel constructor reads these values back one for one in this fixed order. A new field
     * must be added at the same position in both places, or every later read is shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mMaxResultImageSizeX);
        dest.writeInt(this.mMaxResultImageSizeY);
        dest.writeInt(this.mCompressQuality);
        dest.writeString(this.mImageInputPath);
        dest.writeString(this.mImageOutputPath);
        dest.writeParcelable(this.mExifInfo, flags);
        // -1 marks a missing compress format
        dest.writeInt(this.mCompressFormat == null ? -1 : this.mCompressFormat.ordinal());
    }

    protected CropParameters(Parcel in) {
        this.mMaxResultImageSizeX = in.readInt();
        this.mMaxResultImageSizeY = in.readInt();
        this.mCompressQuality = in.readInt();
        this.mImageInputPath = in.readString();
        this.mImageOutputPath = in.readString();
        // Passing the ExifInfo class loader lets readParcelable find its CREATOR. A null written
        // by writeParcelable comes back as null.
        this.mExifInfo = (ExifInfo)in.readParcelable(ExifInfo.class.getClassLoader());
        int compressFormat = in.readInt();
        // The ordinal indexes values(), so -1 restores null and any other value picks the constant
        // at that position. For example, 0 restores JPEG, the first declared constant. This relies
        // on the writer and the reader sharing the same enum order.
        this.mCompressFormat = compressFormat == -1 ? null : Bitmap.CompressFormat.values()[compressFormat];
    }
}
