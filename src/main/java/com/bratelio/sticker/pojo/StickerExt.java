/*
 * Holds three strings, an id, a file name and an info text, on top of the JsonModels base, with no
 * logic beyond accessors and toString.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

public class StickerExt extends JsonModels {

    private static final String TAG = "StickerExt";

    private String id;
    private String fileName;
    private String info;

    /**
     * There is no no-argument constructor, so every instance gets all three values at creation;
     * any of them may be null.
     */
    public StickerExt(String id, String fileName, String info) {
        this.id = id;
        this.fileName = fileName;
        this.info = info;
    }

    @Override
    public String toString() {
        return "StickerExt{" +
                "id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
