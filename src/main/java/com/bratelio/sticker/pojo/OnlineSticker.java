/*
 * Models one sticker from an online catalogue and adapts it to the StickerInfo interface. Values
 * arrive through the JsonModels hook supplyModel or through the plain setters, and a second
 * constructor builds a minimal copy from a bundled Sticker. Image addresses resolve through
 * fallbacks: the cover wins over the deprecated original field, and the thumbnail wins over both.
 * Integer flags such as isTemplate, diyFlag, isHD and artist become booleans by comparing them
 * with fixed values. Remote FeatureFlags strings can override the stored ralreLin and the parsed
 * style template for every instance.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.FeatureFlags;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.moudle.maker.StickerTemplate;

import app.util.StringUtils;

import java.util.Date;
import java.util.List;

import app.sticker3.StickerApi;

import app.spread.SpreadHelper;

import app.sticker.model.StickerInfo;

import org.json.JSONObject;

import logging.Logger;

import share.ShareLinkGenerator;

/**
 * The StickerInfo overrides (generateStickerId, generateShortId, generateAuthName,
 * generateCreateTime and the two Uri builders) only forward to getters of this class, so changing
 * a getter also changes what StickerInfo callers see.
 */
public class OnlineSticker extends JsonModels implements StickerInfo {

    private static final String TAG = "OnlineSticker";

    /**
     * Each constant carries one fixed integer, returned by getSize; MEDIUM holds 150 and LARGE
     * holds 300.
     */
    public enum ThumbSize {
        MEDIUM(150), LARGE(300);

        private final int size;

        ThumbSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Set by supplyModel to the parsed "updateTime", or to the parse moment when the key is
     * absent; getCreateTime falls back to the current clock only while this stays null.
     */
    private Date updateTime;
    private int anim = 0;
    private int artist;
    private int allowSearch;
    private long thumbup;
    private long favor;
    private int diyFlag;
    private int isHD;
    private int isTg;
    private int vipLevel;
    private long size;
    private String authorName;
    private String authorId;
    private String id;
    private String portal;
    private String shortId;
    private String cover;
    private String thumbnail;
    private String fullText;
    private long contentLang;
    private String strategy;
    private String authorAvatar;
    private String info;
    private List<String> emojis;
    private long lCount; //喜欢数
    private long dCount; //下载数
    private long sCount; //分享数
    private long rCount; //举报数
    private long cCount;
    private long bCount;
    /**
     * Starts at 0, and isDeleteSticker treats only the value 1 as deleted, so any other number
     * counts as not deleted.
     */
    private int isDelete = 0;
    private String signedUrl;
    private int state;
    private int isFeature;

    private String shareLink;
    private float score;

    private String textField;
    private int isTemplate;
    private String styleId;
    private String classification;
    private String templateId;

    private String styleContent;

    private List<String> tags;
    private String aiDescription;

    private List<String> aiTags;
    private boolean valid;

    private String ralreLin;

    //表面原始图片
    @Deprecated
    private String original;

    public String getRalreLin() {
        // A non-empty remote flag overrides the stored ralreLin for every sticker.
        if (!StringUtils.isEmpty(FeatureFlags.getString("sticker_ralrelin_name"))) {
            return FeatureFlags.getString("sticker_ralrelin_name");
        }
        return ralreLin;
    }

    public OnlineSticker() {
    }

    /**
     * Field initializers run in both constructors, so area is never null after construction unless
     * setArea is given null; transient keeps it out of Java serialization.
     */
    private transient Rect area = new Rect();

    private transient Extras extras = new Extras();

    /**
     * Recreates extras on demand, so callers get a usable instance even when the field is null,
     * for example after setting up an object without running field initializers.
     */
    public Extras getExtras() {

        if (extras == null) {
            extras = new Extras();
        }

        return extras;
    }

    /**
     * Lets a non-empty cover override the deprecated original; getUrl, generateStickerUri and
     * getThumbWithSize all read through here, so this rule decides the image address used across
     * the class.
     */
    public String getOriginal() {

        //忽略历史遗留字段，更新为新的
        if (!StringUtils.isEmpty(cover)) {
            return cover;
        }

        return original;
    }

