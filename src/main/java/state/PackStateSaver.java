package state;

import android.os.Bundle;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

/** Keeps the pack a detail screen shows across a re-creation: an online pack or a local one. */
public final class PackStateSaver {

    private static final String KEY_ONLINE = "pack_state_online";
    private static final String KEY_LOCAL = "pack_state_local";

    private PackStateSaver() {
    }

    public static void save(Bundle outState, Object pack) {
        if (outState == null) {
            return;
        }
        if (pack instanceof OnlineStickerPack) {
            outState.putSerializable(KEY_ONLINE, (OnlineStickerPack) pack);
        } else if (pack instanceof StickerPack) {
            outState.putParcelable(KEY_LOCAL, (StickerPack) pack);
        }
    }

    /** The saved pack (OnlineStickerPack or StickerPack), or null. */
    public static Object restore(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Object online = bundle.getSerializable(KEY_ONLINE);
        if (online != null) {
            return online;
        }
        return bundle.getParcelable(KEY_LOCAL);
    }
}
