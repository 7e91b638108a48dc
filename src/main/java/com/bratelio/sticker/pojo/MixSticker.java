package com.bratelio.sticker.pojo;

import android.net.Uri;
import android.webkit.URLUtil;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.moudle.maker.Material;

import java.io.Serializable;

import app.sticker.model.StickerInfo;
import app.util.UriUtils;

/**
 * A sticker made by writing text onto an online template sticker (meme tool type 1, mix tool type
 * 0): the saved file, the text and style drawn, and the template it came from. It has no author
 * or creation time of its own.
 */
public class MixSticker extends JsonModels implements StickerInfo, Serializable {

    private int type;
    private String onlineId;
    private String path;
    private String mixText;
    private String sourceOnlineId;
    private String sourceOriginal;
    private Material material;

    @Override
    public String generateAuthName() {
        return "";
    }

    @Override
    public long generateCreateTime() {
        return 0;
    }

    @Override
    public Uri generateSecondUri() {
        return UriUtils.parseUri(path);
    }

    @Override
    public String generateShortId() {
        return null;
    }

    /**
     * The made sticker's id, which is also its file name without ".webp".
     */
    @Override
    public String generateStickerId() {
        return onlineId;
    }

    @Override
    public Uri generateStickerUri() {
        return UriUtils.parseUri(path);
    }

    @Override
    public boolean isDiyFlag() {
        return false;
    }

    /**
     * A local file counts as HD, like any other path that is not an http or https URL.
     */
    @Override
    public boolean isHdSticker() {
        return !URLUtil.isNetworkUrl(path);
    }

    @Override
    public boolean isTemplateSticker() {
        return false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMixText() {
        return mixText;
    }

    public void setMixText(String mixText) {
        this.mixText = mixText;
    }

    public String getSourceOnlineId() {
        return sourceOnlineId;
    }

    public void setSourceOnlineId(String sourceOnlineId) {
        this.sourceOnlineId = sourceOnlineId;
    }

    public String getSourceOriginal() {
        return sourceOriginal;
    }

    public void setSourceOriginal(String sourceOriginal) {
        this.sourceOriginal = sourceOriginal;
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }
}
