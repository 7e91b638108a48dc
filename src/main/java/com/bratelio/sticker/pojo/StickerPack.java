/*
 * Models a sticker pack with its publisher details, store links and list of Sticker entries, and
 * converts it to and from JSON and a Parcel. fromJson and toJson use the same snake_case keys.
 * toJson fills in "Pack" and "ME" for an empty name or publisher and writes those defaults back
 * into the fields. The two name-tray-stickers constructors build a user pack with a random "ugc_"
 * or "gallery_" identifier, a placeholder publisher and store links built from the app's own
 * package. The Parcel form adds the store links, total size and whitelist flag, which JSON lacks,
 * but carries neither the cloud and upload flags, the avatar nor the Extras.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import pro.ProLauncher;

import com.calrolin.uc.UserCenter;

import app.util.CollectionUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppConfig;

import core.AppContext;

import app.sticker6.StoreLinks;

import service.ServiceLocator;

public class StickerPack implements Parcelable {
    private static final String TAG = "StickerPack";
    /**
     * The user-pack constructors give it a "ugc_" or "gallery_" prefix; getType checks only the
     * "ugc_" prefix.
     */
    private String identifier;
    private String name;
    private String publisher;
    private String trayImageFile;
    /**
     * Defaults to "1", and the long constructor also falls back to "1" for an empty value.
     * fromJson stores whatever the JSON holds, which is "" when the key is absent.
     */
    private String imageDataVersion = "1";
    private boolean avoidCache = false;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String pkgName;
    private String iosAppStoreLink;
    /**
     * Stays null for a pack made by the no-argument constructor until setStickers or fromJson
     * fills it.
     */
    private List<Sticker> stickers;
    /**
     * Sum of the sticker sizes when setStickers is used. The user-pack constructors set it to 1024
     * instead, and setTotalSize overwrites it directly.
     */
    private long totalSize;
    private String androidPlayStoreLink;
    private boolean isWhitelisted;
    /**
     * Written neither to the Parcel nor to JSON, so each new instance starts with an empty Extras.
     */
    private transient Extras mExtras = new Extras();
    private boolean isCloudPack; // 云同步的pack
    private boolean isUploaded; // 是否已经上传
    /**
     * Not written to the Parcel, so a pack rebuilt from one has a null avatar.
     */
    private transient String avatar;
    private boolean animatedStickerPack;// 是否是animated sticker pack

    public static final String EXT_UPLOAD_STATUS = "upload_status";
    public static final int EXT_UPLOAD_START = 1;
    public static final int EXT_UPLOAD_PROGRESS = 2;
    public static final int EXT_UPLOAD_SUCC = 3;
    public static final int EXT_UPLOAD_FAILED = 4;

    public StickerPack() {
    }

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String imageDataVersion,
                       boolean avoidCache, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       String pkgName, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        // An empty or null version becomes "1", so packs made here always carry a non-empty
        // version.
        if (StringUtils.isEmpty(imageDataVersion)) {
            imageDataVersion = "1";
        }
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.pkgName = pkgName;
        this.animatedStickerPack = animatedStickerPack;
    }

    /**
     * Every field but the sticker list uses opt getters, which give "" or false when a key is
     * absent. The sticker list is assigned directly rather than through setStickers, so no
     * 30-sticker cap applies and totalSize stays 0.
     */
    public static StickerPack fromJson(JSONObject jsonObject) throws Exception {
        StickerPack stickerPack = new StickerPack();
        stickerPack.identifier = jsonObject.optString("identifier");
        stickerPack.name = jsonObject.optString("name");
        stickerPack.publisher = jsonObject.optString("publisher");
        stickerPack.trayImageFile = jsonObject.optString("tray_image_file");
        stickerPack.imageDataVersion = jsonObject.optString("image_data_version");
        stickerPack.avoidCache = jsonObject.optBoolean("avoid_cache");
        stickerPack.publisherEmail = jsonObject.optString("publisher_email");
        stickerPack.publisherWebsite = jsonObject.optString("publisher_website");
        stickerPack.privacyPolicyWebsite = jsonObject.optString("privacy_policy_website");
        stickerPack.licenseAgreementWebsite = jsonObject.optString("license_agreement_website");
        stickerPack.pkgName = jsonObject.optString("pkg_name");
        stickerPack.animatedStickerPack = jsonObject.optBoolean("animated_sticker_pack");
        // getJSONArray throws when "stickers" is missing or not an array, and that failure
        // propagates out of the whole parse.
        JSONArray stickerList = jsonObject.getJSONArray("stickers");
        stickerPack.stickers = new ArrayList<>();
        for (int i = 0; i < stickerList.length(); i++) {
            // A bad entry is dropped and the rest are kept; e.g. a non-object entry makes
            // optJSONObject return null, Sticker.fromJson then throws and the catch skips it.
            try {
                Sticker sticker = Sticker.fromJson(stickerList.optJSONObject(i));
                stickerPack.stickers.add(sticker);
            } catch (Exception e) {
            }
        }
        return stickerPack;
    }

    /**
     * Passes the stored value through PackOnlineInfo and returns the Android package name it
     * yields when that is non-empty, else the stored value. getKey and toJson read the stored
     * field directly, not this result.
     */
    public String getPkgName() {
        if (!TextUtils.isEmpty(PackOnlineInfo.create(pkgName).getAndroidPkgName())) {
            return PackOnlineInfo.create(pkgName).getAndroidPkgName();
        }
        return pkgName;
    }

    /**
     * An identifier starting with "ugc_" gives "UGC"; any other identifier, "gallery_" ones
     * included, gives "DEFAULT".
     */
    public String getType() {
        try {
            if (StringUtils.startsWith(identifier, "ugc_")) {
                return "UGC";
            }
            return "DEFAULT";
        } catch (Exception e) {
            return "UNKNOW";
        }
    }

    /**
     * The placeholder publisher set by the user-pack constructors is swapped for the current
     * user's name. Any other value is returned as stored.
     */
    public String obtainPublisher() {
        if (TextUtils.equals("TAP VIEW MORE \u2b07\ufe0f", publisher)) {
            return UserCenter.getInstance().getCurrentUser().getName();
        }
        return publisher;
    }

    public void setStickers(List<Sticker> stickers) {
        // A null list is ignored, leaving both stickers and totalSize as they were.
        if (stickers == null)
            return;
        // Keeps at most the first 30 stickers as a subList view of the caller's list, so the pack
        // and the caller share that backing list; e.g. 45 stickers leave 30, and 10 leave all 10.
        this.stickers = stickers.subList(0, Math.min(stickers.size(), 30));
        // Recomputed only from the kept stickers, replacing any earlier value; e.g. 30 kept
        // stickers of 2000 bytes each give 60000.
        totalSize = 0;
        for (Sticker sticker : this.stickers){
            totalSize+= sticker.size;
        }
    }

    /**
     * Requires a non-null sticker list. Each sticker becomes an object holding its file name and
     * its emojis, with an empty array when it has none.
     */
    public JSONObject toJson() throws Exception {
        JSONArray stickerList = new JSONArray();
        for (Sticker sticker : stickers) {
            JSONObject stickerObj = new JSONObject();
            stickerObj.put("image_file", sticker.imageFileName);
            JSONArray emojiList = new JSONArray();
            if (!CollectionUtils.isNullOrEmpty(sticker.emojis)) {
                for (String emoji : sticker.emojis) {
                    emojiList.put(emoji);
                }
            }
            stickerObj.put("emojis", emojiList);
            stickerList.put(stickerObj);
        }
        JSONObject packObj = new JSONObject();
        packObj.put("identifier", identifier);
        // The default is written back into the field, so later getName and toString calls also see
        // "Pack".
        if (StringUtils.isEmpty(name)) {
            name = "Pack";
        }
        packObj.put("name", name);

        // The same write-back applies to the publisher: after this call getPublisher returns "ME".
        if (StringUtils.isEmpty(publisher)) {
            publisher = "ME";
        }
        packObj.put("publisher", publisher);
        packObj.put("tray_image_file", trayImageFile);
        packObj.put("image_data_version", imageDataVersion);
        packObj.put("avoid_cache", avoidCache);
        packObj.put("publisher_email", publisherEmail);
        packObj.put("publisher_website", publisherWebsite);
        packObj.put("privacy_policy_website", privacyPolicyWebsite);
        packObj.put("license_agreement_website", licenseAgreementWebsite);
        packObj.put("pkg_name", pkgName);
        packObj.put("stickers", stickerList);
        packObj.put("animated_sticker_pack", animatedStickerPack);
        return packObj;
    }

    @Override
    public String toString() {
        return "StickerPack{" +
                "identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", imageDataVersion='" + imageDataVersion + '\'' +
                ", avoidCache='" + avoidCache + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iosAppStoreLink='" + iosAppStoreLink + '\'' +
                ", stickers=" + stickers +
                ", totalSize=" + totalSize +
                ", androidPlayStoreLink='" + androidPlayStoreLink + '\'' +
                ", isWhitelisted=" + isWhitelisted +
                ", isCloudPack=" + isCloudPack +
                ", isUploaded=" + isUploaded +
                ", animatedStickerPack=" + animatedStickerPack +
                '}';
    }

    /**
     * The write order must match the read order in the Parcel constructor field by field. A new
     * field has to go at the same position in both, or every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(pkgName);
        dest.writeString(iosAppStoreLink);
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(androidPlayStoreLink);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
        dest.writeString(imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeByte((byte) (animatedStickerPack ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel exactly. The version, avoidCache and animated values come last, after
     * the Play Store link and the whitelist byte.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        pkgName = in.readString();
        iosAppStoreLink = in.readString();
        // Pairs with writeTypedList above and rebuilds each entry through Sticker.CREATOR.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize = in.readLong();
        androidPlayStoreLink = in.readString();
        isWhitelisted = in.readByte() != 0;
        imageDataVersion = in.readString();
        avoidCache = in.readByte() != 0;
        animatedStickerPack = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * Builds a user pack with a random "ugc_" identifier, the placeholder publisher, empty contact
     * fields and store links built from the app's package. The sticker list is taken as is,
     * bypassing the 30-sticker cap and size sum of setStickers, and totalSize is fixed at 1024.
     */
    public StickerPack(String name, String trayImage, List<Sticker> stickers) {
        identifier = "ugc_" + UUID.randomUUID().toString();
        this.name = name;
        this.publisher = "TAP VIEW MORE \u2b07\ufe0f";
        this.trayImageFile = trayImage;
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.pkgName = AppContext.getContext().getPackageName();
        // The App Store link uses the package name from AppConfig, while pkgName above comes from
        // the context.
        this.iosAppStoreLink = StoreLinks.buildAppStoreUrl(ServiceLocator.get(AppConfig.class).getPackageName());
        this.stickers = stickers;
        this.totalSize = 1024;
        // getKey reads pkgName, assigned above, so the pack id in this link is the app's package
        // name rather than the identifier. Moving this before the pkgName assignment would pass
        // null.
        this.androidPlayStoreLink = ProLauncher.builder()
                .withPackage(AppContext.getContext().getPackageName())
                .withSource("pack")
                .withPackId(getKey())
                .withReturnTarget("pack_return")
                .build();
        this.isWhitelisted = true;
    }

    /**
     * Same setup as the three-argument constructor. Only the identifier prefix differs: "gallery_"
     * when isGalleryPack is true, else "ugc_".
     */
    public StickerPack(String name, String trayImage, List<Sticker> stickers, boolean isGalleryPack) {
        if(isGalleryPack){
            identifier = "gallery_" + UUID.randomUUID().toString();
        }else{
            identifier = "ugc_" + UUID.randomUUID().toString();
        }
        this.name = name;
        this.publisher = "TAP VIEW MORE \u2b07\ufe0f";
        this.trayImageFile = trayImage;
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.pkgName = AppContext.getContext().getPackageName();
        this.iosAppStoreLink = StoreLinks.buildAppStoreUrl(ServiceLocator.get(AppConfig.class).getPackageName());
        this.stickers = stickers;
        this.totalSize = 1024;
        this.androidPlayStoreLink = ProLauncher.builder()
                .withPackage(AppContext.getContext().getPackageName())
                .withSource("pack")
                .withPackId(getKey())
                .withReturnTarget("pack_return")
                .build();
        this.isWhitelisted = true;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public String getAvatar() {
        return avatar;
    }

    public Extras getExtras() {
        return mExtras;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    /**
     * The key is the raw pkgName, not the identifier and not the resolved getPkgName value.
     */
    public String getKey() {
        return pkgName;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public boolean isCloudPack() {
        return isCloudPack;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setAnimatedStickerPack(boolean animatedStickerPack) {
        this.animatedStickerPack = animatedStickerPack;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public void setCloudPack(boolean cloudPack) {
        isCloudPack = cloudPack;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public void setIsWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }
}
