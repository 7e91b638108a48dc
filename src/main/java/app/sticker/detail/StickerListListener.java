/*
 * Forwards the results of the model's related-sticker load to the view. onLoaded shows the list as
 * non-local, together with whether the model has related stickers, and onFailed shows the notice
 * it receives.
 */
package app.sticker.detail;

import java.util.List;

import app.callback.LoadCallback;

class StickerListListener extends LoadCallback {

    private StickerDetailPresenter presenter;

    StickerListListener(StickerDetailPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onLoaded(boolean cache, boolean online, List value) {
        this.presenter.runOnView(view -> updateStickers(value, view));
    }

    private void updateStickers(List value, StickerDetailView view) {
        // false marks this list as related stickers, not local history.
        view.showStickers(value, false, this.presenter.getModel().hasRelatedStickers());
    }

    @Override
    public void onFailed(List value, String notice) {
        this.presenter.runOnView(view -> updateStickerList(notice, view));
    }

    private static void updateStickerList(String notice, StickerDetailView view) {
        view.showPackNotice(notice);
    }
}
