/*
 * Holds one sticker's stored metadata, loaded through the JsonModels base, and exposes it through
 * the StickerInfo accessors. Equality and hashing rest on the file path alone, with null and empty
 * paths treated as one value. Two records with the same path are therefore interchangeable in
 * hash-based collections even when their md5, author or other fields differ. The sticker key
 * prefers the fingerprint and falls back to md5, and the sticker URI is rebuilt from the path on
 * each call. The second URI, short id and sticker id are always null, and the DIY, HD and style
 * flags are always false.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.calrolin.common.data.JsonModels;

import app.sticker.model.StickerInfo;
import app.util.StringUtils;

import files.StickerFile;

public class DalveRo extends JsonModels implements StickerInfo {
    private String path;
    private String md5;
    private String author;
    private String internalFileName;
    /**
     * Optional. When non-empty it takes the place of md5 as the sticker key.
     */
    private String fingerPrint;
    private boolean isAnim;
    private int downloadCount;
    private String templateId;
    private long size;
    private long createTime;

    /**
     * Returns fingerPrint when it is non-empty, else md5 as stored, which may itself be null; e.g.
     * fingerPrint "" and md5 "abc" gives "abc", while fingerPrint "f1" gives "f1" whatever md5
     * holds.
     */
    public String obtainStickerKey() {
        if (!StringUtils.isEmpty(fingerPrint)) {
            return fingerPrint;
        }
        return md5;
    }

    /**
     * Compares the paths themselves. Two stickers whose paths are both null
     * or empty hash to 0 and count as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof DalveRo)) {
            return false;
        }
        String otherPath = ((DalveRo) obj).path;
        // A null or empty own path matches only another null or empty path, in step with hashCode
        // returning 0 for both.
        if (StringUtils.isEmpty(path)) {
            return StringUtils.isEmpty(otherPath);
        }
        // Here path is non-empty, so a null otherPath simply gives false.
        return path.equals(otherPath);
    }

    @Override
    public Uri generateSecondUri() {
        return null;
    }

    @Override
    public String generateAuthName() {
        return getAuthor();
    }

    @Override
    public long generateCreateTime() {
        return getCreateTime();
    }

    /**
     * The save id is the internal file name, which is independent of the path used for equality.
     */
    public String generateSaveId() {
        return getInternalFileName();
    }

    @Override
    public Uri generateStickerUri() {
        // Derived from the current path each time, so setPath changes this URI and also this
        // object's equality and hash; changing it while the object sits in a hash set leaves the
        // object filed under its old hash.
        return StickerFile.from(getPath()).toUri();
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
    public int hashCode() {
        // Mirrors equals: null and empty paths both give 0, so equal objects always share a hash
        // code.
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        return path.hashCode();
    }

    @Override
    public boolean isDiyFlag() {
        return false;
    }

    @Override
    public boolean isHdSticker() {
        return false;
    }

    public boolean isStyleDiy() {
        return false;
    }

    @Override
    public boolean isTemplateSticker() {
        // Any non-empty templateId marks a template sticker; null and "" both give false.
        return !StringUtils.isEmpty(getTemplateId());
    }

    @Override
    public String toString() {
        return "DalveRo{" +
                "path='" + path + '\'' +
                ", md5='" + md5 + '\'' +
                ", author='" + author + '\'' +
                ", internalFileName='" + internalFileName + '\'' +
                ", fingerPrint='" + fingerPrint + '\'' +
                ", isAnim=" + isAnim +
                ", downloadCount=" + downloadCount +
                ", templateId='" + templateId + '\'' +
                ", size=" + size +
                ", createTime=" + createTime +
                '}';
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getInternalFileName() {
        return internalFileName;
    }

    public void setInternalFileName(String internalFileName) {
        this.internalFileName = internalFileName;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
