package callback;

import app.callback.PackListCallback;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

/** A pack-list callback that only cares about the loaded packs or the failure message. */
public interface PacksCallback extends PackListCallback<OnlineStickerPack> {

    void onSuccess(List<OnlineStickerPack> packs);

    void onFailure(String message);

    @Override
    default void onSuccess(boolean cacheOrRefresh, boolean hasMore, List<OnlineStickerPack> list) {
        onSuccess(list);
    }

    @Override
    default void onFailed(List<OnlineStickerPack> fallback, String msg) {
        onFailure(msg);
    }
}
