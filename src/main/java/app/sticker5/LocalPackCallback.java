/*
 * Adapts an upload listener to an Rx emitter. A failure code becomes an AdConfigException error,
 * and a successful upload emits the online pack and then completes.
 */
package app.sticker5;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.ads.error.AdConfigException;

import app.ugc.UgcPackHelper;

import io.reactivex.rxjava3.core.ObservableEmitter;

class LocalPackCallback implements UgcPackHelper.UploadListener {
    final ObservableEmitter emitter;

    LocalPackCallback(ObservableEmitter e) {
        emitter = e;
    }

    @Override
    public void onFailed(int code) {
        emitter.onError(new AdConfigException(code));
    }

    @Override
    public void onSuccess(OnlineStickerPack pack) {
        emitter.onNext(pack);
        emitter.onComplete();
    }
}
