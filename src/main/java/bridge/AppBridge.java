package bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/** What the app offers its libraries for opening content and links (implemented by ads.pack.ShareBridge). */
public interface AppBridge {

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
}
