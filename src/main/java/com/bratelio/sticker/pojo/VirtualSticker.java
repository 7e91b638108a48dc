/*
 * Wraps a sticker referenced by a path or URL, optionally with a second path, a Material and an
 * external tenorId, and exposes it through StickerInfo and three share getters. Its id comes from
 * tenorId when that is set, else from a sticker id that LocalStickerHelper derives from the path.
 * All three share getters return that same id. Author, create time and save id are fixed
 * placeholder values.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.moudle.maker.Material;

import app.sticker.model.StickerInfo;
import app.util.StringUtils;
import app.util.UriUtils;

import share.ShareLinkGenerator;

import app.sticker6.LocalStickerHelper;

public class VirtualSticker extends JsonModels implements StickerInfo {

    private static final String TAG = "VirtualSticker";

    private String path;

    public VirtualSticker(String path) {
        this.path = path;
    }

    @Override
    public Uri generateSecondUri() {
        // setSecondPath must be called first, since secondPath starts null.
        return Uri.parse(getSecondPath());
    }

    @Override
    public String generateAuthName() {
        return "";
    }

    @Override
    public long generateCreateTime() {
        return 0;
    }

    public String generateSaveId() {
        return null;
    }

    @Override
    public Uri generateStickerUri() {
        return UriUtils.parseUri(getPath());
    }

    @Override
    public String generateShortId() {
        return null;
    }

    @Override
    public String generateStickerId() {
        return null;
    }

    @Override
    public boolean isDiyFlag() {
        return false;
    }

    @Override
    public boolean isHdSticker() {
        // Any path that is not an http or https URL counts as HD, so local file paths and content
        // URIs give true.
        return !URLUtil.isNetworkUrl(getPath());
    }

    public boolean isStyleDiy() {
        return false;
    }

    @Override
    public boolean isTemplateSticker() {
        return false;
    }

    @Override
    public String toString() {
        return "VirtualSticker{" +
                "path='" + path + '\'' +
                '}';
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public String getTenorId() {
        return tenorId;
    }

    public void setTenorId(String tenorId) {
        this.tenorId = tenorId;
    }

    /**
     * A non-empty tenorId wins. Otherwise the id is derived from the path, so two stickers with
     * the same path and no tenorId share an id and a share link.
     */
    public String getId() {
        if (!StringUtils.isEmpty(tenorId)) {
            return tenorId;
        }
        return LocalStickerHelper.stickerIdFromUrl(path);
    }

    /**
     * Declared after the methods that use them. Each starts null until its setter runs.
     */
    private Material material;
    private String secondPath;
    private String tenorId;

    @NonNull
    public String getShareId() {
        return getId();
    }

    @NonNull
    public String getShareShortId() {
        return getId();
    }

    @NonNull
    public ShareLinkGenerator.ShareLinkType getShareType() {
        return ShareLinkGenerator.ShareLinkType.STICKER;
    }
}
