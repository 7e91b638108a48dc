/*
 * Holds a bookmark's fields behind getters. Only the follow flag can be changed, through
 * setFollowed. The nested AuthorInfo holds the owner, and getAuthorTypeName turns the owner's
 * artist flag into a label.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

import java.util.List;

/**
 * A bookmark (a user's public sticker collection) as the server sends it.
 */
public class OnlineBookmark extends JsonModels {

    /** The bookmark's owner ({@code avatar}: the profile picture URL). */
    public static class AuthorInfo {
        private String id;
        private String name;
        private String avatar;
        /**
         * The artist flag is an int, read through isArtist.
         */
        private int artist;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isArtist() {
            // Only 1 counts as an artist; 0 or any other value is false.
            return artist == 1;
        }
    }

    private String id;
    private String shortId;
    private String name;
    private AuthorInfo authorInfo;
    private boolean isFollowed;
    /**
     * The counts are longs, so they are not limited to the int range.
     */
    private long stickerCount;
    private long subscribeCount;
    private List<OnlineBookmarkSticker> previews;

    public String getId() {
        return id;
    }

    public String getShortId() {
        return shortId;
    }

    public String getName() {
        return name;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    /**
     * The only setter, so a follow or unfollow can update the model in place.
     */
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public long getStickerCount() {
        return stickerCount;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public List<OnlineBookmarkSticker> getPreviews() {
        return previews;
    }

    public String getAuthorTypeName() {
        // Gives "VUser" only when author info is present and marks an artist; no author info gives
        // "User".
        return authorInfo != null && authorInfo.isArtist() ? "VUser" : "User";
    }
}
