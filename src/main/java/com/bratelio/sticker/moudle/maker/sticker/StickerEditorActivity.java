/*
 * Lets the user turn an image into a sticker, either by adding caption text laid out by a chosen
 * template (meme mode) or by clipping it with a chosen mask shape (mask mode). onCreate reads the
 * mode and an optional maker process from the intent, binds the views, and takes the source bitmap
 * from AppContext by key. Template and mask picks go through applyTemplate and applyMask, which
 * update the preview and scroll the picker. A global layout listener keeps the workspace square;
 * it is added in initViews and onResume and removed in onPause. submitPhoto snapshots the canvas
 * on the UI thread, then saves and records it in a background task, and finally hands the file to
 * the maker process or simply finishes, while a banner ad is loaded and retried alongside.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.kit.create.KitCreatePackActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import app.util.ViewUtils;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.ToastUtils;
import viewutil.ViewGroupUtils;

import app.activity.BaseActivity;

import events.Analytics;
import ads.listener.AdLoadException;
import app.ads.listener.AdListenerAdapter;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import ad.manager.AdManager;
import app.sticker6.PageChangeAdsV2;
import app.sticker6.LocalStickerHelper;
import sticker.maker.picker.MaskPickerAdapter;
import sticker.maker.picker.TemplateAdapter;
import layoutmode.LayoutMode;
import decoration.GridSpacingItemDecoration;
import admodel.AdWrapper;
import admodel.AdInfo2;
import logging.Logger;
import core.AppContext;
import dialog.WarningDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class StickerEditorActivity extends BaseActivity {
    private final String TAG = "MinoVanEditor";

    /**
     * Placement key shared by loadAd, pauseAd, unregisterAdListener and onAdReady, so the listener
     * added on load matches the placement that is reset, released and rendered.
     */
    private static final String AD_PLACEMENT_ID = "meb1";

    /**
     * submitPhoto also compares type against the literals 0 and 1, so these two values must stay 0
     * and 1.
     */
    private static final int TYPE_MEME = 0;
    private static final int TYPE_MASK = 1;

    /**
     * Replaced in onCreate by the intent extra "type", which falls back to meme mode when it is
     * absent.
     */
    private int type = TYPE_MEME;
    /**
     * Null when the editor is opened without a process; submitPhoto then only saves the sticker
     * and finishes.
     */
    private ToolsMakerProcess makerProcess;
    private ConstraintLayout adArea;
    private TemplateAdapter templateAdapter;
    private MaskPickerAdapter maskAdapter;
    private View inputButton;
    private TextTemplate textTemplate;
    private MaskImageView maskImage;
    private MaskForegroundImageView maskForeground;
    private ConstraintLayout workspaceContainer;
    private FrameLayout workspace;
    private View stickerCanvas;
    private ConstraintLayout heightContainer;
    private View textConsole;
    private View textConsoleMenu;
    private EditText textInput1;
    private EditText textInput2;
    private View textInputHint1;
    private View textInputHint2;
    private RecyclerView templateList;
    private FrameLayout maskPreview;
    private RecyclerView maskTemplateList;
    private TextView makeSuccTip;

    private AdWrapper adItem;
    private ViewGroup adPlaceholder;
    private ImageView adBadge;
    private ViewGroup adContainer;
    private FrameLayout textConsArea;
    private ConstraintLayout textConsAreaContainer;
    private ConstraintLayout titleArea;

    // Keeps the workspace square and as large as the space left by the text console and the ad area allows.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout callbacks can still arrive while the activity is finishing, so sizing stops
            // once the context is invalid.
            if (ViewUtils.isContextInvalid(StickerEditorActivity.this)) {
                return;
            }
            // Example: a height container of 1600, a text console area of 500 and an ad area of
            // 200 leave 900; on a 1080-wide screen size becomes min(1080, 900) = 900.
            int maxHeight = heightContainer.getHeight() - textConsArea.getHeight() - adArea.getHeight();
            int maxWidth = DensityUtils.getScreenWidth(StickerEditorActivity.this);
            int size = Math.min(maxWidth, maxHeight);
            Logger.d(TAG, "max height = " + maxHeight);
            Logger.d(TAG, "max width  = " + maxWidth);
            // Setting layout params causes another global layout pass that calls this listener
            // again; this early return ends that loop once the sizes already match.
            if (workspaceContainer.getHeight() == size
                    && workspace.getWidth() == size
                    && workspace.getHeight() == size) {
                return;
            }
            ViewGroup.LayoutParams containerParams = workspaceContainer.getLayoutParams();
            containerParams.height = size;
            workspaceContainer.setLayoutParams(containerParams);
            ViewGroup.LayoutParams workspaceParams = workspace.getLayoutParams();
            workspaceParams.width = size;
            workspaceParams.height = size;
            workspace.setLayoutParams(workspaceParams);
            // With the numbers above, the console area container gets a minimum height of 1600 -
            // 900 - 200 = 500, so it fills the space below the square.
            textConsAreaContainer.setMinHeight(heightContainer.getHeight() - size - adArea.getHeight());
            heightContainer.requestLayout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_editor);
        applyWindowStyle(false);
        // The mode must be read before initViews, which uses it to show the mask preview and to
        // set up the input button.
        type = getIntent().getIntExtra("type", TYPE_MEME);
        makerProcess = getIntent().getParcelableExtra("process");
        initNavButtons();
        // initViews must run before loadBitmapFromIntent, which uses maskImage and the two
        // adapters created here.
        initViews();
        loadBitmapFromIntent();
        if (type == TYPE_MEME) {
            Analytics.logEvent("MEME_Maker_Open");
        }else {
            Analytics.logEvent("Mask_Maker_Open");
        }
        // Runs again now that the bitmap is set, so in mask mode the selected mask is applied over
        // the loaded image.
        updateVisibility();
        // The placement is reset before loadAd adds the listener and starts a load with no delay.
        pauseAd();
        loadAd();
        // Prepares the page-change ad that submitPhoto later goes through via showAdOrNext.
        PageChangeAdsV2.preloadPageChangeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes and releases the banner placement; loadAd is called only from onCreate, so
        // onResume restores only the layout listeners.
        unregisterAdListener();
        unregisterLayoutListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerLayoutListeners();
    }

    /**
     * The bitmap comes from AppContext under the key in extra "bitmap_key", not from the intent
     * itself; a missing key or a value that isn't a Bitmap shows a toast and finishes.
     */
    private void loadBitmapFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            ToastUtils.show(this, R.string.choose_failed);
            finish();
            return;
        }
        Object object = AppContext.get(getIntent().getStringExtra("bitmap_key"));
        if (!(object instanceof Bitmap)) {
            ToastUtils.show(this, R.string.choose_failed);
            finish();
            return;
        }
        Bitmap bitmap = (Bitmap) object;
        // The mask view gets the bitmap both through setBitmap and as its displayed image.
        maskImage.setBitmap(bitmap);
        maskImage.setImageBitmap(bitmap);
        if (templateAdapter != null) {
            templateAdapter.setPreviewBitmap(bitmap);
            // Starts on the T1_T_B layout and marks its position in the template list; this only
            // happens when the template adapter exists.
            applyTemplate(LayoutMode.T1_T_B, templateAdapter.getTemplatePosition(LayoutMode.T1_T_B));
        }
        if (maskAdapter != null) {
            maskAdapter.setPreviewBitmap(bitmap);
        }

    }

    /**
     * Reverses showTextInput; the input button comes back only in meme mode.
     */
    private void hideTextConsole() {
        textConsole.setVisibility(View.INVISIBLE);
        textConsoleMenu.setVisibility(View.INVISIBLE);
        templateList.setVisibility(View.VISIBLE);
        inputButton.setVisibility(type == TYPE_MEME ? View.VISIBLE : View.GONE);
    }

    private void initNavButtons() {
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            // onBackPressed may only close the text console or ask to quit, and the back-click
            // event is logged in either case.
            onBackPressed();
            if (isMemeMode()) {
                Analytics.logEvent("MEME_Maker_Back_Click");
            }else {
                Analytics.logEvent("Mask_Maker_Back_Click");
            }
        });
        findViewById(R.id.next_btn).setOnClickListener(v -> {
            submitPhoto();
        });
    }

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        adBadge = findViewById(R.id.ad_badge);
        adArea = findViewById(R.id.ad_area);
        maskImage = findViewById(com.appsflyer.R.id.image);
        maskPreview = findViewById(R.id.mask_preview);
        maskForeground = findViewById(R.id.mask_preview_bg_mask);
        // The mask preview is made visible only for mask mode; otherwise it keeps its visibility
        // from the layout.
        if (type == TYPE_MASK) {
            maskPreview.setVisibility(View.VISIBLE);
        }
        workspaceContainer = findViewById(R.id.workspace_container);
        workspace = findViewById(R.id.workspace);
        heightContainer = findViewById(R.id.height_container);
        titleArea = findViewById(R.id.title_area);
        textConsAreaContainer = findViewById(R.id.text_cons_area_container);
        textConsArea = findViewById(R.id.text_cons_area);
        // Tapping the image opens text editing only in meme mode; in mask mode the tap does
        // nothing.
        workspace.setOnClickListener(v -> {
            if (type == TYPE_MEME) {
                showTextInput();
                Analytics.logEvent("MEME_Maker_Image_Btn");
            }
        });
        // Shrinks or grows the workspace by the change in the ad container's bottom edge and keeps
        // it square; for example, a bottom moving from 1800 to 1900 gives offset 100 and turns a
        // 900 workspace into 800 by 800.
        adContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int offset = bottom - oldBottom;
            Logger.d(TAG, "onLayoutChange: new " + left + " " + top + " " + right + " " + bottom + " old  " + oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom);
            Logger.d(TAG, "onLayoutChange: offset + " + offset);

            // Layout passes that leave the bottom edge unchanged are ignored.
            if (offset==0) return;
            Logger.d(TAG, "initView: before " + workspace.getLayoutParams().width + " " + workspace.getLayoutParams().height);
            workspace.getLayoutParams().height = workspace.getLayoutParams().height - offset;
            workspace.getLayoutParams().width = workspace.getLayoutParams().height;
            workspace.requestLayout();
            runOnUiThread(() -> {
                Logger.d(TAG, "initView: after " + workspace.getLayoutParams().width + " " + workspace.getLayoutParams().height);
            });

        });
        stickerCanvas = findViewById(R.id.sticker_canvas);
        textTemplate = findViewById(R.id.text_cover);
        textTemplate.setVisibility(View.VISIBLE);
        registerLayoutListeners();
        // initTemplateList assigns templateList, inputButton and the text inputs, and initMaskList
        // assigns maskTemplateList; updateVisibility needs all of them, so it must come after
        // both.
        initTemplateList();
        initMaskList();
        updateVisibility();

        makeSuccTip = findViewById(R.id.make_succ_tip);
        makeSuccTip.setOnClickListener(v -> {
            if (type == TYPE_MEME) {
                Analytics.logEvent("MEME_Maker_Jump_Click");
            }else {
                Analytics.logEvent("Mask_Maker_Jump_Click");
            }
            // Opens pack creation, labelled "Meme" or "Mask" by the current mode.
            KitCreatePackActivity.Companion.launch(getActivity(), type == TYPE_MEME ? "Meme" : "Mask");
        });
    }
    
    private boolean isMemeMode() {
        return type == TYPE_MEME;
    }

    /**
     * The same listener instance is added to the observers of both the ad area and the text
     * console area, and unregisterLayoutListeners removes it from both.
     */
    private void registerLayoutListeners() {
        adArea.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        textConsArea.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void unregisterLayoutListeners() {
        adArea.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        textConsArea.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void initTemplateList() {
        templateList = findViewById(R.id.template_list);
        LinearLayoutManager llmTemplate = new LinearLayoutManager(this);
        llmTemplate.setOrientation(RecyclerView.HORIZONTAL);
        templateList.setLayoutManager(llmTemplate);
        templateAdapter = new TemplateAdapter();
        // Each pick in the list goes through applyTemplate with its layout mode and position.
        templateAdapter.setOnTemplateSelectListener((mode, pos) -> {
            applyTemplate(mode, pos);
        });
        templateList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_5), 1));
        templateList.setAdapter(templateAdapter);

        textConsole = findViewById(R.id.text_console);
        textConsoleMenu = findViewById(R.id.text_console_menu);
        textInput1 = findViewById(R.id.text_input_1);
        textInput2 = findViewById(R.id.text_input_2);
        textInputHint1 = findViewById(R.id.text_input_hint_1);
        textInputHint2 = findViewById(R.id.text_input_hint_2);
        // Each edit copies the whole first field into the template title; the second field feeds
        // the subtitle in the same way.
        textInput1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setTitle(textInput1.getText().toString());
            }
        });
        textInput2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setSubTitle(textInput2.getText().toString());

            }
        });

        inputButton = findViewById(R.id.input_btn);
        inputButton.setOnClickListener(v -> {
            Analytics.logEvent("MEME_Maker_Input_Btn");
            showTextInput();
        });
        // The input button exists only for meme mode and is removed from the layout otherwise.
        inputButton.setVisibility(type == TYPE_MEME ? View.VISIBLE : View.GONE);

        // The OK button closes the console and brings the template list back.
        findViewById(R.id.text_ok).setOnClickListener(v -> {
            hideTextConsole();
            Analytics.logEvent("MEME_Maker_TextOk_Click");
        });
    }

    /**
     * The parameter type is a LayoutMode and hides the int field of the same name. Picking the
     * layout that is already active opens text input; picking another one only switches layouts.
     */
    private void applyTemplate(LayoutMode type, int pos) {
        if (textTemplate.getType() == type) {
            showTextInput();
        }
        textTemplate.setType(type);
        moveToCenter(templateList, templateAdapter.getItemCount(), pos);
        // The list tag holds the last selected position, 0 when unset; that row is refreshed
        // before the new position is stored, so the adapter can redraw the old selection.
        int lastIndex = templateList.getTag() == null ? 0 : (int) templateList.getTag();
        templateAdapter.notifyItemChanged(lastIndex);
        templateList.setTag(pos);
    }

    /**
     * The text console takes the place of the template list and input button.
     */
    private void showTextInput() {
        textConsole.setVisibility(View.VISIBLE);
        textConsoleMenu.setVisibility(View.VISIBLE);
        templateList.setVisibility(View.INVISIBLE);
        inputButton.setVisibility(View.INVISIBLE);
        // T1_B_T and T1_T_T show only the first field (title), T1_B_B and T1_T_B show only the
        // second (subtitle), and every other layout shows both.
        switch (textTemplate.getType()) {
            case T1_B_T:
            case T1_T_T:
                textInputHint1.setVisibility(View.VISIBLE);
                textInputHint2.setVisibility(View.INVISIBLE);
                textInput1.setVisibility(View.VISIBLE);
                textInput2.setVisibility(View.INVISIBLE);
                break;
            case T1_B_B:
            case T1_T_B:
                textInputHint1.setVisibility(View.INVISIBLE);
                textInputHint2.setVisibility(View.VISIBLE);
                textInput1.setVisibility(View.INVISIBLE);
                textInput2.setVisibility(View.VISIBLE);
                break;
            default:
                textInputHint1.setVisibility(View.VISIBLE);
                textInputHint2.setVisibility(View.VISIBLE);
                textInput1.setVisibility(View.VISIBLE);
                textInput2.setVisibility(View.VISIBLE);
                break;
        }
        // setText fires the text watchers, which write the same text back into the template.
        textInput1.setText(textTemplate.getTitle());
        textInput2.setText(textTemplate.getSubTitle());
        // Puts the cursor at the end of each field; any failure here is ignored.
        try {
            textInput1.setSelection(textInput1.getText().length());
            textInput2.setSelection(textInput2.getText().length());
        } catch (Exception e) {

        }
    }

    private void initMaskList() {
        maskTemplateList = findViewById(R.id.mask_template_list);
        LinearLayoutManager llmTemplate = new LinearLayoutManager(this);
        llmTemplate.setOrientation(RecyclerView.HORIZONTAL);
        maskTemplateList.setLayoutManager(llmTemplate);
        maskAdapter = new MaskPickerAdapter();
        // Each pick passes the mask resource and its position to applyMask.
        maskAdapter.setOnMaskSelectListener((res, position) -> {
            applyMask(res, position);
        });
        maskTemplateList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_5), 1));
        maskTemplateList.setAdapter(maskAdapter);
    }

    /**
     * The same mask resource goes to both the mask image and its foreground so they stay in step;
     * invalidate redraws each. Selection tracking through the list tag works as in applyTemplate.
     */
    private void applyMask(int res, int position) {
        moveToCenter(maskTemplateList, maskAdapter.getItemCount(), position);
        maskImage.setMaskRes(res);
        maskImage.invalidate();
        maskForeground.setMaskRes(res);
        maskForeground.invalidate();
        int lastIndex = maskTemplateList.getTag() == null ? 0 : (int) maskTemplateList.getTag();
        maskAdapter.notifyItemChanged(lastIndex);
        maskTemplateList.setTag(position);
    }

    /**
     * Meme mode shows the template list, caption overlay and input button; mask mode shows only
     * the mask list. Leaving mask mode resets the mask image, and entering it reapplies the
     * adapter's current selection.
     */
    private void updateVisibility()  {
        templateList.setVisibility(type == TYPE_MEME ? View.VISIBLE : View.GONE);
        textTemplate.setVisibility(type == TYPE_MEME ? View.VISIBLE : View.INVISIBLE);
        maskTemplateList.setVisibility(type == TYPE_MASK ? View.VISIBLE : View.GONE);
        inputButton.setVisibility(type == TYPE_MEME ? View.VISIBLE : View.GONE);
        if (type != TYPE_MASK) {
            maskImage.reset();
        }else {
            applyMask(maskAdapter.getSelectedMaskRes(), maskAdapter.getSelectedPosition());
        }
    }

    /**
     * Lists with fewer than 3 items are never scrolled. Position 0 scrolls to the start; the last
     * position, and any negative one, scrolls to the end.
     */
    private void moveToCenter(RecyclerView list, int total, int position) {
        if (total < 3) {
            return;
        }
        try {
            if (position < 1 || position >= total - 1) {
                if (position == 0) {
                    list.smoothScrollToPosition(0);
                } else {
                    list.smoothScrollToPosition(total - 1);
                }
                return;
            }
            // The holder is null when the row isn't laid out; the resulting exception is caught
            // and logged below, and no scroll happens.
            RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(position);
            final View view = holder.itemView;
            int[] screens = new int[2];
            // 获取在整个屏幕内的绝对坐标
            view.getLocationOnScreen(screens);
            int width = view.getWidth();
            // 得到手机的宽度
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;

            // Distance from the item's centre to the screen centre; for example, an item at x =
            // 700 and 200 wide on a 1080-wide screen gives 700 - 540 + 100 = 260, a scroll to the
            // right.
            int scrollLength = screens[0] - screenWidth / 2 + width / 2;
            list.smoothScrollBy(scrollLength, 0);
        } catch (Exception e) {
            Logger.e(TAG, "moveToCenter: ", e);
        }
    }

    private void submitPhoto() {
        if (stickerCanvas == null) {
            return;
        }

        if (makerProcess == null) {
            // Opened without a maker process (the pack editor's meme and mask buttons).
        } else if (type == TYPE_MEME) {
            makerProcess.setSource("Meme");
        } else {
            makerProcess.setSource("Mask");
        }
        final Bitmap captured;
        // The drawing cache is copied with createBitmap so the cache can be dropped straight
        // after. Any Throwable here, such as running out of memory or a null cache, shows a toast
        // and returns before anything is saved.
        try {
            stickerCanvas.setDrawingCacheEnabled(true);
            stickerCanvas.buildDrawingCache();
            captured = Bitmap.createBitmap(stickerCanvas.getDrawingCache(),
                    0, 0, stickerCanvas.getWidth(), stickerCanvas.getHeight());
            stickerCanvas.setDrawingCacheEnabled(false);
            stickerCanvas.destroyDrawingCache();
        } catch (Throwable e) {
            Logger.e(TAG, "submitPhoto: ", e);
            ToastUtils.show(getActivity(), R.string.choose_failed);
            return;
        }
        // The slow work runs in execute; callback then either shows a toast for a failure or logs
        // the done event.
        ThreadUtils.runTask(new ThreadUtils.Task() {
            // Kept as fields so the finally block can release them even when execute fails
            // partway.
            private Bitmap screenShot = null;
            private ByteArrayOutputStream bos = null;

            @Override
            public void execute() {
                try {
                    screenShot = BitmapUtils.fitTo512Square(captured);

                    bos = new ByteArrayOutputStream();
                    BitmapUtils.compressBitmap(screenShot, bos, 100.0F);

                    // A random UUID gives each save a new file name, prefixed by mode.
                    String file = "sticker_" + (type == TYPE_MASK ? "mask" : "meme") + "_" + UUID.randomUUID() + ".webp";
                    FileUtils.write(file, bos.toByteArray());
                    // The file is registered with LocalStickerHelper in three calls; meme mode
                    // also stores both caption texts under the same file name.
                    LocalStickerHelper.addLocalSticker(file);
                    LocalStickerHelper.insertNewSticker(file);
                    LocalStickerHelper.recordCreateSticker(file, type == TYPE_MEME ? "meme" : "mask", null, null, null);
                    if (type == TYPE_MEME) {
                        LocalStickerHelper.saveDualTextInfo(file, textInput1.getText().toString(), textInput2.getText().toString());
                    }

                    // startProcess takes a list, here holding just the one new file.
                    ArrayList<String> files = new ArrayList<>();
                    files.add(file);
                    final Activity activity = StickerEditorActivity.this;
                    // The Runnable holds the steps that follow the page-change ad step.
                    PageChangeAdsV2.showAdOrNext(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have been closed while the ad was showing; nothing
                            // is done in that case.
                            if (ViewUtils.isContextInvalid(activity)) {
                                return;
                            }
                            if (makerProcess == null) {
                                // Opened from the pack editor: the editor closes back to it, which
                                // takes the saved sticker up as a new one when it resumes.
                                activity.finish();
                                return;
                            }
                            // The literal 0 is TYPE_MEME; the two calls differ only in their
                            // "meme"/"Meme" and "mask"/"Mask" arguments.
                            if (type == 0) {
                                makerProcess.startProcess(activity, files, new ArrayList<>(), new ArrayList<>(), "meme", "Meme", null, null, null);
                            } else {
                                makerProcess.startProcess(activity, files, new ArrayList<>(), new ArrayList<>(), "mask", "Mask", null, null, null);
                            }
                            // With a maker process, the editor closes only after the sticker has
                            // been handed to it.
                            activity.finish();
                        }
                    });
                } catch (Throwable e) {
                    // Failures are logged here and rethrown so the callback reports them; no maker
                    // process is started and the editor stays open.
                    Logger.e(TAG, "submitPhoto: ", e);
                    throw new RuntimeException(e);
                } finally {
                    // Runs on success and failure alike, closing the stream and recycling the
                    // scaled bitmap once the bytes are written.
                    DensityUtils.closeQuietly(bos);
                    BitmapUtils.recycleBitmaps(screenShot);
                }
            }

            @Override
            public void callback(Exception e) {
                // A failure from execute ends here with a toast, and the done event is not logged.
                if (null != e) {
                    ToastUtils.show(getActivity(), R.string.choose_failed);
                    return;
                }
                // The selected list position is read but not used further.
                if (type == 1 && maskTemplateList.getTag() != null) {
                    ((Integer) maskTemplateList.getTag()).intValue();
                } else if (type == 0 && templateList.getTag() != null) {
                    ((Integer) templateList.getTag()).intValue();
                }
                if (type == TYPE_MEME) {
                    Analytics.logEvent("MEME_Maker_Done_Click");
                }else {
                    Analytics.logEvent("Mask_Maker_Done_Click");
                }
            }
        });
    }

    /**
     * Showing the ad container changes its layout, which triggers the layout change listener set
     * up in initViews to resize the workspace.
     */
    private void onAdReady(AdWrapper item) {
        this.adItem = item;
        ViewGroupUtils.clear(adContainer);
        View adView = View.inflate(this, R.layout.ads_banner_content, null);
        AdRenderer.render(this, adContainer, adView, item, AD_PLACEMENT_ID);
        adContainer.setVisibility(View.VISIBLE);
        adPlaceholder.setVisibility(View.GONE);
        adBadge.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the UI thread so ad callbacks from any thread can update views.
     */
    public void showAdOnUiThread(AdWrapper item) {
        ThreadUtils.runOnUiThread(() -> onAdReady(item));
    }

    private final AdListenerAdapter adListener = new AdListenerAdapter() {
        @Override
        public void onAdShown(AdWrapper item) {

        }

        @Override
        public void onAdLoaded(AdInfo2 info, AdWrapper item, boolean screenConfigChanged) {
            // Both the base handling and the rendering run on the UI thread.
            ThreadUtils.runOnUiThread(() -> {
                super.onAdLoaded(info, item, screenConfigChanged);
                showAdOnUiThread(item);
            });
        }

        @Override
        public void onAdLoadResult(AdInfo2 info, boolean succ, AdLoadException e) {
            // A failed load is retried for the same placement with a 2000 delay; this repeats
            // after each failure while the listener is registered.
            super.onAdLoadResult(info, succ, e);
            if (succ) {
                return;
            }
            Logger.d(TAG, "onAdLoadFailed: " + info.getKey());
            AdManager.getInstance().load(info, 2000L, AdConfig.getLoadParams());
        }
    };
    /**
     * The listener is added before load starts, so a quick result isn't missed.
     */
    public void loadAd() {
        AdInfo2 info = AdConfig.getAdInfo(AD_PLACEMENT_ID);
        AdManager.getInstance().prepare(info);
        AdManager.getInstance().addListener(info, adListener);
        AdManager.getInstance().load(info, 0L, AdConfig.getLoadParams());
    }

    public void unregisterAdListener() {
        AdManager.getInstance().removeListener(adListener);
        AdManager.getInstance().release(AdConfig.getAdInfo(AD_PLACEMENT_ID));
    }

    /**
     * Called in onCreate before loadAd so the placement starts from a reset state.
     */
    public void pauseAd() {
        AdManager.getInstance().reset(AdConfig.getAdInfo(AD_PLACEMENT_ID));
    }

    @Override
    public void onBackPressed() {
        // An open text console takes the back press for itself, so back closes the console before
        // it can ask to quit.
        if (textConsole.isShown()) {
            hideTextConsole();
            return;
        }
        // A non-cancelable dialog asks whether to quit: confirming finishes the activity, and
        // cancelling only dismisses the dialog.
        WarningDialog quit = new WarningDialog(StickerEditorActivity.this);
        quit.setTitleText(getString(R.string.maker_quit_title));
        quit.setMessageText(getString(R.string.maker_quit_msg));
        quit.setCancelable(false);
        quit.setCancelListener(v -> {
            quit.dismiss();
        });
        quit.setConfirmListener(v -> {
            quit.dismiss();
            finish();
        });
        quit.show();
    }


    /**
     * Lets lambdas and anonymous classes refer to this activity without writing
     * StickerEditorActivity.this.
     */
    private Activity getActivity() {
        return this;
    }
}
