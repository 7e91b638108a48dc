package report;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.calrolin.common.utils.ThreadUtils;

import android.text.TextUtils;

import app.sticker3.OnlinePackApi;

/** Reports a pack download to the server, marked when it came through a rewarded ad or directly. */
public final class PackReport {

    private final String packId;
    private String channel;

    private PackReport(String packId, String channel) {
        this.packId = packId;
        this.channel = channel;
    }

    private static String idOf(Object pack) {
        if (pack instanceof OnlineStickerPack) {
            return ((OnlineStickerPack) pack).getIdentifier();
        }
        if (pack instanceof StickerPack) {
            return ((StickerPack) pack).getIdentifier();
        }
        return null;
    }

    public static PackReport forPack(Object pack) {
        return new PackReport(idOf(pack), null);
    }

    public static PackReport forPackDirect(Object pack, boolean direct) {
        return new PackReport(idOf(pack), direct ? "direct" : null);
    }

    public PackReport withReward() {
        channel = "reward";
        return this;
    }

    /** Sends the DOWNLOAD operation off the main thread; a pack without id is not reported. */
    public void send() {
        if (TextUtils.isEmpty(packId)) {
            return;
        }
        final String id = packId;
        final String ch = channel;
        ThreadUtils.runInBackground(() -> OnlinePackApi.operatePackWithContent(id, OnlinePackApi.PackOperation.DOWNLOAD, ch));
    }
}
