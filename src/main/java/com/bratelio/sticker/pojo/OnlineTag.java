package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * A sticker tag as the server lists it ({@code /r/t/tags}); the list pages by the last tag's id.
 */
public class OnlineTag extends JsonModels {
    private String id;
    private String name;
    private String icon;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
