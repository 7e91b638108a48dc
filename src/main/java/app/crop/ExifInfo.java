/*
 * Holds three EXIF integers (orientation, degrees and translation) that only the constructors set.
 * They are parcelled as three ints in that order and compared by value, so instances with equal
 * fields match in hash-based collections.
 */
package app.crop;

import android.os.Parcel;
import android.os.Parcelable;

public class ExifInfo implements Parcelable {
    public static final Creator<ExifInfo> CREATOR = new Creator<ExifInfo>() {
        public ExifInfo createFromParcel(Parcel in) {
            return new ExifInfo(in);
        }

        public ExifInfo[] newArray(int size) {
            return new ExifInfo[size];
        }
    };
    private int exifOrientation;
    private int exifDegrees;
    private int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    public int getExifDegrees() {
        return this.exifDegrees;
    }

    public int getExifTranslation() {
        return this.exifTranslation;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.exifOrientation);
        dest.writeInt(this.exifDegrees);
        dest.writeInt(this.exifTranslation);
    }

    protected ExifInfo(Parcel in) {
        this.exifOrientation = in.readInt();
        this.exifDegrees = in.readInt();
        this.exifTranslation = in.readInt();
    }

    /**
     * The other object must be of exactly the same class, not a subclass, and then all three
     * fields are compared in turn. Null or any other type gives false.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ExifInfo other = (ExifInfo)o;
            if (this.exifOrientation != other.exifOrientation) {
                return false;
            } else if (this.exifDegrees != other.exifDegrees) {
                return false;
            } else {
                return this.exifTranslation == other.exifTranslation;
            }
        } else {
            return false;
        }
    }

    /**
     * This is consistent with equals. For orientation 1, degrees 90 and translation 1, the result
     * is (1*31+90)*31+1 = 3752.
     */
    public int hashCode() {
        int result = this.exifOrientation;
        result = 31 * result + this.exifDegrees;
        result = 31 * result + this.exifTranslation;
        return result;
    }
}
