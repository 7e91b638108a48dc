/*
 * Models a user profile: identity, publisher and policy URLs, language codes, demographics, favor
 * tags, role and pgc flags, counters, follower counts and an optional Group. The static convertMap
 * flattens a User into a String-keyed map. It reads a device id from Prefs as "token" and calls
 * addSnsInfoToMap and addUserSubmitInfoMap, which add keys only when their values are present. The
 * supplyModel override of JsonModels fills group and favorTag from a JSONObject. Nested SNSInfo
 * carries the two social names and is serialized as a nested JSONObject under "snsInfo".
 */
package com.calrolin.uc;

import com.calrolin.common.data.JsonModels;
import prefs.Prefs;
import app.util.CollectionUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class User extends JsonModels {

    private static final String TAG = "User";

    /**
     * Holds two optional names. The setters ignore empty input, so a set call never clears a name
     * already held, while both constructors assign their arguments as given.
     */
    public static class SNSInfo extends JsonModels {
        String fbName;
        String insName;

        public SNSInfo()
        {
        }

        /**
         * Returns early on empty input, keeping the earlier value; for example, setFbName("")
         * after setFbName("a") leaves "a".
         */
        public void setFbName(String fbName)
        {
            if (StringUtils.isEmpty(fbName)) {
                return;
            }
            this.fbName = fbName;
        }

        public void setInsName(String insName)
        {
            if (StringUtils.isEmpty(insName)) {
                return;
            }
            this.insName = insName;
        }

        @Override
        public String toString()
        {
            return "SNSInfo{" + "fbName='" + fbName + '\'' + ", insName='" + insName + '\'' + '}';
        }

        /**
         * Copies both names from info, so info must not be null or the field access throws
         * NullPointerException.
         */
        public SNSInfo(SNSInfo info)
        {
            this.fbName = info.fbName;
            this.insName = info.insName;
        }


        public SNSInfo(String fbName, String insName)
        {
            this.fbName = fbName;
            this.insName = insName;
        }

        public String getFbName()
        {
            return fbName;
        }

        public String getInsName()
        {
            return insName;
        }

    }

    /**
     * Does nothing when info is null or both names are empty. Otherwise it stores under "snsInfo"
     * a JSONObject holding only the non-empty names; fbName "a" with insName "" gives
     * {"fbName":"a"}.
     */
    public static void addSnsInfoToMap(Map<String, Object> map, SNSInfo info)
    {
        if (info == null)
        {
            return;
        }
        if (StringUtils.isEmpty(info.getFbName()) && StringUtils.isEmpty(info.getInsName()))
        {
            return;
        }
        JSONObject object = new JSONObject();
        // Any exception from put is swallowed, and the object is still stored below with whatever
        // keys were already added.
        try
        {
            if (!StringUtils.isEmpty(info.getFbName()))
            {
                object.put("fbName", info.getFbName());
            }
            if (!StringUtils.isEmpty(info.getInsName()))
            {
                object.put("insName", info.getInsName());
            }
        } catch (Exception ex)
        {
        }
        map.put("snsInfo", object);
    }

    /**
     * Dereferences user without a check, so it must not be null. Adds sex and age only when they
     * are non-null, and adds favorTag as a JSONArray only when the list is neither null nor empty;
     * tags ["x","y"] become ["x","y"].
     */
    public static void addUserSubmitInfoMap(Map<String, Object> map, User user)
    {

        if (user.getSex() != null)
        {
            map.put("sex", user.getSex());
        }
        if (user.getAge() != null)
        {
            map.put("age", user.getAge());
        }
        if (!CollectionUtils.isNullOrEmpty(user.getFavorTag()))
        {
            JSONArray array = new JSONArray();
            for (String item : user.getFavorTag())
            {
                array.put(item);
            }
            map.put("favorTag", array);
        }
    }

    /**
     * 将 user 转成 map
     *
     * @return an empty map if user is null
     */
    public static Map<String, Object> convertMap(User user)
    {
        // Collections.emptyMap() is immutable, so a caller that puts into the result of a null
        // user gets UnsupportedOperationException.
        if (user == null)
        {
            return Collections.emptyMap();
        }
        Map<String, Object> map = new HashMap<>();

        // id, name and providerId go in unconditionally, so the map can hold null for them, which
        // HashMap allows.
        map.put("id", user.getId());
        map.put("name", user.getName());

        map.put("providerId", user.getProviderId());
        // The four publisher and policy strings are sent only when non-empty, so an unset one is
        // left out rather than sent as null.
        if (!StringUtils.isEmpty(user.getPublisherEmail())) {
            map.put("publisherEmail", user.getPublisherEmail());
        }
        if (!StringUtils.isEmpty(user.getPublisherWebsite())) {
            map.put("publisherWebsite", user.getPublisherWebsite());
        }
        if (!StringUtils.isEmpty(user.getPrivacyPolicyWebsite())) {
            map.put("privacyPolicyWebsite", user.getPrivacyPolicyWebsite());
        }
        if (!StringUtils.isEmpty(user.getLicenseAgreementWebsite())) {
            map.put("licenseAgreementWebsite", user.getLicenseAgreementWebsite());
        }
        // The default is the text "null". The check below rejects both an empty value and that
        // sentinel, so "token" is sent only for a real stored device_id.
        String token = Prefs.getInstance().getString("device_id", "null");

        if (!StringUtils.isEmpty(token)
        && !StringUtils.equals(token, "null"))
        {
            map.put("token", token);
        }
        map.put("lang", user.getLang());
        map.put("country", user.getCountry());
        if (!StringUtils.isEmpty(user.getPhotoUrl())) {
            map.put("photoUrl", user.getPhotoUrl());
        }

        // fixLang is sent only when positive, so 0 (the default) means not set. contentLang,
        // installLang and clientVer are always sent, even when 0.
        if (user.getFixLang() > 0)
        {
            map.put("fixLang", user.getFixLang());
        }
        map.put("contentLang", user.getContentLang());
        map.put("installLang", user.getInstallLang());
        map.put("clientVer", user.getClientVer());
        map.put("website", user.getWebsite());
        map.put("bio", user.getBio());

        // These run last, but their keys (snsInfo, sex, age, favorTag) never match a key set
        // above, so the order overwrites nothing.
        addSnsInfoToMap(map, user.getSnsInfo());


        addUserSubmitInfoMap(map, user);

        return map;
    }

    /**
     * Returns "VUser" when pgc is 1 and "User" for any other value.
     */
    public String getAuthorTypeName()
    {
        return isPGC() ? "VUser" : "User";
    }

    private String id;
    private String name;
    private String providerId;
    private String background;

    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;

    private String lang;
    private String country;
    private String photoUrl;

    /**
     * Boxed so that null can mean unset; addUserSubmitInfoMap leaves null values out of the map.
     */
    private Integer sex;
    private Integer age = null;

    private String bio;
    private String desc;
    /**
     * Starts as an empty mutable list, so supplyModel can clear and refill it in place.
     * setFavorTag replaces the reference with whatever list it is given.
     */
    private List<String> favorTag = new ArrayList<>();

    /**
     * isAdmin is true only when role equals 1; every other value, including the default 0, counts
     * as non-admin.
     */
    private int role = 0;
    private long fixLang;
    private long contentLang;
    private long installLang;

    private String proType;
    private String proInfo;
    private String proId;

    /**
     * Stored as an int flag. setPGC writes 1 for true and 0 for false, and isPGC tests for exactly
     * 1.
     */
    private int pgc = 0; // 1 pgc 0 not


    @Override
    public String toString()
    {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", providerId='" + providerId + '\''+
                ", background='" + background + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", lang='" + lang + '\'' +
                ", country='" + country + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", favorTag='" + favorTag + '\'' +
                ", role=" + role +
                ", fixLang=" + fixLang +
                ", contentLang=" + contentLang +
                ", installLang=" + installLang +
                ", proType='" + proType + '\'' +
                ", proInfo='" + proInfo + '\'' +
                ", proId='" + proId + '\'' +
                '}';
    }

    public User(String id, String name, String publisherEmail, String publisherWebsite,
                String privacyPolicyWebsite, String licenseAgreementWebsite, String extraInfo,
                Date createDate, Date updateDate)
    {
        this.id = id;
        this.name = name;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public User()
    {

    }

    public Integer getAge()
    {
        return age;
    }

    public String getBio()
    {
        return bio;
    }

    private long clientVer;

    public long getClientVer()
    {
        return clientVer;
    }

    public void setClientVer(long clientVer)
    {
        this.clientVer = clientVer;
    }


    private SNSInfo snsInfo;

    public long getContentLang()
    {
        return contentLang;
    }

    public String getCountry()
    {
        return country;
    }

    public String getDesc()
    {
        return desc;
    }

    public List<String> getFavorTag()
    {
        return favorTag;
    }

    public long getFixLang()
    {
        return fixLang;
    }

    public String getId()
    {
        return id;
    }

    public long getInstallLang()
    {
        return installLang;
    }

    public String getLang()
    {
        return lang;
    }

    public String getLicenseAgreementWebsite()
    {
        return licenseAgreementWebsite;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Reads the background field, which setPGCBackground writes; the getter and setter names
     * differ from the field name.
     */
    public String getPGCBackground()
    {
        return background;
    }


    public String getPhotoUrl()
    {
        return photoUrl;
    }

    public String getPrivacyPolicyWebsite()
    {
        return privacyPolicyWebsite;
    }

    public String getProId()
    {
        return proId;
    }

    public String getProInfo()
    {
        return proInfo;
    }

    public String getProType()
    {
        return proType;
    }

    public String getProviderId()
    {
        return providerId;
    }

    public String getPublisherEmail()
    {
        return publisherEmail;
    }

    public String getPublisherWebsite()
    {
        return publisherWebsite;
    }

    public int getRole()
    {
        return role;
    }

    public Integer getSex()
    {
        return sex;
    }

    public SNSInfo getSnsInfo()
    {
        return snsInfo;
    }


    public boolean isAdmin()
    {
        return role == 1;
    }

    public boolean isPGC()
    {
        return pgc == 1;
    }

    public void setAge(Integer age)
    {
        this.age = age;
    }

    public void setBio(String bio)
    {
        this.bio = bio;
    }

    public void setContentLang(long contentLang)
    {
        this.contentLang = contentLang;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }


    public void setFavorTag(List<String> favorTag)
    {
        this.favorTag = favorTag;
    }

    public void setFixLang(long fixLang)
    {
        this.fixLang = fixLang;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setInstallLang(long installLang)
    {
        this.installLang = installLang;
    }

    public void setLang(String lang)
    {
        this.lang = lang;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite)
    {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Maps true to 1 and false to 0, keeping pgc within the two values isPGC and getAuthorTypeName
     * expect.
     */
    public void setPGC(boolean pgc)
    {
        this.pgc = pgc ? 1 : 0;
    }

    public void setPGCBackground(String background)
    {
        this.background = background;
    }


    public void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite)
    {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public void setProId(String proId)
    {
        this.proId = proId;
    }

    public void setProInfo(String proInfo)
    {
        this.proInfo = proInfo;
    }

    public void setProType(String proType)
    {
        this.proType = proType;
    }

    public void setProviderId(String providerId)
    {
        this.providerId = providerId;
    }

    public void setPublisherEmail(String publisherEmail)
    {
        this.publisherEmail = publisherEmail;
    }

    public void setPublisherWebsite(String publisherWebsite)
    {
        this.publisherWebsite = publisherWebsite;
    }

    public void setRole(int role)
    {
        this.role = role;
    }

    public void setSex(Integer sex)
    {
        this.sex = sex;
    }

    public void setSnsInfo(SNSInfo snsInfo) {
        this.snsInfo = snsInfo;
    }

    public long getDownloadStickerCount()
    {
        return downloadStickerCount;
    }

    public long getDownloadPackCount()
    {
        return downloadPackCount;
    }

    public long getUploadStickerCount()
    {
        return uploadStickerCount;
    }

    public long getUploadPackCount()
    {
        return uploadPackCount;
    }

    public void setDownloadStickerCount(long downloadStickerCount)
    {
        this.downloadStickerCount = downloadStickerCount;
    }

    public void setDownloadPackCount(long downloadPackCount)
    {
        this.downloadPackCount = downloadPackCount;
    }

    public void setUploadStickerCount(long uploadStickerCount)
    {
        this.uploadStickerCount = uploadStickerCount;
    }

    public void setUploadPackCount(long uploadPackCount)
    {
        this.uploadPackCount = uploadPackCount;
    }

    /**
     * 下载表情总次数
     */
    private long downloadStickerCount;

    /**
     * 下载表情包总次数
     */
    private long downloadPackCount;

    /**
     * 上传表情总次数
     */
    private long uploadStickerCount;

    /**
     * 上传表情包总次数
     */
    private long uploadPackCount;

    public String getWebsite()
    {
        return website;
    }

    public void setWebsite(String website)
    {
        this.website = website;
    }

    /**
     * 个人网站
     */
    private String website;
    private int followers;
    private int followings;



    public int getFollowers()
    {
        return followers;
    }

    public int getFollowings()
    {
        return followings;
    }

    public void setFollowers(int followers)
    {
        this.followers = followers;
    }

    public void setFollowings(int followings)
    {
        this.followings = followings;
    }



    /**
     * groupId and group are held apart. supplyModel fills group from JSON, while groupId changes
     * here only through setGroupId, so the two can disagree.
     */
    private String groupId;
    private Group group;

    /**
     * First builds group from the "group" value, read as a string with optString, through
     * createModel. Then it replaces favorTag from the "favorTag" array. Both steps share one try,
     * so an exception from createModel skips the tag refill. A failure partway through the loop
     * leaves the list partly filled, and any exception is dropped silently.
     */
    @Override
    protected void supplyModel(JSONObject jo ){

        try
        {
            this.group = createModel(jo.optString("group"), Group.class);
            // When "favorTag" is absent or not an array, optJSONArray returns null and the
            // existing list is kept unchanged.
            JSONArray arr = jo.optJSONArray("favorTag");
            if (arr != null) {
                // Clearing before adding makes the result match the JSON array rather than append
                // to earlier tags; for example, old ["a"] with JSON ["b","c"] gives ["b","c"].
                this.favorTag.clear();
                for (int i = 0; i < arr.length(); i++) {
                    this.favorTag.add(arr.getString(i));
                }
            }
        } catch (Exception ignore)
        {

        }
    }

    public Group getGroup()
    {
        return group;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroup(Group group)
    {
        this.group = group;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }
}
