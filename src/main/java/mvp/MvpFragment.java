package mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.base.BaseFragment;

/**
 * A fragment with a presenter, made by createPresenter on first use and destroyed with the
 * fragment.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {
    private P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    /** Told when the page is shown or hidden in its pager. */
    public void setPageVisible(boolean visible) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
