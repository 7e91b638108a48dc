/*
 * Turns a picked background image and typed text into a sticker. On a resume with an empty list,
 * it lists the asset folder templates/subject in the background, fills the shared templateNames
 * list on the main thread, and previews the first entry. Continue swaps the template picker for
 * the editing panel, where the colour swatches and size bar restyle the EditText; back swaps them
 * again. Saving snapshots the sticker panel, fits and compresses it into a randomly named .webp
 * file, and records it with LocalStickerHelper. The task callback then either may hand the pack to
 * WhatsApp and shows a success tip, or shows a failure toast.
 */
package app.minovan;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.kit.create.KitCreatePackActivity;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.SimpleSeekBarListener;
import com.bratelio.sticker.widgets.SimpleTextWatcher;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.base.BaseFragment;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.DimenUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.UuidUtils;

import app.sticker6.FloatButtonHelper;
import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import app.sticker6.StickerWhitelistChecker;
import app.sticker6.WhatsAppHelper;

import events.Analytics;
import tracking.EventBuilder;
import core.AppContext;
import logging.Logger;
import anim.AnimUtils;
import decoration.HeaderItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectFragment extends BaseFragment {

    /**
     * Indexed by swatch position, so fontColorViews[i] and textColors[i] pair up; both hold five
     * entries in the order of the colour panel's swatches.
     */
    private static final int[] textColors = new int[]{
        R.color.tool_subject_text_black,
        R.color.tool_subject_text_red,
        R.color.tool_subject_text_blue,
        R.color.tool_subject_text_green,
        R.color.tool_subject_text_orange,
    };

    private RectSimpleDraweeView templateImage;
    private EditText textArea;
    private View templateContainer;
    private View operateContainer;

    private TemplateAdapter templateAdapter;
    /**
     * Filled in initViews from children 1 to 5 of the colour panel, so the panel's child 0 is
     * never a swatch.
     */
    private ViewGroup[] fontColorViews = new ViewGroup[5];
    /**
     * The same list instance is handed to TemplateAdapter. It is only changed on the main thread
     * in loadTemplateNames, and the adapter is notified after each change.
     */
    private List<String> templateNames = new ArrayList<>();
    private TextView makeSuccTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips reloading once a resume has filled the list, so coming back to the screen keeps
        // the current selection instead of jumping to the first template again.
        if (!CollectionUtils.isNullOrEmpty(templateNames)) {
            return;
        }
        startTemplateLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void startTemplateLoad() {
        // Listing assets runs off the main thread; loadTemplateNames posts the results back
        // itself.
        ThreadUtils.runBackground(this::runTemplateLoad);
    }

    private void loadTemplateNames() {
        try {
            AssetManager asset = getResources().getAssets();
            // Yields bare file names only; showTemplate and applyContent rebuild the full asset
            // URI from each name.
            String[] names = asset.list("templates/subject");
            // The list is filled and the adapter notified on the main thread. If listing throws,
            // nothing is changed or notified.
            ThreadUtils.runOnMain(() -> {
                templateNames.clear();
                templateNames.addAll(Arrays.asList(names));
                onTemplatesLoaded();
            });
        } catch (Exception ignored) {
        }
    }

    private void initViews(View view) {
        View stickerPanel = view.findViewById(R.id.sticker_panel);
        templateImage = view.findViewById(R.id.template_img);
        textArea = view.findViewById(R.id.text_area);
        // INVISIBLE keeps the box's layout space, and its text size can still be read below before
        // it is shown on Continue.
        textArea.setVisibility(View.INVISIBLE);

        // setup template container
        templateContainer = view.findViewById(R.id.template_container);
        RecyclerView templateGallery = view.findViewById(R.id.template_gallery);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateGallery.setLayoutManager(layoutManager);
        templateGallery.addItemDecoration(
                new HeaderItem(getResources().getDimensionPixelSize(R.dimen.common_4), 1)
        );
        // The adapter reads templateNames directly, so loadTemplateNames only has to refill the
        // list and notify.
        templateAdapter = new TemplateAdapter(getContext(), templateNames);
        templateAdapter.setOnTemplateClickListener(this::showTemplate);
        // After a fling, the gallery settles with one template centred.
        new LinearSnapHelper().attachToRecyclerView(templateGallery);
        templateGallery.setAdapter(templateAdapter);

        View btnNext = view.findViewById(R.id.next_btn_1);
        btnNext.setOnClickListener(this::onContinueClick);

        View btnSave = view.findViewById(R.id.save_btn);
        // Starts disabled and is enabled by the watcher only for text that is non-empty after
        // trimming, so input made only of spaces cannot be saved.
        btnSave.setEnabled(false);
        TextView saveTxt = view.findViewById(R.id.save_txt);
        saveTxt.setText(R.string.add_to_whatsapp);
        textArea.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = StringUtils.trim(textArea.getText().toString());
                btnSave.setEnabled(!StringUtils.isEmpty(content));
            }
        });
        // stickerPanel is the view captured as the sticker image.
        btnSave.setOnClickListener(v -> onSaveClick(stickerPanel, v));

        operateContainer = view.findViewById(R.id.operate_container);
        SeekBar textSize = view.findViewById(R.id.font_size_bar);
        ViewGroup colorGallery = view.findViewById(R.id.font_color_panel);
        for (int i = 0; i < fontColorViews.length; i++) {
            // Offset by one because the panel's child 0 is not a swatch; each swatch's own child 0
            // is its selection mark.
            fontColorViews[i] = (ViewGroup) colorGallery.getChildAt(i + 1);
            final int index = i;
            fontColorViews[i].setOnClickListener(v -> onFontColorSelected(index, v));
        }
        // config default font size
        int maxSize = 60;
        int defaultSize = 24;
        // Progress is an offset from defaultSize, so text size = 24 + progress: progress 0 gives
        // 24sp and the max of 36 gives 60sp. It starts at the text's layout size.
        textSize.setMax(maxSize - defaultSize);
        // Converts the layout's pixel size back to sp. For example, 72 px at scaledDensity 3 gives
        // 24, so progress 0; a size outside 24 to 60 sp is clamped by the SeekBar.
        int layoutSize = Math.round(textArea.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
        textSize.setProgress(layoutSize - defaultSize);
        textSize.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize + progress);
            }
        });

        makeSuccTip = view.findViewById(R.id.make_succ_tip);
        makeSuccTip.setOnClickListener(this::onJumpClick);
    }

    private void onTemplatesLoaded() {
        // Notified before selecting, so the adapter knows the new item count when the selected row
        // is redrawn.
        templateAdapter.notifyDataSetChanged();
        // Selects and previews the first template once the list is loaded (none when the assets
        // hold no template).
        if (templateNames.isEmpty()) {
            return;
        }
        showTemplate(0, templateNames.get(0));
    }

    private void runTemplateLoad() {
        loadTemplateNames();
    }

    // ============ handle user operations ============

    private void onContinueClick(View view) {
        AnimUtils.slideOut(templateContainer, 0, null);
        AnimUtils.slideIn(operateContainer, 0, null);
        textArea.setVisibility(View.VISIBLE);
        // The border marks editing mode; saveSticker removes it before the capture and the
        // callback restores it.
        textArea.setBackgroundResource(R.drawable.editor_input_border);

        Analytics.logEvent("SubjectMaker_Continue_Click");

        // The keyboard is raised only when the box is still empty, for example on the first
        // Continue.
        String content = StringUtils.trim(textArea.getText().toString());
        if (!StringUtils.isEmpty(content)) {
            return;
        }
        // Any failure here, such as a null context after detaching, just leaves the keyboard
        // hidden.
        try {
            textArea.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(textArea, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignored) {
        }
    }

    private void onSaveClick(View stickerPanel, View view) {
        String txt = textArea.getText().toString();
        saveSticker(stickerPanel, txt);
    }

    private void onFontColorSelected(int colorIndex, View fontColor) {
        // Matches by identity against the tapped view and shows child 0 (the mark) only on that
        // swatch, hiding it on the other four.
        for (ViewGroup colorContainer : fontColorViews) {
            if (fontColor == colorContainer) {
                colorContainer.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                colorContainer.getChildAt(0).setVisibility(View.INVISIBLE);
            }
        }
        textArea.setTextColor(getResources().getColor(textColors[colorIndex]));
    }

    private void showTemplate(int position, String tplName) {
        // The same asset path that loadTemplateNames listed, so a name from the list maps to
        // exactly one file.
        String tplUri = "file:///android_asset/templates/subject/" + tplName;
        ImageLoader.load(templateImage, UriUtils.parseUri(tplUri), 3, R.color.sticker_bg);
        // Also redraws the previous and new gallery rows so the selection stroke moves.
        templateAdapter.setSelectedIndex(position);
    }

    private void saveSticker(View stickerPanel, String txt) {
        Analytics.logEvent("SubjectMaker_Save_Click");

        // The focus, cursor and border are removed first so that none of them appear in the
        // captured bitmap.
        textArea.clearFocus();
        textArea.setCursorVisible(false);
        textArea.setBackgroundResource(R.color.transparent);
        // Captures the panel on the main thread exactly as drawn, at its current width and height,
        // with the template, text, colour and size; a failed capture leaves it null.
        Bitmap captured = null;
        try {
            stickerPanel.setDrawingCacheEnabled(true);
            stickerPanel.buildDrawingCache();
            // A null cache or a zero width or height makes this call throw; the throw is caught,
            // so panelBitmap stays null.
            captured = Bitmap.createBitmap(stickerPanel.getDrawingCache(), 0, 0,
                    stickerPanel.getWidth(),
                    stickerPanel.getHeight());
            stickerPanel.setDrawingCacheEnabled(false);
            stickerPanel.destroyDrawingCache();
        } catch (Throwable t) {
            Logger.error("SubjectFragment", t);
        }
        // A final copy is needed for the anonymous task below.
        final Bitmap panelBitmap = captured;
        ThreadUtils.executeTask(new ThreadUtils.TaskCallback() {
            // Set only after every save step succeeds; callback uses it to choose between success
            // and failure, so a failed capture or write leaves it null.
            String savedName;

            @Override
            public void execute() {
                // With no bitmap nothing is written, savedName stays null, and callback reports
                // failure.
                if (panelBitmap == null) {
                    return;
                }
                Bitmap stickerMap = panelBitmap;
                try {
                    // Reassigned so the recycle below targets whichever bitmap this step returns.
                    stickerMap = BitmapUtils.fitTo512Square(stickerMap);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    BitmapUtils.compressBitmap(stickerMap, bos, 100f);
                    // The random UUID keeps repeated saves from overwriting one another's files.
                    String fileName = "sticker_subject_" + UuidUtils.randomUuidNoDashes() + ".webp";
                    FileUtils.writeBytes(fileName, bos.toByteArray());
                    // savedName is set only after both records are written, so a throw at any
                    // earlier step counts as a failure.
                    LocalStickerHelper.saveSubjectStickerInfo(fileName, txt);
                    LocalStickerHelper.insertNewSticker(fileName);
                    savedName = fileName;
                } catch (Throwable t) {
                    Logger.error("SubjectFragment", t);
                }

                // Runs on both the success and the failure path, freeing the bitmap once its bytes
                // are written or abandoned.
                BitmapUtils.recycleBitmaps(stickerMap);
            }

            @Override
            public void callback(Exception e) {
                // Restores the editing look that saveSticker stripped before the capture.
                textArea.setBackgroundResource(R.drawable.editor_input_border);
                textArea.setCursorVisible(true);

                if (!TextUtils.isEmpty(savedName)) {
                    Analytics.logEventWithParams("Subject_Add_Succ",
                            EventBuilder.newEvent().put("text", txt).build());

                    // The pack is looked up by the saved file name; it is offered to WhatsApp only
                    // when it exists and is not yet whitelisted.
                    StickerPack pack = ImageRegistry.getPack(savedName);
                    if (null != pack && !StickerWhitelistChecker.isWhitelisted(AppContext.get(),
                            pack.getIdentifier())) {
                        WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), pack, "box");
                    }
                    FloatButtonHelper.showFloatButtonWithExpand(getActivity(), true);
                    AnimUtils.animateStop(makeSuccTip, 1, 300, 0L, null);
                    // Hides the tip again after 5000 ms; the method reference points at the task's
                    // own hideSuccessTip.
                    ThreadUtils.postDelayed(this::hideSuccessTip, 5000L);
                } else {
                    Analytics.logEventWithParams("Subject_Add_Failed",
                            EventBuilder.newEvent().put("text", txt).build());

                    ToastUtils.showShortToast(getContext(), "ADD FAILED");
                }
            }

            private void hideSuccessTip() {
                try {
                    // Any failure while animating the tip out is ignored.
                    AnimUtils.animateStart(makeSuccTip, 3, 300, 0L, null);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed (true) only while the editing panel is showing; the null check covers a
        // back press before initViews has run.
        if (null != operateContainer && operateContainer.getVisibility() == View.VISIBLE) {
            textArea.clearFocus();
            // Drops the editing border; the next Continue sets it again.
            textArea.setBackground(null);
            AnimUtils.slideIn(templateContainer, 2, null);
            AnimUtils.slideOut(operateContainer, 2, null);

            return true;
        }
        return false;
    }

    private void onJumpClick(View view) {
        // A fragment that is no longer attached has no activity, so the jump is skipped.
        if (getActivity() == null) {
            return;
        }
        Analytics.logEvent("SubjectMaker_Jump_Btn");
        KitCreatePackActivity.Companion.launch(getActivity(), "Subject");
        // Finishing keeps the user from returning to this maker after the pack screen opens.
        getActivity().finish();
    }

    // ============ adapters ============
    interface OnTemplateClickListener {
        void onTemplateClick(int position, String template);
    }

    /**
     * Uses the raw Adapter type, so onBindViewHolder casts to TemplateViewHolder; every holder
     * comes from onCreateViewHolder.
     */
    private static class TemplateAdapter extends RecyclerView.Adapter {

        private List<String> templates;
        private Context context;

        private OnTemplateClickListener listener;
        /**
         * -1 means no selection. lastSelectedIndex records which row to redraw when the selection
         * moves.
         */
        private int selectedIndex = -1;
        private int lastSelectedIndex = -1;

        private TemplateAdapter(Context context, List<String> templates) {
            this.context = context;
            this.templates = templates;
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.galler_sticker_item, parent, false);
            return new TemplateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TemplateViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }

        public void bindItem(TemplateViewHolder holder, final int position) {
            String template = templates.get(position);
            // The click listener is rebuilt on every bind, so it carries the position and name
            // current for that row.
            TemplateViewHolder.getContainer(holder).setOnClickListener(view -> dispatchClick(position, template, view));
            TemplateViewHolder.bindTemplate(holder, template, selectedIndex == position);
        }

        private void dispatchClick(int position, String data, View view) {
            if (null == listener) {
                return;
            }
            listener.onTemplateClick(position, data);
        }

        /**
         * For example, selecting 2 after 0 redraws rows 2 and 0 and stores 2; selecting 2 again
         * only stores it and returns.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            if (index == lastSelectedIndex) {
                return;
            }
            notifyItemChanged(index);
            notifyItemChanged(lastSelectedIndex);
            lastSelectedIndex = index;
        }

        public void setOnTemplateClickListener(OnTemplateClickListener listener) {
            this.listener = listener;
        }
    }

    private static class TemplateViewHolder extends RecyclerView.ViewHolder {

        private RectSimpleDraweeView image;
        private MaterialCardView container;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.sticker_container);
            image = itemView.findViewById(R.id.sticker_image);
            // A ratio of 1.0 keeps each template thumbnail square.
            image.setRatio(1.0F);
        }

        static MaterialCardView getContainer(TemplateViewHolder recycleViewholder) {
            return recycleViewholder.container;
        }

        static void bindTemplate(TemplateViewHolder holder, String template, boolean selected) {
            holder.applyContent(template, selected);
        }

        private void applyContent(String template, boolean selected) {
            String tplUri = "file:///android_asset/templates/subject/" + template;
            ImageLoader.loadInto(image, UriUtils.parseUri(tplUri));
            if (selected) {
                // The stroke is the only selection marker; unselected rows get zero width, so
                // recycled holders lose an old stroke.
                container.setStrokeWidth(DimenUtils.getPixelSize(R.dimen.common_2));
            } else {
                container.setStrokeWidth(0);
            }
        }
    }
}
