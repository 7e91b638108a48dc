/*
 * Shows one user's profile. The user arrives as JSON in the info extra, is parsed into a User, and
 * is shown by a UserDetailFragment that gets the launch extras plus a blocked flag. The title
 * bar's more button opens an options dialog that leads to reporting, through a result launcher, or
 * to blocking, through a confirm dialog. Each path ends by finishing the activity: a report result
 * of 222, a confirmed block, closing the blocked dialog, or the back icon. The window is set to
 * draw behind a transparent status bar.
 */
package com.bratelio.sticker.moudle.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.User;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;
import events.Analytics;
import app.sticker6.FollowHelper;
import kotlin.Unit;
import app.sticker.actions.StickerOptionsDialog;
import app.sticker.online.BlockedDialog;
import app.sticker.online.ConfirmDialog;
import app.sticker.online.UserDetailFragment;
import titlebar.TitleBar;
import tracking.EventBuilder;
import app.util.ViewUtils;

public class UserDetailActivity extends BaseActivity {

    private String portal;
    private User user;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. Results are sent to onReportResult.
     */
    ActivityResultLauncher<Intent> reportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onReportResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersive(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fill);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Keeps the current UI flags and adds layout-stable and layout-fullscreen, so content is
        // laid out under the status bar; together with the transparent color set next, the
        // fragment shows through it.
        int option = getWindow().getDecorView()
                .getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("info")) {
            finish();
        } else {
            String userStr = intent.getStringExtra("info");
            // A null result from the parse is checked below and closes the screen, just like a
            // missing info extra.
            user = JsonModels.createModel(userStr, User.class);
            portal = intent.getStringExtra("portal");
            if (user == null) {
                finish();
            } else {
                // A null or empty portal is logged as Other in the open event.
                if (TextUtils.isEmpty(portal)) portal = "Other";
                // A user counts as blocked when their id is among FollowHelper's reported user
                // ids. The fragment is still loaded, and the blocked dialog is then shown over it.
                boolean blocked = FollowHelper.getReportedUserIds().contains(user.getId());
                loadUserFragment(blocked);
                Analytics.logEvent("User_Open",
                        EventBuilder.newBuilder().put("portal", String.valueOf(portal)).build());
                if (blocked) {
                    BlockedDialog dialog = new BlockedDialog();
                    // Closing this dialog finishes the activity through onBlockedDismiss, so a
                    // blocked profile cannot stay open past the dialog.
                    dialog.setOnCloseListener(this::onBlockedDismiss);
                    dialog.show(this.getSupportFragmentManager(), "blocked");
                }
            }
        }
    }

    private void initTitleBar(User user) {
        String uid = user.getId();
        final CustomTitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.HeaderItem more = new TitleBar.HeaderItem(this, R.drawable.icon_back_more);
        // The click handler captures both the user and the id, so the menu acts on the user shown
        // here.
        more.setOnClickListener(v -> showMoreMenu(user, uid, v));
        TitleBar.TitleBarConfig.TitleBarConfigBuilder builder = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClick).setBackIcon(R.drawable.icon_back_ugc)
                .addRightItem(more)
                .setShowBack(true);

        // PGC users get a transparent bar so the content under it shows through. All other users
        // get the normal title bar color.
        if (user.isPGC()) {
            builder.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            builder.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
        }

        titleBar.setConfig(builder.build());
    }

    private void loadUserFragment(boolean blocked) {
        initTitleBar(user);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        UserDetailFragment tabFragment = new UserDetailFragment();
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        Bundle arguments = new Bundle(getIntent().getExtras());
        // The blocked flag is added next to the copied launch extras, so the fragment can tell
        // whether this user is already reported.
        arguments.putBoolean("blocked", blocked);
        tabFragment.setArguments(arguments);
        t.replace(R.id.fragment_content, tabFragment);
        t.commit();
    }

    /**
     * Returns Unit so it fits Kotlin function types. The report screen starts through
     * reportLauncher, and its result comes back to onReportResult.
     */
    private Unit reportUser(User user) {
        Intent intent = ReportPageActivity.Companion.createIntent(UserDetailActivity.this, user);
        reportLauncher.launch(intent);
        return Unit.INSTANCE;
    }

    private Unit blockUser(String uid) {
        // Records the id through FollowHelper.reportUser. onCreate checks
        // FollowHelper.getReportedUserIds on later opens.
        FollowHelper.reportUser(uid);
        // finish is called only while ViewUtils reports this context as valid.
        if (!ViewUtils.isContextInvalid(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }

    private Unit showBlockDialog(String uid) {
        ConfirmDialog dialog = new ConfirmDialog();
        // Blocking happens only after the user confirms. Dismissing the confirm dialog leaves the
        // profile open.
        dialog.setOnConfirmListener(() -> blockUser(uid));
        dialog.show(getSupportFragmentManager(), "block");
        return Unit.INSTANCE;
    }

    private void showMoreMenu(User user, String uid, View v) {
        final StickerOptionsDialog optionsDialog = StickerOptionsDialog.Companion
                .newInstance(false, false, true, true);
        // Only the report and block handlers are set on this dialog, and each wraps its action to
        // return Unit as the Kotlin callback type needs.
        optionsDialog.setOnReportClickListener(() -> {
            reportUser(user);
            return Unit.INSTANCE;
        });
        optionsDialog.setOnBlockClickListener(()-> {
            showBlockDialog(uid);
            return Unit.INSTANCE;
        });
        optionsDialog.show(getSupportFragmentManager(), "report");
    }


    private void onBackClick(View v) {
        finish();
    }

    private void onReportResult(ActivityResult result) {
        // Only result code 222 closes the profile. Any other code, including a cancelled report,
        // keeps it open.
        if (result.getResultCode() == 222) {
            if (!ViewUtils.isContextInvalid(this)) {
                finish();
            }
        }
    }

    private Unit onBlockedDismiss() {
        if (!ViewUtils.isContextInvalid(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }
}
