package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.app.Dialog;

/**
 * A Dialog whose subclass builds its content view in one of the hooks (createContentView, inflateLayout,
 * initView, setupViews) and stores it in {@link #contentView} (or {@link #rootView}); onCreate then
 * shows it.
 */
public class BaseDialog extends Dialog {

    protected View contentView;
    protected View rootView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createContentView();
        inflateLayout();
        initView();
        setupViews();
        View view = contentView != null ? contentView : rootView;
        if (view != null) {
            setContentView(view);
        }
    }

    protected void createContentView() {
    }

    protected void inflateLayout() {
    }

    protected void initView() {
    }

    protected void setupViews() {
    }
}
