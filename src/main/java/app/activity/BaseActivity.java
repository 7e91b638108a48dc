/*
 * Times each page visit and reports it through Analytics as "Page_<name>_Show" on pause and
 * "Page_<name>_Active" on destroy, but only once a subclass has set a page name. Subclasses
 * configure it through the setters before onCreate runs. setDialogEnabled decides whether a
 * LoadingDialog is built, and setLoading then drives that dialog. setTrackingEnabled decides
 * whether cache directories are prepared. The nested ConfirmDialogFragment carries its title and
 * message in its arguments bundle.
 */
package app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calrolin.libs.common.R;

import core.AppContext;
import events.Analytics;
import loading.LoadingDialog;
import ad.manager.SelectionSet;
import logging.Stopwatch;
import tracking.EventBuilder;
import app.util.CacheFileLocator;
import app.util.DimenUtils;
import app.util.StringUtils;

public abstract class BaseActivity extends base.RootActivity {

    /**
     * Does nothing unless onCreate built the dialog, which needs setDialogEnabled(true) beforehand
     * and a LoadingDialog constructor that did not throw.
     */
    protected void setLoading(boolean isLoading) {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.setLoading(isLoading);
    }

    protected LoadingDialog loadingDialog;
    private Stopwatch pageTimer = new Stopwatch();
    private volatile boolean resumed;
    private String pageName;
    /**
     * Both flags are read only in onCreate, so subclasses must set them before calling
     * super.onCreate; changing them later has no effect.
     */
    private boolean trackingEnabled;
    private boolean dialogEnabled;
    private SelectionSet lifecycleTracker = new SelectionSet();

    protected void setPageName(String name) {
        pageName = name;
    }

    protected void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    protected void setDialogEnabled(boolean enabled) {
        dialogEnabled = enabled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cache directories are prepared only while tracking stays disabled, which is the default
        // because the field starts false.
        if (!trackingEnabled) {
            CacheFileLocator.ensureDirs(AppContext.get());
        }
        if (dialogEnabled) {
            // If the LoadingDialog constructor throws, loadingDialog stays null and setLoading
            // becomes a no-op; if a later step throws, the dialog exists but its color or the
            // light status bar may not be applied.
            try {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setColor(R.color.accent);
                DimenUtils.setLightStatusBar(this, true);
            } catch (Exception e) {
                // setup failures are ignored
            }
        }
        pageTimer.start();
    }

    @Override
    protected void onDestroy() {
        lifecycleTracker.clear();
        super.onDestroy();
        if (!StringUtils.isEmpty(pageName)) {
            // Elapsed nanoseconds are divided by 1000000, so 4,200,000,000 is reported as 4200.
            Analytics.track("Page_" + pageName + "_Active",
                    EventBuilder.builder().put("time", EventBuilder.duration(pageTimer.elapsedNanos() / 1000000))
                            .build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        long duration = pageTimer.nowNanos();
        // The reading is compared with 1.5E9 and divided by 1000000 like a nanosecond count, e.g.
        // 2,000,000,000 passes the check and is sent as 2000.
        if (!StringUtils.isEmpty(pageName) && duration > 1.5E9) {
            // only visits longer than 1.5 seconds are reported
            Analytics.track("Page_" + pageName + "_Show",
                    EventBuilder.builder().put("time", EventBuilder.duration(duration / 1000000)).build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        DeepLinkRouter.setCurrent(this);
        pageTimer.nowNanos();
    }

    /**
     * Title and message travel in the arguments bundle, which the fragment framework restores when
     * it recreates the fragment; a title id of 0 means no title, and both OK and cancel dismiss
     * it.
     */
    public static final class ConfirmDialogFragment extends androidx.fragment.app.DialogFragment {

        public static DialogFragment newInstance(int titleId, String message) {
            DialogFragment dialog = new ConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title_id", titleId);
            args.putString("message", message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int titleId = getArguments().getInt("title_id");
            String message = getArguments().getString("message");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok,
                            (DialogInterface.OnClickListener) (dialog, which) -> onOkClicked(dialog, which));
            if (titleId != 0) {
                builder.setTitle(titleId);
            }
            return builder.create();
        }

        private void onOkClicked(DialogInterface dialog, int which) {
            this.dismiss();
        }
    }
}
