package com.bratelio.sticker.pojo;

/**
 * One page of the top banner (TopBannerAdapter): an image or a video from mediaUrl, optionally marked as an ad,
 * with a title and an action that opens clickUrl.
 */
public class TopBanner {
    public enum MediaType { IMAGE, VIDEO }

    public enum BannerType { NORMAL, AD }

    public MediaType mediaType;
    public BannerType bannerType;
    public String mediaUrl;
    public String videoCoverUrl;
    public String clickUrl;
    public String title;
    public String actionText;
}
