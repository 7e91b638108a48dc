package com.bratelio.sticker.moudle.maker.data;

import androidx.annotation.Keep;

import com.bratelio.sticker.moudle.maker.Material;

/**
 * One row of the text-style list: {"id":..., "thumb":..., "content": Material (object or JSON
 * string)}. Read through MakerStyleEntityAdapter. isSelected is list state only.
 */
@Keep
public class MakerStyleEntity {
    private String id;
    private String thumb;
    private Material content = new Material();
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Material getContent() {
        return content;
    }

    public void setContent(Material content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
