/*
 * Read-only view of a sticker's identity, author, creation time, URIs and type flags.
 */
package app.sticker.model;

import android.net.Uri;

public interface StickerInfo {
    String generateAuthName();

    long generateCreateTime();

    Uri generateSecondUri();

    String generateShortId();

    String generateStickerId();

    Uri generateStickerUri();

    boolean isDiyFlag();

    boolean isHdSticker();

    boolean isTemplateSticker();
}
