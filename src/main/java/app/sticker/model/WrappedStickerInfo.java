/*
 * Decorates another StickerInfo with mutable UI state: the sticker list, selection, loaded and
 * installed flags, title and description. Every StickerInfo method is forwarded unchanged to the
 * wrapped delegate, so identity data always comes from the delegate. Only the added state lives
 * here. The boolean fields start as false and the others as null until their setters run.
 */
package app.sticker.model;

import android.net.Uri;

import java.util.List;

public class WrappedStickerInfo implements StickerInfo {
    /**
     * Fixed at construction. All interface calls read through it, so changes in the delegate are
     * visible through the wrapper.
     */
    private final StickerInfo delegate;
    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getStickers.
     */
    private List stickers;
    /**
     * Selection, loaded and installed are independent flags, and no method here changes one when
     * another is set.
     */
    private boolean selected;
    private boolean loaded;
    private String title;
    private boolean installed;
    private String description;

    public WrappedStickerInfo(StickerInfo delegate) {
        super();
        this.delegate = delegate;
    }

    public List getStickers() {
        return this.stickers;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStickers(List stickers) {
        this.stickers = stickers;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String generateAuthName() {
        return this.delegate.generateAuthName();
    }

    @Override
    public long generateCreateTime() {
        return this.delegate.generateCreateTime();
    }

    @Override
    public Uri generateSecondUri() {
        return this.delegate.generateSecondUri();
    }

    @Override
    public String generateShortId() {
        return this.delegate.generateShortId();
    }

    @Override
    public String generateStickerId() {
        return this.delegate.generateStickerId();
    }

    @Override
    public Uri generateStickerUri() {
        return this.delegate.generateStickerUri();
    }

    @Override
    public boolean isDiyFlag() {
        return this.delegate.isDiyFlag();
    }

    @Override
    public boolean isHdSticker() {
        return this.delegate.isHdSticker();
    }

    @Override
    public boolean isTemplateSticker() {
        return this.delegate.isTemplateSticker();
    }
}
