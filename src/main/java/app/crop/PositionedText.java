/*
 * Pairs an immutable string with an X and a Y offset, parcelled as the string followed by the two
 * floats. Only the two constructors can assign the final fields.
 */
package app.crop;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionedText implements Parcelable {
    public static final Creator<PositionedText> CREATOR = new Creator<PositionedText>() {
        public PositionedText createFromParcel(Parcel in) {
            return new PositionedText(in);
        }

        public PositionedText[] newArray(int size) {
            return new PositionedText[size];
        }
    };
    private final String text;
    private final float offsetX;
    private final float offsetY;

    public PositionedText(String text, float offsetX, float offsetY) {
        this.text = text;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public String getText() {
        return this.text;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order text, offsetX, offsetY must match the Parcel constructor, which reads the values
     * back the same way. A null text comes back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeFloat(this.offsetX);
        dest.writeFloat(this.offsetY);
    }

    protected PositionedText(Parcel in) {
        this.text = in.readString();
        this.offsetX = in.readFloat();
        this.offsetY = in.readFloat();
    }
}
