package com.bratelio.sticker.pojo;

/**
 * One sticker of a bookmark's preview list.
 */
public class OnlineBookmarkSticker {
    private String id;
    private String thumbnail;
    private String cover;
    private int anim;

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCover() {
        return cover;
    }

    public boolean isAnim() {
        return anim == 1;
    }
}
