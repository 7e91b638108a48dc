/*
 * Holds a sticker's url and webUrl, and treats two instances as the same sticker only when their
 * url values match. webUrl plays no part in equality or hashing.
 */
package com.bratelio.sticker.pojo;

import androidx.annotation.Nullable;

import com.calrolin.common.data.JsonModels;

import app.util.StringUtils;

/**
 * Two url values that StringUtils.isEmpty reports as empty count as equal, so a null url and an
 * empty url match each other.
 */
public class WebSticker extends JsonModels {

    private String url;

    private String webUrl;

    public WebSticker(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // 代表同一张贴纸
        return obj instanceof WebSticker && (StringUtils.isEmpty(url)
                ? StringUtils.isEmpty(((WebSticker) obj).url)
                : url.equals(((WebSticker) obj).url));
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: every empty url hashes to 0. Because setUrl changes the
        // hash, an instance should not have its url changed while it sits in a hash-based
        // collection.
        return  StringUtils.isEmpty(url) ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "WebSticker{" +
                "url='" + url + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

}
