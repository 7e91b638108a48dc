package com.bratelio.sticker.moudle.maker.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.CustomTitleBar;
import events.Analytics;
import titlebar.TitleBar;

public class PhotoCutActivity extends BaseActivity {

    private PhotoCutFragment cutFragment;
    /**
     * Kept as a field so the cut-out listener can switch Next off and on. The null checks cover
     * callbacks that arrive before the title bar exists.
     */
    private TitleBar.TitleBarAction nextButton;
    private String photoUrl;

    private void setupFragment() {
        cutFragment = new PhotoCutFragment();
        Bundle args = new Bundle();
        args.putString("photo_url", photoUrl);
        cutFragment.setArguments(args);

        cutFragment.setResultListener(new PhotoCutFragment.CutoutResultListener() {
            @Override
            public void onResult(Uri result) {
                if (result == null)
                    ToolsMakerProcess.create().openMaterialSticker(PhotoCutActivity.this, null,
                            "file://" + cutFragment.getPhotoUri().toString(),
                            null, "gallery", "Gallery", null);
                else
                    ToolsMakerProcess.create().openMaterialSticker(PhotoCutActivity.this, null,
                            "file://" +  result.toString(),
                            null, "gallery", "Gallery", null);
                // Finishing removes this screen from the back stack, so backing out of the sticker
                // step does not return to the cut-out.
                finish();
            }

            @Override
            public void onCutoutStart() {
                if(nextButton != null) {
                    nextButton.getTextView().setEnabled(false);
                }
            }

            @Override
            public void onFinish() {
                if(nextButton != null) {
                    nextButton.getTextView().setEnabled(true);
                }
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, cutFragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        nextButton = new TitleBar.TitleBarAction(this, getString(R.string.next));
        nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
        nextButton.getTextView().getPaint().setFakeBoldText(true);
        nextButton.setOnClickListener(this::onSkipClicked);

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .onBackClick(this::onBackClicked)
                .action(nextButton)
                .backIcon(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.editor_cut_out));
    }

    private void initViews() {
        // The title bar must come first: nextButton has to exist before the fragment is attached
        // and its listener can toggle the button.
        setupTitleBar();
        setupFragment();
    }

    private void onSkipClicked(View view) {
        Analytics.logEvent("PhotoCut_Skip");
        // The skip is still logged. Without a fragment there is no photo URI to forward, so the
        // tap does nothing more.
        if (cutFragment == null)
            return;

        ToolsMakerProcess.create().openMaterialSticker(this, null,
                "file://" + cutFragment.getPhotoUri().toString(),
                null, "gallery", "Gallery", null);

        finish();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static void start(Activity activity, Uri photoUri) {
        // Any exception, including the one a null photoUri causes at toString, is caught and
        // ignored. In that case no screen opens and the caller is not told.
        try {
            Intent intent = new Intent(activity, PhotoCutActivity.class);
            intent.putExtra("photo_url", photoUri.toString());
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled the press. Only a false return, or a
        // missing fragment, lets the default back run.
        if (!(cutFragment != null && cutFragment.onBackPressed()))
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // Must be read before initViews, because setupFragment copies photoUrl into the fragment's
        // arguments.
        photoUrl = getIntent().getStringExtra("photo_url");
        initViews();
        Analytics.logEvent("PhotoCut_Open");
    }
}
