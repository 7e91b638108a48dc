/*
 * Handles the disallowSearch result passed in from the online-sticker menu. On success it sets the
 * sticker's state to 300, refreshes the view and shows a toast; errors are ignored.
 */
package app.sticker.detail;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.util.ToastUtils;

import core.AppContext;

class TurnPublicCallback implements ResultCallback {

    private final OnlineSticker sticker;
    private final StickerDetailPresenter presenter;

    TurnPublicCallback(StickerDetailPresenter presenter, OnlineSticker sticker) {
        this.presenter = presenter;
        this.sticker = sticker;
    }

    @Override
    public void onError(Result result) {

    }

    @Override
    public void onSuccess(Result result) {
        // Changes the same OnlineSticker object the menu used, so the refreshed view sees the new
        // state.
        this.sticker.setState(300);
        this.presenter.runOnView(view -> view.refreshViews());
        ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_success);
    }
}
