package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * A suggested artist shown when the following list is empty: id, name, avatar URL and a short
 * description.
 */
public class SearchArtistEntity extends JsonModels {
    private String id;
    private String name;
    private String avatar;
    private String desc;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }
}
