package platform;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * What the app offers for opening content and links (implemented by ads.pack.ShareBridge,
 * registered by MainApplication). DeepLinkRouter asks under the names of the defaults below.
 */
public interface PlatformHandler {

    String[] getAuthorities();

    void openStickerWithCheck(Context context, String packId, String channel);

    void openUserProfileById(Context context, String userId, String channel);

    Uri buildShareLink(Uri uri);

    void openDeepLink(Context context, Uri uri, String channel);

    boolean isDebugModeSet();

    void openPackIdAsync(Context context, String packId, String channel);

    String getStickerPath(String packId);

    void openPlaceholder(Context context, String packId, Uri uri, String channel, Bundle bundle);

    void openBookmarkAsync(Context context, String packId, String channel);

    void onExternalUriReceived(Context context, Uri uri, String channel);

    void openFromExternalUri(Context context, Uri uri, String channel);

    void ensurePackLoaded(String packId);

    /** The link a short link ("l") stands for. */
    default Uri resolveLink(Uri uri) {
        return buildShareLink(uri);
    }

    default void openPack(Context context, String packId, String source) {
        openPackIdAsync(context, packId, source);
    }

    default void openSticker(Context context, String stickerId, String source) {
        openStickerWithCheck(context, stickerId, source);
    }

    default void openUser(Context context, String userId, String source) {
        openUserProfileById(context, userId, source);
    }

    default void openCollection(Context context, String id, Uri uri, String source, Bundle bundle) {
        openPlaceholder(context, id, uri, source, bundle);
    }

    default void openBookmark(Context context, String bookmarkId, String source) {
        openBookmarkAsync(context, bookmarkId, source);
    }

    default void openXpLink(Context context, Uri uri, String source) {
        onExternalUriReceived(context, uri, source);
    }

    default void openMake(Context context, Uri uri, String source) {
        openFromExternalUri(context, uri, source);
    }

    /** A template link (t/ID): that template (an online sticker) in the DIY maker, loaded on the link router's worker thread. */
    default void openTemplate(Context context, Uri uri, String source) {
        com.bratelio.sticker.pojo.OnlineSticker template = app.sticker3.StickerApi.getOnlineSticker(uri.getLastPathSegment(), 10_000L);
        if (template != null) {
            com.bratelio.sticker.moudle.maker.ToolsMakerProcess.create().withSuffix("Template").addFlags(64).addFlags(4096)
                    .openMaker(context, null, template, "diy", source);
        }
    }

    /** A pack's short code seen in a link: its pack is loaded ahead. */
    default void onPackShortLink(String shortCode) {
        ensurePackLoaded(shortCode);
    }
}
