/*
 * Handles the disallowSearch result for a MineLocalSticker. On success it sets the presenter's
 * published flag to false, updates and refreshes the view, and shows a toast; errors are ignored.
 */
package app.sticker.detail;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;

import app.util.ToastUtils;

import core.AppContext;

class TurnPrivateCallback implements ResultCallback {

    private final StickerDetailPresenter presenter;

    TurnPrivateCallback(StickerDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Result result) {

    }

    private void updateTalnoVanState(StickerDetailView view) {
        view.setPublished(this.presenter.isPublished());
        view.refreshViews();
    }

    @Override
    public void onSuccess(Result result) {
        // Set before the view update so that updateTalnoVanState reads false.
        this.presenter.setPublished(false);
        this.presenter.runOnView(view -> updateTalnoVanState(view));
        ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_success);
    }
}
