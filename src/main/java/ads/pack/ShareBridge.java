/*
 * Implements the platform handler as a stateless forwarder. Pack, profile, deep-link, placeholder
 * and bookmark opens go to ContentOpener with the caller's context and channel passed through
 * unchanged. Share links, sticker paths and external URIs go to their own helpers.
 * ensurePackLoaded is the one method with a decision of its own.
 */
package ads.pack;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ShareBridge implements platform.PlatformHandler {
    @Override
    public String[] getAuthorities() {
        // Returns the same AppConstants.PERMISSIONS array that
        // StickerPackHost.getRequiredPermissions returns, not a copy, so a write into it is seen
        // by both.
        return config.AppConstants.PERMISSIONS;
    }

    @Override
    public void openStickerWithCheck(Context context, String packId, String channel) {
        app.activity.ContentOpener.openStickerWithCheck(context, packId, channel);
    }

    @Override
    public void openUserProfileById(Context context, String userId, String channel) {
        app.activity.ContentOpener.openUserProfileById(context, userId, channel);
    }

    @Override
    public Uri buildShareLink(Uri uri) {
        return share.ShareLinkGenerator.generate(uri);
    }

    @Override
    public void openDeepLink(Context context, Uri uri, String channel) {
        app.activity.ContentOpener.openDeepLink(context, uri, channel);
    }

    @Override
    public boolean isDebugModeSet() {
        return app.util.DebugSettings.isDebugModeSet();
    }

    @Override
    public void openPackIdAsync(Context context, String packId, String channel) {
        app.activity.ContentOpener.openPackIdAsync(context, packId, channel);
    }

    @Override
    public String getStickerPath(String packId) {
        return app.dayone.DayOneHelper.getStickerPath(packId);
    }

    @Override
    public void openPlaceholder(Context context, String packId, Uri uri, String channel, Bundle bundle) {
        app.activity.ContentOpener.openPlaceholder(context, packId, uri, channel, bundle);
    }

    @Override
    public void openBookmarkAsync(Context context, String packId, String channel) {
        app.activity.ContentOpener.openBookmarkAsync(context, packId, channel);
    }

    /**
     * Has an empty body, so a received external URI is accepted and ignored. openFromExternalUri
     * is the path that acts on one.
     */
    @Override
    public void onExternalUriReceived(Context context, Uri uri, String channel) {

    }

    @Override
    public void openFromExternalUri(Context context, Uri uri, String channel) {
        com.bratelio.sticker.moudle.maker.ToolsMakerProcess.start(context, uri, channel);
    }

    @Override
    public void ensurePackLoaded(String packId) {
        // Checks locally first. When StickerPackLoader finds the pack in the app context, no
        // network load is started. Only a null result falls through to loadPackInfo.
        if (com.bratelio.sticker.pack.StickerPackLoader.getStickerPack(core.AppContext.get(), packId) != null) {
            return;
        }
        app.sticker3.OnlinePackApi.loadPackInfo(packId, 0L);
    }
}
