/*
 * Adapts a download listener to an Rx emitter. A failure code becomes an AdConfigException error,
 * and a downloaded pack is emitted and the stream then completes.
 */
package app.sticker5;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.error.AdConfigException;

import app.ugc.PackListener;
import app.ugc.UgcPackHelper;

import io.reactivex.rxjava3.core.ObservableEmitter;

class OnlinePackCallback implements UgcPackHelper.DownloadListener {
    final ObservableEmitter emitter;
    final PackListener.DownloadListener listener;
    final OnlineStickerPack pack;

    OnlinePackCallback(ObservableEmitter e, PackListener.DownloadListener l, OnlineStickerPack stickerPack) {
        emitter = e;
        listener = l;
        pack = stickerPack;
    }

    @Override
    public void onFailed(int code) {
        emitter.onError(new AdConfigException(code));
    }

    @Override
    public void onSuccess(StickerPack downloadedPack) {
        // onNext comes before onComplete, because a completed emitter no longer delivers items.
        emitter.onNext(downloadedPack);
        emitter.onComplete();
    }
}