    /**
     * Filled by supplyModel from the same JSON object and read by hadHdDiySpreadInfo; transient,
     * so it is not carried by Java serialization.
     */
    private transient SpreadHelper.SpreadInfo sdSpreadInfo;

    public SpreadHelper.SpreadInfo getSdSpreadInfo() {
        return sdSpreadInfo;
    }

    public void setSdSpreadInfo(SpreadHelper.SpreadInfo sdSpreadInfo) {
        this.sdSpreadInfo = sdSpreadInfo;
    }

    /**
     * Broader than isTemplateSticker: a non-empty textField alone also enables DIY, so isTemplate
     * 2 with textField "hi" gives true here but false there. Only a true result is logged.
     */
    public boolean showDiy() {
        boolean result = getIsTemplate() == 1 || getIsTemplate() == 3 || !StringUtils.isEmpty(getTextField());

        if (result) {
            Logger.d(TAG, "sticker show diy id = " + getId()
                    + " url = " + getOriginal()
                    + " tid = " + getIsTemplate() + " textField = " + getTextField());
        }

        return result;
    }

    /**
     * Reads only a handful of keys from obj: area, updateTime, anim, allowSearch, thumbup, favor,
     * valid, cover, classification and the spread info. Every other field keeps its existing
     * value. Any Throwable is logged and swallowed, so a failure part-way leaves earlier fields
     * set and later ones untouched.
     */
    @Override
    protected void supplyModel(JSONObject obj) throws Exception {
        try {
            // An absent "area" object leaves the Rect exactly as it was, which after construction
            // is the empty 0,0,0,0 rectangle.
            JSONObject area = obj.optJSONObject("area");
            if (area != null) {
                this.area.left = area.optInt("x", 0);
                this.area.top = area.optInt("y", 0);
                // A missing width or height makes the edge land at 512 whatever the offset: x =
                // 100 with no "w" gives right = 100 + (512 - 100) = 512.
                this.area.right = this.area.left + area.optInt("w", 512 - this.area.left);
                this.area.bottom = this.area.top + area.optInt("h", 512 - this.area.top);
            }
            // With no "updateTime" key the parse time is stored, so getCreateTime then reports the
            // moment of parsing rather than a server time.
            long time = obj.optLong("updateTime", System.currentTimeMillis());
            updateTime = new Date(time);

            anim = obj.optInt("anim", 0);
            allowSearch = obj.optInt("allowSearch", 0);
            // The JSON value is read as an int and widened into the long field, so the parsed
            // range is that of int.
            thumbup = obj.optInt("thumbup", 0);
            favor = obj.optInt("favor", 0);

            // Defaults to false, so a sticker counts as invalid unless the JSON says "valid":
            // true.
            valid = obj.optBoolean("valid", false);

            cover = obj.optString("cover");
            classification = obj.optString("classification");
            cover = obj.optString("cover");

            sdSpreadInfo = SpreadHelper.parseSpreadInfo(obj);

        } catch (Throwable e) {
            // Exceptions are not rethrown, so callers of the JsonModels parsing path get an object
            // even when this step failed.
            Logger.e(TAG, "supplyModel: ", e);
        }
    }

    /**
     * Same value as getOriginal: the cover when non-empty, otherwise the deprecated original.
     */
    public String getUrl() {
        return getOriginal();
    }

    @Override
    public boolean isHdSticker() {
        return getIsHD() == 1;
    }

    @Override
    public boolean isDiyFlag() {
        return getDiyFlag() == 1;
    }

    /**
     * Any non-empty styleId counts, independent of isTemplate and textField.
     */
    public boolean isStyleDiy() {
        return !StringUtils.isEmpty(getStyleId());
    }

    /**
     * Reports the update time in epoch milliseconds, or the current clock when updateTime is null.
     */
    @Override
    public long generateCreateTime() {
        return getCreateTime();
    }

    public String getAuthorTypeName() {

        // Only artist == 1 maps to "VUser"; 0, 2 or any other value yields "User".
        return isArtist() ? "VUser" : "User";
    }

    @Override
    public String generateStickerId() {
        return getId();
    }

    /**
     * Mirrors the bundled-sticker constructor, which strips ".webp": an id of "cat" saves as
     * "cat.webp".
     */
    public String generateSaveId() {
        return getId() + ".webp";
    }

