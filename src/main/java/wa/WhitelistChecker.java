package wa;

import com.bratelio.sticker.pojo.StickerPack;
import com.calrolin.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sticker6.StickerWhitelistChecker;
import core.AppContext;

/** Asks WhatsApp (off the main thread) which packs it holds, and sets each pack's whitelisted flag. */
public final class WhitelistChecker {

    public interface Callback {
        void onChecked(List<StickerPack> packs);
    }

    private WhitelistChecker() {
    }

    /** The callback runs on the main thread with the same packs, their flags updated. */
    public static void check(Callback callback, StickerPack... packs) {
        final List<StickerPack> list = new ArrayList<>(Arrays.asList(packs));
        ThreadUtils.runInBackground(() -> {
            for (StickerPack pack : list) {
                if (pack != null) {
                    pack.setIsWhitelisted(StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), pack.getIdentifier()));
                }
            }
            ThreadUtils.runOnMainThread(() -> callback.onChecked(list));
        });
    }
}
