/*
 * Carries one search suggestion: its keyword, a hot count, a display flag and an image URL. It
 * also holds an Extras object created with each instance, so getExtras never returns null.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

public class SearchSuggest extends JsonModels {

    private static final String TAG = "SearchSuggest";

    /**
     * Values for flag. A new suggestion starts as FLAG_NORMAL until setFlag changes it.
     */
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_TOP = 1;

    private String key;
    private int hot;
    private int flag = FLAG_NORMAL;
    private String imageUrl;

    private Extras extras = new Extras();

    @Override
    public String toString() {
        // The text form leaves out the flag.
        return "SearchSuggest{" +
                "key='" + key + '\'' +
                ", hot='" + hot + '\'' +
                ", extras=" + extras +
                "', imageUrl=" + imageUrl +
                '}';
    }

    public Extras getExtras() {
        return extras;
    }

    public int getFlag() {
        return flag;
    }

    public int getHot() {
        return hot;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
