/*
 * Holds a preview's id, image URLs and animation flag. The no-argument constructor leaves the
 * strings null and anim at 0, which reads as not animated.
 */
package com.bratelio.sticker.pojo;

/**
 * One sticker of a bookmark's preview list.
 */
public class OnlineBookmarkSticker {
    private String id;
    private String thumbnail;
    private String cover;
    private int anim;

    public OnlineBookmarkSticker() {
    }

    public OnlineBookmarkSticker(String id, String thumbnail, String cover, int anim) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.cover = cover;
        this.anim = anim;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Only 1 means animated.
     */
    public boolean isAnim() {
        return anim == 1;
    }
}
