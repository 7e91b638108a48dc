/*
 * Builds text stickers from typed text: four preview slots show the current text (or the input
 * hint when it is empty) in randomly shuffled styles, and tapping a slot snapshots it, writes it
 * to a webp file off the UI thread and flies a copy into the ring preview. The button, sticker and
 * mask lists are parallel by index, and slot i takes its style from materials[i]. Every text edit
 * hides all masks and re-renders the slots, so each slot can be saved again. Window insets and a
 * global layout listener keep the input cards, emoji row and ad container fitted around the
 * keyboard. A banner ad loads when the view is created and its refresh stops in onPause. The next
 * and ring buttons open a dialog that is blocked until at least one text sticker exists.
 */
package emojipicker;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.kit.create.KitCreatePackActivity;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository;
import com.bratelio.sticker.moudle.maker.text.CustomTextView;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import app.util.EditTextUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.StatusBarHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.UuidUtils;
import app.util.ViewUtils;
import app.util.BitmapUtils;
import app.base.BaseFragment;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.listener.AdListenerAdapter;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PageChangeAdsV2;
import ad.manager.AdManager;
import ads.listener.AdLoadException;
import events.Analytics;
import admodel.AdInfo2;
import admodel.AdWrapper;
import logging.Logger;
import prefs.Prefs;
import core.AppContext;
import tracking.EventParamsBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class TextMakerFragment extends BaseFragment {

    private ViewGroup root;
    /**
     * Filled in bindViews in the order 0 to 3, in step with textStickers and masks, so the index
     * of a tapped button selects its sticker and its mask.
     */
    private List<View> textStickerButtons = new ArrayList<View>();
    private List<CustomTextView> textStickers = new ArrayList<CustomTextView>();
    /**
     * A visible mask marks a slot whose current text has already been saved; saveStickerAsync
     * returns early for such a slot.
     */
    private List<View> masks = new ArrayList<View>();
    private ConstraintLayout bottomPanel;
    private EditText textInput;
    private View randomIcon;
    private ImageView adBadge;
    private CardView animContainer;
    private CustomTextView textStickerAnim;
    private ImageView textStickerAnimAnim;
    private ImageView ringPreview;
    private TextView makeSuccTip;
    private ToolsMakerProcess process;
    private CardView textCard1;
    private CardView textCard2;
    private CardView textCard3;
    private ConstraintLayout adArea;
    private ConstraintLayout adAndEmojiContainer;
    private RecyclerView emojiRv;
    private ViewGroup adContainer;
    private ViewGroup adPlaceholder;
    private AdWrapper adData;
    private AVLoadingIndicatorView adLoading;
    private ImageView delButton;
    private View editButton;

    private boolean needsRefresh;
    /**
     * Hides cards 2 and 3 when the space from the top of card 2 to the top of the ad and emoji
     * container is smaller than the bottom panel plus one card, and shows them otherwise. Attached
     * in onResume and detached in onPause.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (textCard2 != null && bottomPanel != null && textCard3 != null
                    && adArea != null && adAndEmojiContainer != null) {
                Rect rect1 = new Rect();
                Rect rect2 = new Rect();

                Rect emojiRect = new Rect();

                textCard1.getGlobalVisibleRect(rect1);
                textCard2.getGlobalVisibleRect(rect2);
                adAndEmojiContainer.getGlobalVisibleRect(emojiRect);
                Logger.debug("TextFragment", "onGlobalLayout: textCard2 " + rect2.bottom + "  " + rect2.top);
                Logger.debug("TextFragment", "onGlobalLayout: adAndEmoji " + emojiRect.bottom + "  " + emojiRect.top);
                // Example: container top 1500 and card 2 top 1000 leave 500px; a 300px bottom
                // panel plus a 250px card need 550px, so with the keyboard hidden both cards are
                // hidden.
                if (emojiRect.top - rect2.top < (bottomPanel.getHeight() + textCard2.getHeight()) && !keyboardVisible) {
                    textCard2.setVisibility(View.GONE);
                    textCard3.setVisibility(View.GONE);
                    // Once the listener is removed, the else branch can no longer restore the
                    // cards on later layouts; that happens only after onResume attaches it again.
                    detachLayoutListener();
                } else {
                    textCard2.setVisibility(View.VISIBLE);
                    textCard3.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    /**
     * Written by onApplyWindowInsets and read by the layout listener, so the cards are never
     * hidden because of space the keyboard takes up.
     */
    private boolean keyboardVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stops the ad refresh and removes the layout listener, so neither runs while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        unloadAd();
        detachLayoutListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the ring from saved prefs each time the fragment resumes, which also sets
        // textStickerRequired when nothing has been saved yet.
        refreshPreviewRing();

        if (needsRefresh) {
            needsRefresh = false;
        }
        attachLayoutListener();
    }

    /**
     * Does nothing until bindViews has set root.
     */
    private void attachLayoutListener() {
        if (root == null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Views are bound before loadAd, because the ad callback renders into adContainer, adBadge and
     * the placeholder found in bindViews.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadAd();
        StyleListRepository.preloadStyles();
        PageChangeAdsV2.preloadPageChangeAd();
    }

    private void bindViews(View view) {
        root = view.findViewById(R.id.root);
        textCard1 = view.findViewById(R.id.text_card_1);
        textCard2 = view.findViewById(R.id.text_card_2);
        textCard3 = view.findViewById(R.id.text_card_3);
        bottomPanel = view.findViewById(R.id.bottom_pannel);
        adContainer = view.findViewById(R.id.ad_container);
        adBadge = view.findViewById(R.id.ad_badge);
        adPlaceholder = view.findViewById(R.id.ad_placeholder);
        adLoading = view.findViewById(R.id.ad_loading);
        adArea = view.findViewById(R.id.ad_area);
        adAndEmojiContainer = view.findViewById(R.id.ad_and_emoji_container);
        emojiRv = view.findViewById(R.id.emoji_rv);
        textInput = view.findViewById(R.id.text_input);
        makeSuccTip = view.findViewById(R.id.make_succ_tip);

        // Launches pack creation and finishes the host activity, so this screen does not stay on
        // the back stack.
        makeSuccTip.setOnClickListener(v -> {
            openKitCreatePack(v);
        });

        // Shows the delete button only while there is text. delButton is assigned further down,
        // which is early enough because this watcher first fires on a later change, such as the
        // setText from the arguments.
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String input = textInput.getText().toString();
                if (StringUtils.isEmpty(input)) {
                    delButton.setVisibility(View.INVISIBLE);
                } else {
                    delButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                super.beforeTextChanged(charSequence, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
            }
        });
        randomIcon = view.findViewById(R.id.random_icon);
        delButton = view.findViewById(R.id.del);
        // Stickers, buttons and masks are added in the same order, keeping index i consistent
        // across all three lists.
        textStickers.add(view.findViewById(R.id.text_sticker_0));
        textStickers.add(view.findViewById(R.id.text_sticker_1));
        textStickers.add(view.findViewById(R.id.text_sticker_2));
        textStickers.add(view.findViewById(R.id.text_sticker_3));
        textStickerButtons.add(view.findViewById(R.id.text_sticker_btn_0));
        textStickerButtons.add(view.findViewById(R.id.text_sticker_btn_1));
        textStickerButtons.add(view.findViewById(R.id.text_sticker_btn_2));
        textStickerButtons.add(view.findViewById(R.id.text_sticker_btn_3));
        masks.add(view.findViewById(R.id.mask0));
        masks.add(view.findViewById(R.id.mask1));
        masks.add(view.findViewById(R.id.mask2));
        masks.add(view.findViewById(R.id.mask3));
        animContainer = view.findViewById(R.id.anim_container);
        textStickerAnim = view.findViewById(R.id.text_sticker_anim);
        textStickerAnimAnim = view.findViewById(R.id.text_sticker_anim_anim);
        editButton = view.findViewById(R.id.edit_button);
        ringPreview = view.findViewById(R.id.ring_preview);

        // Each listener passes its own button so onTextStickerClick can find its slot with
        // indexOf.
        for (View button : textStickerButtons) {
            button.setOnClickListener(v -> onTextStickerClick(button, v));
        }
        // Must run before setupTextWatcher, whose first refreshStickers call reads materials by
        // slot index.
        reloadStyles();

        View randomBtn = view.findViewById(R.id.random_btn);
        randomBtn.setOnClickListener(this::onRandomClick);
        setupTextWatcher();

        View closeButton = view.findViewById(R.id.close_btn);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this::onCloseClick);
        delButton.setOnClickListener(this::onDeleteClick);
        view.findViewById(R.id.next_btn).setOnClickListener(button -> onNextClick(view, button));
        editButton.setOnClickListener(button -> onRingClick(view, button));

        // Optional arguments: "text" prefills the input, and "process" is passed to the dialog
        // later opened by showEmotionPicker.
        Bundle args = getArguments();
        if (args != null) {
            String text = args.getString("text");
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
            }
            process = args.getParcelable("process");
        }
        // Keyboard focus is requested after a 1000 ms delay; focusInput marks the source as "Init"
        // for the keyboard-shown event.
        textInput.postDelayed(this::focusInput, 1000);

        textInput.setOnClickListener(this::onInputClick);
        // The listener is on the activity decor view, so it receives the window's IME and
        // navigation bar insets.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().getWindow().getDecorView(), this::onApplyWindowInsets);

        EmojiPreviewAdapter adapter = new EmojiPreviewAdapter();
        adapter.setOnItemClickListener(this::onEmojiSelected);
        // Adds 8dp on the left of the first item and 8dp on the right of the last item, and
        // nothing elsewhere. With a single item, position 0 matches the first branch, so it only
        // gets the left 8dp.
        RecyclerView.ItemDecoration emojiItemDecor = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtils.dpToPx(8f);
                    outRect.right = DensityUtils.dpToPx(0f);
                } else if (parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
                    outRect.left = DensityUtils.dpToPx(0f);
                    outRect.right = DensityUtils.dpToPx(8f);
                } else {
                    outRect.left = DensityUtils.dpToPx(0f);
                    outRect.right = DensityUtils.dpToPx(0f);
                }
            }
        };
        emojiRv.addItemDecoration(emojiItemDecor);
        emojiRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        emojiRv.setAdapter(adapter);

    }

    /**
     * wasKeyboardVisible holds the previous inset state so the keyboard-shown event is logged once
     * per hidden-to-shown change. inputSource records what raised the keyboard ("Init", "Item",
     * "Delete" or "Input") and is sent with that event.
     */
    private boolean wasKeyboardVisible = false;
    private String inputSource = "";

    private void openKitCreatePack(View v) {
        if (getActivity() == null) {
            return;
        }
        Analytics.logEvent("Text_Jump_Btn");
        KitCreatePackActivity.Companion.launch(getActivity(), "Text");
        getActivity().finish();
    }

    private void hideStickerMasks() {
        for (int i = 0; i < masks.size(); i++) {
            masks.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the pool from the repository styles plus the default styles, then shuffles it so
     * each of the four slots gets a random style. The defaults are loaded into extraMaterials only
     * once and reused on later reloads.
     */
    void reloadStyles() {
        materials.clear();
        materials.addAll(StyleListRepository.getStyleContents());
        if (extraMaterials.isEmpty()) {
            extraMaterials.addAll(DefaultTextStyles.getAll());
        }
        materials.addAll(extraMaterials);
        Collections.shuffle(materials);
    }

    /**
     * With empty input, it records the source as "Item", raises the keyboard with a prompt and
     * saves nothing. Otherwise it clears textStickerRequired so the dialog is no longer blocked,
     * and starts the save for the tapped slot.
     */
    private void onTextStickerClick(View button, View view) {
        int itemIndex = textStickerButtons.indexOf(button);
        if (itemIndex < 0) {
            return;
        }
        String text = textInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            inputSource = "Item";
            EditTextUtils.showKeyboard(getContext(), textInput);
            ToastUtils.show(requireContext(), R.string.text_maker_input_text);
            return;
        }
        EditTextUtils.hideKeyboard(getContext(), Collections.singletonList(textInput));
        textStickerRequired = false;
        saveStickerAsync(view, textInput.getText().toString(), masks.get(itemIndex), textStickers.get(itemIndex));
    }

    /**
     * Inserts the tapped emoji into the input. Returns Unit.INSTANCE to fit the adapter's Kotlin
     * callback type.
     */
    private Unit onEmojiSelected(String emoji) {
        Analytics.logEvent("TextMaker_Emoji_Click");
        EditTextUtils.insertText(textInput, emoji);
        return Unit.INSTANCE;
    }

    private void onRandomClick(View view) {
        rerollStyles();
    }

    private void onCloseClick(View view) {
        closeFragment();
    }

    private void closeFragment() {
        if (ViewUtils.isContextInvalid(getActivity())) {
            return;
        }
        EditTextUtils.hideKeyboard(requireContext(), Collections.singletonList(textInput));
        getActivity().finish();
    }

    /**
     * Clearing the text triggers both watchers: the delete button is hidden, all masks are hidden
     * and the slots re-render with the hint.
     */
    private void onDeleteClick(View view) {
        textInput.setText("");
        Analytics.logEvent("TextMaker_Search_Delete_Click");
        inputSource = "Delete";
        EditTextUtils.showKeyboard(getContext(), textInput);
    }

    /**
     * On each edit, all masks are hidden so every slot can be saved again with the new text, and
     * the slots re-render without reshuffling. The direct call below renders the initial text or
     * hint.
     */
    private void setupTextWatcher() {
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < masks.size(); i++) {
                    masks.get(i).setVisibility(View.INVISIBLE);
                }
                refreshStickers(false);
            }
        });
        refreshStickers(false);
    }

    /**
     * The rapid-click check uses the fragment's root view passed in, not the tapped button.
     */
    private void onNextClick(View view, View button) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        Analytics.logEvent("Text_NextBtn_Click");
        showEmotionPicker(button);
    }

    private void onRingClick(View view, View button) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        Analytics.logEvent("Text_Ring_Click");
        showEmotionPicker(button);
    }

    private void onInputClick(View view) {
        inputSource = "Input";
    }

    /**
     * When the keyboard shows, the container's bottom margin becomes the IME inset, lifting it
     * above the keyboard, and the emoji row's visibility is decided after layout. When it hides,
     * the emoji row goes and the navigation bar inset is used as bottom padding instead. Example:
     * IME 900px and nav bar 48px give margin 900 and padding 0; once hidden, the IME inset is 0,
     * so margin 0 and padding 48. The insets are returned unconsumed.
     */
    private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        int imeInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        adAndEmojiContainer.setPadding(0, 0, 0, navInset);

        Logger.debug("TextFragment", "initView: " + imeInset + keyboardVisible);
        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams textCard3Params = (RelativeLayout.LayoutParams) adAndEmojiContainer.getLayoutParams();
        textCard3Params.bottomMargin = imeInset;
        if (keyboardVisible) {
            if (!wasKeyboardVisible) {
                Analytics.logEventWithParams("TextMaker_Keyboard_Show", new EventParamsBuilder().withValue(inputSource));
            }
            wasKeyboardVisible = true;
            inputSource = "Input";
            if (textCard1 != null && adAndEmojiContainer != null) {
                // Deferred with post so the rects are read after this method has set the new
                // margin, not from the old layout.
                textCard1.post(this::updateEmojiVisibility);
            }
            adAndEmojiContainer.setPadding(0, 0, 0, 0);
        } else {
            wasKeyboardVisible = false;
            inputSource = "Input";
            emojiRv.setVisibility(View.GONE);
            adAndEmojiContainer.setPadding(0, 0, 0, navInset);
        }

        adAndEmojiContainer.setLayoutParams(textCard3Params);
        return insets;
    }

    /**
     * Example: container top 1200 and card 1 bottom 1100 leave 100px. At a density of 3, 40dp is
     * 120px, so the row stays hidden.
     */
    private void updateEmojiVisibility() {
        Rect textCard1Rect = new Rect();
        Rect emojiRect = new Rect();
        textCard1.getGlobalVisibleRect(textCard1Rect);
        adAndEmojiContainer.getGlobalVisibleRect(emojiRect);
        // show the emoji row only when at least 40dp fit between the first card and the container
        if (emojiRect.top - textCard1Rect.bottom > DensityUtils.dpToPx(40f)) {
            emojiRv.setVisibility(View.VISIBLE);
        } else {
            emojiRv.setVisibility(View.GONE);
        }
    }

    private void detachLayoutListener() {
        if (root == null) {
            return;
        }
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Only forwards to renderAdBanner.
     */
    private void renderAd(AdWrapper adData) {
        renderAdBanner(adData);
    }

    /**
     * materials is the shuffled style pool, with slot i using materials[i]. extraMaterials caches
     * the default styles between reloads.
     */
    List<Material> materials = new ArrayList<Material>();
    List<Material> extraMaterials = new ArrayList<Material>();

    /**
     * 重新组合样式
     */
    public void refreshStickers(boolean isReload) {
        // An empty input falls back to the hint text. With isReload the pool is rebuilt and
        // reshuffled first. Each slot is handled in its own try, so a slot without a material (a
        // pool shorter than four) throws, is skipped, and keeps its previous style.
        String text = textInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = textInput.getHint().toString();
        }
        if (isReload) {
            reloadStyles();
        }
        for (int i = 0; i < textStickers.size(); i++) {
            try {
                // Re-enables every slot button, which undoes the disable set by saveStickerAsync.
                textStickerButtons.get(i).setEnabled(true);
                if (textStickers.get(i).getVisibility() == View.VISIBLE) {
                    // The tag holds the material; saveStickerAsync stores its toString together
                    // with the saved sticker.
                    textStickers.get(i).setTag(materials.get(i));
                    textStickers.get(i).setMaterial(materials.get(i));
                    textStickers.get(i).setText(text);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Set true by refreshPreviewRing when no text sticker is saved, and cleared when a slot is
     * tapped with text present. While true, showEmotionPicker only shows a toast.
     */
    private boolean textStickerRequired;

    /**
     * Posts the rendering to the UI thread, since ad callbacks may arrive on other threads.
     */
    public void onAdLoaded(AdWrapper adData) {
        ThreadUtils.runOnUiThread(() -> renderAd(adData));
    }

    /**
     * Reports the start, loads the "tmb1" placement with adListener, and starts auto refresh with
     * no initial delay at the configured interval. unloadAd reverses the listener and refresh set
     * up here.
     */
    public void loadAd() {
        AdInfo2 adInfo = AdConfig.getAdInfo("tmb1");
        AdManager.getInstance().reportAdLoadStart(adInfo);
        AdManager.getInstance().loadAdWithCallback(adInfo, adListener);
        AdManager.getInstance().startAutoRefresh(adInfo, 0L, AdConfig.getAdRefreshInterval());
    }

    public void unloadAd() {
        AdManager.getInstance().removeCacheListener(adListener);
        AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo("tmb1"));
    }

    /**
     * On a failed load, auto refresh is restarted with a 2000 ms initial delay. A success returns
     * at once, since the loaded ad arrives through onAdLoaded.
     */
    private final AdListenerAdapter adListener = new AdListenerAdapter() {
        @Override
        public void onAdLoadResult(AdInfo2 adInfo, boolean success, AdLoadException e) {
            super.onAdLoadResult(adInfo, success, e);
            if (success) {
                return;
            }
            Logger.debug("TextFragment", "onAdLoadFailed: " + adInfo.getId());
            AdManager.getInstance().startAutoRefresh(adInfo, 2000L, AdConfig.getAdRefreshInterval());
        }

        @Override
        public void onAdLoaded(AdInfo2 adInfo, AdWrapper adWrapper, boolean fromCache) {
            // Both the superclass handling and the fragment callback run on the UI thread.
            ThreadUtils.runOnUiThread(() -> onAdLoadedOnUi(adInfo, adWrapper, fromCache));
        }

        private void onAdLoadedOnUi(AdInfo2 adInfo, AdWrapper adWrapper, boolean fromCache) {
            super.onAdLoaded(adInfo, adWrapper, fromCache);
            TextMakerFragment.this.onAdLoaded(adWrapper);
        }
    };

    /**
     * Keeps the ad, hides the placeholder and spinner, renders the banner layout into adContainer,
     * then shows the container and its badge.
     */
    private void renderAdBanner(AdWrapper adData) {
        this.adData = adData;
        ads.ViewUtils.ignoreViews(adContainer);

        adPlaceholder.setVisibility(View.GONE);
        adLoading.setVisibility(View.GONE);
        View adItemView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
        AdRenderer.render(getActivity(), adContainer, adItemView, adData, "tmb1");
        adContainer.setVisibility(View.VISIBLE);
        adBadge.setVisibility(View.VISIBLE);
    }

    /**
     * Interpolates size and position linearly in the animated fraction pos, which runs from 0 to
     * 1. Example: size 300 to 120 at pos 0.5 gives 300 - 180 * 0.5 = 210, and x 100 to 500 gives
     * 300.
     */
    private void animateStickerMove(int startSize, int endSize, int startX, int endX, int startY, int endY, ValueAnimator va) {
        float pos = (float) va.getAnimatedValue();
        ViewGroup.LayoutParams params = animContainer.getLayoutParams();
        int size = (int) (startSize - (startSize - endSize) * pos);
        params.width = params.height = size;
        animContainer.setLayoutParams(params);
        animContainer.setX(startX + (endX - startX) * pos);
        animContainer.setY(startY + (endY - startY) * pos);
    }

    /**
     * Places an overlay with the button container's size and screen position, showing a copy of
     * the sticker and/or an image loaded from ssaName. It then animates the overlay to the ring
     * preview's size and position and hides it at the end.
     */
    private void animateToSticker(ViewGroup buttonContainer, CustomTextView sticker, String ssaName) {
        int size = buttonContainer.getWidth();
        int[] pos = new int[2];
        buttonContainer.getLocationOnScreen(pos);
        final int startX = pos[0];
        // getLocationOnScreen is absolute, so the status bar height is subtracted to get the
        // coordinate passed to setY.
        final int startY = pos[1] - StatusBarHelper.getStatusBarHeight(requireContext());
        if (sticker != null) {
            textStickerAnim.setVisibility(View.VISIBLE);
            textStickerAnim.copyFrom(sticker);
        } else {
            textStickerAnim.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(ssaName)) {
            textStickerAnimAnim.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(textStickerAnimAnim, ssaName);
        } else {
            textStickerAnimAnim.setVisibility(View.INVISIBLE);
        }
        ViewGroup.LayoutParams params = animContainer.getLayoutParams();
        params.width = size;
        params.height = size;
        animContainer.setLayoutParams(params);
        animContainer.setX(startX);
        animContainer.setY(startY);

        animContainer.setVisibility(View.VISIBLE);
        animContainer.requestLayout();
        textStickerAnim.invalidate();

        // The target size and position are read once, before the animation starts. The animation
        // does not follow the ring if it moves while running.
        final int endSize = ringPreview.getWidth();
        int[] endPos = new int[2];
        ringPreview.getLocationOnScreen(endPos);
        final int endX = endPos[0];
        final int endY = endPos[1] - StatusBarHelper.getStatusBarHeight(requireContext());

        ValueAnimator vaStickerSize = ValueAnimator.ofFloat(0f, 1f);
        vaStickerSize.addUpdateListener(va -> animateStickerMove(size, endSize, startX, endX, startY, endY, va));
        vaStickerSize.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animContainer.setVisibility(View.INVISIBLE);
                Object tag = ringPreview.getTag();
                String tagStr = tag == null ? null : tag.toString();
                // The image is reloaded only if the ring's tag still equals ssaName, so a ring
                // that has since been reset or retagged is left alone.
                if (!TextUtils.isEmpty(ssaName) && TextUtils.equals(ssaName, tagStr)) {
                    ImageLoader.loadImage(ringPreview, ssaName);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        vaStickerSize.start();
    }

    /**
     * Spins the random icon 360 degrees in 300 ms. Rotation is reset to 0 at start, end and
     * cancel, because rotationBy adds to the current angle. Then all masks are cleared and the
     * styles are reshuffled.
     */
    private void rerollStyles() {
        Analytics.logEvent("Text_Random");
        randomIcon.animate().setDuration(300).rotationBy(360).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        hideStickerMasks();
        refreshStickers(true);
    }

    /**
     * Makes the input focusable, raises the keyboard and puts the caret after the last character.
     */
    private void focusInput() {
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        inputSource = "Init";
        EditTextUtils.showKeyboard(getContext(), textInput);
        textInput.setSelection(textInput.length());
    }

    /**
     * When the dialog reports done, closeAfterEmotion finishes the host activity.
     */
    private void showEmotionPicker(View buttonContainer) {
        if (textStickerRequired) {
            ToastUtils.show(AppContext.get(), R.string.tap_text_sticker);
            return;
        }
        TextChooseDialog dialog = new TextChooseDialog();
        dialog.setMakerProcess(process);
        dialog.setOnDone(this::closeAfterEmotion);
        dialog.show(getChildFragmentManager(), "emotion_sticker");
    }

    private Unit closeAfterEmotion() {
        closeFragment();
        return null;
    }

    /**
     * Shows the last entry of the saved text sticker array. The tag is cleared first, so a pending
     * animation end will not reload an older image. An empty array marks a sticker as required and
     * shows a transparent image. A local storage path becomes a file Uri; any other value is
     * resolved as a sticker pack file.
     */
    private void refreshPreviewRing() {
        String[] cartoonStickers = Prefs.getInstance().getStringArray("TextStickerKey");
        List<String> paths = new ArrayList<>(Arrays.asList(cartoonStickers));
        Collections.reverse(paths);

        ringPreview.setTag(null);
        if (paths.isEmpty()) {
            textStickerRequired = true;
            ImageLoader.loadRoundedImage(ringPreview, android.R.color.transparent, 12, android.R.color.transparent);
            return;
        }

        String imageUrl = paths.get(0);
        Uri imageUri;
        if (UriUtils.isLocalStoragePath(imageUrl)) {
            File imageFile = new File(imageUrl);
            imageUri = Uri.fromFile(imageFile);
        } else {
            imageUri = StickerPackLoader.getStickerFileUri(imageUrl);
        }
        ImageLoader.loadRoundedImage(ringPreview, imageUri, 12, android.R.color.transparent);
    }

    /**
     * Resolves the name the same way as refreshPreviewRing, then tags the ring with the resulting
     * Uri string. animateToSticker compares its image name with this tag.
     */
    private String setPreviewImage(String fileName) {
        String uriString;
        if (UriUtils.isLocalStoragePath(fileName)) {
            File imageFile = new File(fileName);
            uriString = Uri.fromFile(imageFile).toString();
        } else {
            uriString = StickerPackLoader.getStickerFileUri(fileName).toString();
        }

        ringPreview.setTag(uriString);
        ImageLoader.loadImage(ringPreview, uriString);
        return uriString;
    }

    /**
     * Snapshots a text sticker, writes it to a webp file off the UI thread and animates it into
     * the ring preview; does nothing for blank text or an already saved (masked) sticker.
     */
    void saveStickerAsync(View buttonContainer,
                          String text,
                          View mask,
                          CustomTextView textSticker) {
        // Returns when the sticker text is null or only whitespace.
        if (textSticker.getText() == null || StringUtils.isEmpty(textSticker.getText().toString().trim())) {
            return;
        }
        // A visible mask means this slot's current text was already saved.
        if (mask.getVisibility() == View.VISIBLE) {
            return;
        }
        // The button is disabled so repeated taps don't start a second save. It is enabled again
        // on failure, or by the next refreshStickers.
        buttonContainer.setEnabled(false);
        String stickerType = textSticker.getVisibility() == View.VISIBLE ? "Static" : "Animated";
        Analytics.logEventWithParams("TextMaker_Sticker_Save", new EventParamsBuilder().withValue(stickerType));
        // Only a visible sticker is snapshotted and saved.
        if (textSticker.getVisibility() == View.VISIBLE) {
            textSticker.setDrawingCacheEnabled(true);
            textSticker.buildDrawingCache();
            Bitmap cache = textSticker.getDrawingCache();
            // Without a drawing cache, the cache flag and the button are restored and nothing is
            // saved.
            if (cache == null) {
                textSticker.setDrawingCacheEnabled(false);
                buttonContainer.setEnabled(true);
                return;
            }
            // The snapshot is taken from the cache before the drawing cache is disabled and
            // destroyed.
            final Bitmap snapshot = Bitmap.createBitmap(cache, 0, 0, textSticker.getWidth(), textSticker.getHeight());
            textSticker.setDrawingCacheEnabled(false);
            textSticker.destroyDrawingCache();
            // The mask is shown before the file is written. The failure path below hides it again.
            mask.setVisibility(View.VISIBLE);
            // The fly-in animation starts from the button's parent container.
            animateToSticker((ViewGroup) buttonContainer.getParent(), textSticker, null);
            ThreadUtils.runAsync(new ThreadUtils.TaskCallback() {
                String savedFileName;
                @Override
                public void execute() {
                    // save resource first
                    String fileName = "sticker_text_" + UuidUtils.randomUuidNoDashes() + ".webp";
                    // The name is made unique with a dash-free random UUID. bitmap is reassigned
                    // at each step, so the recycle below acts on the last bitmap produced.
                    Bitmap bitmap = snapshot;
                    try {
                        bitmap = BitmapUtils.fitTo512Square(bitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compressed at quality 100 into memory, then written in one call.
                        BitmapUtils.compressBitmap(bitmap, baos, 100f);
                        FileUtils.writeBytes(fileName, baos.toByteArray());
                        // Records the text and the material tag's string, then registers the file
                        // as a new sticker and as a text sticker.
                        LocalStickerHelper.saveTextStickerInfo(fileName, textSticker.getText().toString(), textSticker.getTag().toString());
                        LocalStickerHelper.insertNewSticker(fileName);
                        LocalStickerHelper.insertTextSticker(fileName);
                        savedFileName = fileName;
                        // The ring is updated on the UI thread, and only while the fragment is
                        // attached and its context is valid.
                        if (!TextMakerFragment.this.isDetached() && !ViewUtils.isContextInvalid(TextMakerFragment.this.getContext())) {
                            ThreadUtils.runOnUiThread(() -> setPreviewImage(fileName));
                        }
                    } catch (Throwable e) {
                        Logger.error("TextFragment", e);
                        ThreadUtils.runOnUiThread(() -> {
                            mask.setVisibility(View.INVISIBLE);
                            buttonContainer.setEnabled(true);
                            if (!ViewUtils.isContextInvalid(TextMakerFragment.this.getContext())) {
                                refreshPreviewRing();
                            }
                        });
                    }
                    // Recycling has its own try, so a failure there does not reach the task's
                    // callback.
                    try {
                        BitmapUtils.recycleBitmaps(bitmap);
                    } catch (Exception ignore) {
                    }

                }

                @Override
                public void callback(Exception e) {
                    TextUtils.isEmpty(savedFileName);
                }
            });
        }
    }
}
