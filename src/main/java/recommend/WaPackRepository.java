package recommend;

import android.text.TextUtils;

import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AppContext;
import model.WaPackItem;

/** The sticker packs this phone holds for WhatsApp, picked at random as related packs. */
public final class WaPackRepository {

    private WaPackRepository() {
    }

    /**
     * Up to count packs in random order. A non-empty query keeps the packs whose name contains it
     * (all packs when none does); anim 1 keeps animated packs, 0 static ones, -1 both.
     */
    public static List<WaPackItem> loadRandomPacks(int count, String query, int anim) {
        List<StickerPack> all = new ArrayList<>();
        for (Object o : PackStore.getPacks(AppContext.getContext())) {
            StickerPack pack = (StickerPack) o;
            if (anim == -1 || pack.isAnimatedStickerPack() == (anim == 1)) {
                all.add(pack);
            }
        }
        List<StickerPack> matching = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            for (StickerPack pack : all) {
                if (pack.getName() != null && pack.getName().toLowerCase().contains(query.toLowerCase())) {
                    matching.add(pack);
                }
            }
        }
        List<StickerPack> source = matching.isEmpty() ? all : matching;
        Collections.shuffle(source);
        List<WaPackItem> result = new ArrayList<>();
        for (int i = 0; i < source.size() && i < count; i++) {
            result.add(new WaPackItem(source.get(i)));
        }
        return result;
    }
}
