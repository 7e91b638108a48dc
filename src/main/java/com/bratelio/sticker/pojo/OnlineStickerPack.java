/*
 * Gson-mapped pack fields sit next to transient ones (stickers, update time, whitelist flag,
 * extras), which Gson neither reads nor writes. supplyModel fills the stickers and update time
 * from the raw JSON object, building each sticker with STICKER_GSON. The getters of the sticker
 * list and Extras recreate them when they are null, so callers get non-null objects. Several
 * getters turn int flags and state codes into booleans or labels.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.User;

import app.util.StringUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A pack as the server lists it. Plain fields come from JsonModels (Gson); supplyModel reads the
 * stickers and the update time, which the API's Gson leaves out by name.
 */
public class OnlineStickerPack extends JsonModels {

    /** Thumbnail size of the pack's sticker previews. */
    public enum ThumbSize {
        /**
         * The pixel sizes are 150 for MEDIUM and 300 for LARGE.
         */
        MEDIUM(150), LARGE(300);

        private final int size;

        ThumbSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    /** The author as the server sends it ({@code avartar} is the server's spelling). */
    public static class AuthorInfo {
        private String id;
        private String name;
        private String avartar;
        private int artist;
        private String fbName;
        private String insName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvartar() {
            return avartar;
        }

        /**
         * Returns the same field as getAvartar.
         */
        public String getAvatar() {
            return avartar;
        }

        /**
         * Only 1 marks an artist.
         */
        public boolean isArtist() {
            return artist == 1;
        }

        public String getFbName() {
            return fbName;
        }

        public String getInsName() {
            return insName;
        }

        /** The author as a user of the app, for the profile screen. */
        public User buildUser() {
            // Only id, name and photo URL are copied; the rest of the User keeps its defaults.
            User user = new User();
            user.setId(id);
            user.setName(name);
            user.setPhotoUrl(avartar);
            return user;
        }
    }

    private String identifier;
    private String name;
    private String shortId;
    private String url;
    private String downloadUrl;
    private String signedUrl;
    private String trayImageFile;
    private long totalSize;
    private int anim;
    private int isHD;
    private long dCount;
    private long sCount;
    private long lCount;
    private float score;
    private int state;
    private int allowSearch;
    private int isDelete;
    private boolean valid;
    private String shareLink;
    private String ralreLin;
    private String signalUrl;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private List<String> tags;
    private AuthorInfo authorInfo;

    /** Reads a sticker as the sticker API does: the fields its supplyModel reads (a numeric updateTime) left out. */
    private static final Gson STICKER_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Fields are skipped by name alone, on any class this Gson reads, when
            // StringUtils.equalsAny matches updateTime, author or area.
            return StringUtils.equalsAny(field.getName(), "updateTime", "author", "area");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No whole class is excluded.
            return false;
        }
    }).create();

    /**
     * Transient, so Gson skips these four fields and supplyModel or the setters are the only ways
     * they get values.
     */
    private transient List<OnlineSticker> stickers = new ArrayList<>();
    private transient Date updateTime;
    private transient boolean whitelisted;
    private transient Extras extras = new Extras();

    public OnlineStickerPack() {
    }

    @Override
    protected void supplyModel(JSONObject obj) throws Exception {
        // A missing or non-numeric updateTime gives the time of parsing; a present number is taken
        // as milliseconds since the epoch.
        updateTime = new Date(obj.optLong("updateTime", System.currentTimeMillis()));
        // A new list, so a second call replaces the stickers instead of appending to them.
        stickers = new ArrayList<>();
        JSONArray array = obj.optJSONArray("stickers");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects, or for which createModel gives null, are left out,
                // so the list can be shorter than the JSON array.
                OnlineSticker sticker = item == null ? null : JsonModels.createModel(item.toString(), OnlineSticker.class, STICKER_GSON);
                if (sticker != null) {
                    stickers.add(sticker);
                }
            }
        }
    }

    public Extras getExtras() {
        // Recreated when null, so callers can put and get extras without a null check.
        if (extras == null) {
            extras = new Extras();
        }
        return extras;
    }

    public List<OnlineSticker> getStickers() {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        return stickers;
    }

    /** The preview urls of the pack's stickers, thumbnails first. */
    public List<String> getThumbWithSize(ThumbSize size) {
        List<String> out = new ArrayList<>();
        for (OnlineSticker sticker : getStickers()) {
            // The pack's sizes are mapped onto OnlineSticker's: LARGE gives LARGE, and MEDIUM or a
            // null size gives MEDIUM.
            out.add(sticker.getThumbWithSize(size == ThumbSize.LARGE ? OnlineSticker.ThumbSize.LARGE : OnlineSticker.ThumbSize.MEDIUM));
        }
        return out;
    }

    public String getAuthorTypeName() {
        // Gives "VUser" only for an author marked as an artist; no author info gives "User".
        return authorInfo != null && authorInfo.isArtist() ? "VUser" : "User";
    }

    public boolean isDeletePack() {
        // Only isDelete equal to 1 marks a deleted pack.
        return isDelete == 1;
    }

    public boolean isPrivatePack() {
        // Only state 300 counts as private; setState can move a pack in or out of it.
        return state == 300;
    }

    public boolean isValid() {
        return valid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortId() {
        return shortId;
    }

    /** The zip to download; the signed url when the server gave one. */
    public String getUrl() {
        return StringUtils.isEmpty(signedUrl) ? url : signedUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getAnim() {
        return anim;
    }

    public void setAnimatedStickerPack(boolean animated) {
        // The flag is kept as the int anim: true is stored as 1 and false as 0.
        this.anim = animated ? 1 : 0;
    }

    public int getIsHD() {
        return isHD;
    }

    public long getdCount() {
        return dCount;
    }

    public long getsCount() {
        return sCount;
    }

    public void setsCount(long sCount) {
        this.sCount = sCount;
    }

    public long getlCount() {
        return lCount;
    }

    public void setlCount(long lCount) {
        this.lCount = lCount;
    }

    public float getScore() {
        return score;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAllowSearch() {
        return allowSearch;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getRalreLin() {
        return ralreLin;
    }

    public String getSignalUrl() {
        return signalUrl;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isWhitelisted() {
        // Not in the JSON, so it stays false until setWhitelisted is called.
        return whitelisted;
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }
}
