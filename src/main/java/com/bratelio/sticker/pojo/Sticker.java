/*
 * Describes one sticker image inside a pack: its file name, the emojis tied to it and its size in
 * bytes. A sticker can be built from a pack's JSON entry, from a file name with optional emojis,
 * or from a Parcel. Only the file name, emoji list and size travel through the Parcel; the Extras
 * object is not written and starts empty on each new instance.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import app.sticker6.LocalStickerHelper;
import app.util.CollectionUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sticker implements Parcelable {
    private static final String TAG = "Sticker";
    String imageFileName;
    List<String> emojis = new ArrayList<>();
    long size;
    private transient Extras mExtras = new Extras();

    public Sticker(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * Reads only "image_file" and "emojis". optString turns a missing file name into "", and a
     * missing or non-array emojis value leaves an empty list. Size is not read and stays 0.
     */
    public static Sticker fromJson(JSONObject jsonObject) {
        Sticker sticker = new Sticker();
        sticker.imageFileName = jsonObject.optString("image_file");
        JSONArray emojiList = jsonObject.optJSONArray("emojis");
        sticker.emojis = new ArrayList<>();
        for (int j = 0; emojiList != null && j < emojiList.length(); j++) {
            sticker.emojis.add(emojiList.optString(j));
        }
        return sticker;
    }

    /**
     * Changes the list only when the argument is a List; anything else, null included, leaves the
     * current emojis. The elements are copied into the current list object.
     */
    public void setEmojis(Object emojis) {
        if (emojis instanceof List) {
            this.emojis.clear();
            this.emojis.addAll((List<String>) emojis);
        }
    }

    @Override
    public String toString() {
        return "Sticker{" +
                "imageFileName='" + imageFileName + '\'' +
                ", emojis=" + emojis +
                ", size=" + size +
                '}';
    }

    protected Sticker() {

    }

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        // The list is kept by reference, not copied.
        this.emojis = emojis;
        // When no emojis are given, the emotion emoji looked up for the file name becomes the only
        // entry. If that lookup is empty too, emojis keeps the null or empty list that was passed
        // in.
        if (CollectionUtils.isNullOrEmpty(emojis)) {
            String emotionEmoji = LocalStickerHelper.getEmotionEmoji(imageFileName);
            if (!StringUtils.isEmpty(emotionEmoji)) {
                this.emojis = new ArrayList<>();
                this.emojis.add(emotionEmoji);
            }
        }

    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, emojis, size.
     */
    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public List<String> getEmojis() {
        return emojis;
    }

    public Extras getExtras() {
        return mExtras;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public long getSize() {
        return size;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setSize(long size) {
        this.size = size;
    }


}
