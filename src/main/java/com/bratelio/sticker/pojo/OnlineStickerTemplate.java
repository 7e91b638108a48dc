/*
 * Holds a sticker style's id and editor content string; Gson fills both fields and the getters
 * expose them read-only.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * A sticker style's editor data ({@code /r/s/stickerStyles/{id}/editor}).
 */
public class OnlineStickerTemplate extends JsonModels {
    private String id;
    private String styleContent;

    public String getId() {
        return id;
    }

    public String getStyleContent() {
        return styleContent;
    }
}