    /**
     * Uri.parse throws NullPointerException for a null string, so this needs either a cover or an
     * original to be set.
     */
    @Override
    public Uri generateStickerUri() {
        return Uri.parse(getOriginal());
    }

    /**
     * Resolves through getThumbWithSize, so it uses the thumbnail when present and otherwise the
     * same address as generateStickerUri.
     */
    @Override
    public Uri generateSecondUri() {
        return Uri.parse(getThumbWithSize(ThumbSize.LARGE));
    }

    /**
     * Same template test as showDiy without the textField case; only isTemplate values 1 and 3
     * qualify.
     */
    @Override
    public boolean isTemplateSticker() {
        return getIsTemplate() == 1 || getIsTemplate() == 3;
    }

    /**
     * A non-empty "debug_style_tmpl" flag is parsed in place of styleContent for every sticker.
     * Any failure, including a missing or malformed styleContent, returns null, so callers must
     * handle null.
     */
    @Nullable
    public StickerTemplate getStickerTemplate() {
        try {
            if (!StringUtils.isEmpty(FeatureFlags.getString("debug_style_tmpl"))) {
                return JsonModels.createModel(FeatureFlags.getString("debug_style_tmpl"), StickerTemplate.class);
            }
            return JsonModels.createModel(styleContent, StickerTemplate.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * True only when the spread info pairs one of these keys with one of these values; a null
     * spread info gives false.
     */
    public boolean hadHdDiySpreadInfo() {

        if (sdSpreadInfo == null) {
            return false;
        }

        // Joins key and value with an underscore, so key "isTemplate" with value 3 forms
        // "isTemplate_3", which the check below accepts.
        String k = sdSpreadInfo.getKey() + "_" + sdSpreadInfo.getValue();

        return StringUtils.isEqual(k, "isTemplate_1") || StringUtils.isEqual(k, "isTemplate_3")
                || StringUtils.isEqual(k, "diyFlag_1");
    }

    @NonNull
    public String getShareId() {
        return getId();
    }

    @NonNull
    public String getShareShortId() {
        return getShortId();
    }

    /**
     * Always STICKER, so share links from this class never use another link type.
     */
    @NonNull
    public ShareLinkGenerator.ShareLinkType getShareType() {
        return ShareLinkGenerator.ShareLinkType.STICKER;
    }

    @Override
    public String generateShortId() {
        return getShortId();
    }

    @Override
    public String generateAuthName() {
        return getAuthorName();
    }

    /**
     * Post-increment returns the count before the bump: lCount 5 returns 5 and leaves 6.
     * Operations outside the four listed change nothing and return 0, and mark plays no part in
     * the result.
     */
    public long operate(StickerApi.StickerOperation operation, String mark) {
        long retValue = 0;
        switch (operation) {
            case LIKE:
                retValue = lCount++;
                break;
            case DOWNLOAD:
                retValue = dCount++;
                break;
            case SHARE:
                retValue = sCount++;
                break;
            case REPORT:
                retValue = rCount++;
                break;
            default:
                break;
        }
        return retValue;
    }


    public boolean isArtist() {
        return artist == 1;
    }

    public boolean isPrivateSticker() {
        return getState() == 300;
    }

    public boolean isDeleteSticker() {
        return isDelete == 1;
    }

    public String getAiDescription() {
        return aiDescription;
    }

    public List<String> getAiTags() {
        return aiTags;
    }

    public int getAllowSearch() {
        return allowSearch;
    }

    public int getAnim() {
        return anim;
    }

    public Rect getArea() {
        return area;
    }

    public int getArtist() {
        return artist;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getClassification() {
        return classification;
    }

    public long getContentLang() {
        return contentLang;
    }

    public String getCover() {
        return cover;
    }

    public int getDiyFlag() {
        return diyFlag;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public long getFavor() {
        return favor;
    }

    public String getFullText() {
        return fullText;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsFeature() {
        return isFeature;
    }

    public int getIsHD() {
        return isHD;
    }

    public int getIsTemplate() {
        return isTemplate;
    }

    public int getIsTg() {
        return isTg;
    }

    public String getPortal() {
        return portal;
    }

    public float getScore() {
        return score;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShortId() {
        return shortId;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getStyleContent() {
        return styleContent;
    }

    public String getStyleId() {
        return styleId;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTextField() {
        return textField;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Prefers a non-empty thumbnail and otherwise falls back to getOriginal, so the result is null
     * only when thumbnail, cover and original are all empty or null.
     */
    public String getThumbWithSize(ThumbSize size) {
        if (!StringUtils.isEmpty(thumbnail)) {
            return thumbnail;
        }
        return getOriginal();
    }

    /**
     * Returns the raw thumbnail field, with no fallback to the cover or original.
     */
    public String getThumb() {
        return thumbnail;
    }

    public long getThumbup() {
        return thumbup;
    }

    /**
     * Falls back to the current clock, so two calls on a sticker with a null updateTime can return
     * different values.
     */
    public long getCreateTime() {
        if (updateTime != null) {
            return updateTime.getTime();
        }
        return System.currentTimeMillis();
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getbCount() {
        return bCount;
    }

    public long getcCount() {
        return cCount;
    }

    public long getdCount() {
        return dCount;
    }

    public long getlCount() {
        return lCount;
    }

    public long getrCount() {
        return rCount;
    }

    public long getsCount() {
        return sCount;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAiDescription(String aiDescription) {
        this.aiDescription = aiDescription;
    }

    public void setAiTags(List<String> aiTags) {
        this.aiTags = aiTags;
    }

    public void setAllowSearch(int allowSearch) {
        this.allowSearch = allowSearch;
    }

    public void setAnim(int anim) {
        this.anim = anim;
    }

    public void setArea(Rect area) {
        this.area = area;
    }

    public void setArtist(int artist) {
        this.artist = artist;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDiyFlag(int diyFlag) {
        this.diyFlag = diyFlag;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public void setFavor(long favor) {
        this.favor = favor;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRalreLin(String ralreLin) {
        this.ralreLin = ralreLin;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsFeature(int isFeature) {
        this.isFeature = isFeature;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    public void setIsTemplate(int isTemplate) {
        this.isTemplate = isTemplate;
    }

    public void setIsTg(int isTg) {
        this.isTg = isTg;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setStyleContent(String styleContent) {
        this.styleContent = styleContent;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbup(long thumbup) {
        this.thumbup = thumbup;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setbCount(long bCount) {
        this.bCount = bCount;
    }

    public void setcCount(long cCount) {
        this.cCount = cCount;
    }

    public void setdCount(long dCount) {
        this.dCount = dCount;
    }

    public void setlCount(long lCount) {
        this.lCount = lCount;
    }

    public void setrCount(long rCount) {
        this.rCount = rCount;
    }

    public void setsCount(long sCount) {
        this.sCount = sCount;
    }

    @Override
    public String toString() {
        // Labels some counters by meaning, likeCount for lCount and so on, and leaves out many
        // fields, so it does not show the full state.
        return "OnlineSticker{" +
                "id='" + id + '\'' +
                ", original='" + original + '\'' +
                ", cover='" + cover + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", emojis=" + emojis +
                ", authorName='" + authorName + '\'' +
                ", size=" + size +
                ", likeCount=" + lCount +
                ", anim=" + anim +
                ", vipLevel=" + vipLevel +
                ", downloadCount=" + dCount +
                ", shareCount=" + sCount +
                ", reportCount=" + rCount +
                ", cCount=" + cCount +
                ", bCount=" + bCount +

                ", shareLink='" + shareLink + '\'' +

                ", allowSearch='" + allowSearch + '\'' +
                ", shortId='" + shortId + '\'' +
                ", valid='" + valid + '\'' +

                ", score='" + score + '\'' +
                ", thumbup='" + thumbup + '\'' +
                ", favor='" + favor + '\'' +
                ", aiDescription='" + aiDescription + '\'' +
                '}';
    }

    /**
     * Copies only the id, emojis and size; every other field keeps its default, and area and
     * extras come from their field initializers.
     */
    public OnlineSticker(Sticker bundledSticker) {
        // String.replace removes every ".webp" in the name, not just a suffix: "cat.webp" becomes
        // "cat", which generateSaveId turns back into "cat.webp".
        this.id = bundledSticker.imageFileName.replace(".webp", "");
        this.emojis = bundledSticker.emojis;
        this.size = bundledSticker.size;
    }
}
