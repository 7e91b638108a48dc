/*
 * Hosts the sticker text editor. A hidden input box mirrors what is typed into a styled preview
 * view, and font, color, paint-style and alignment controls restyle that preview. Arguments from
 * newInstance are parsed in initViews into the style fields. The click handlers mutate those
 * fields and re-apply them to the preview. On finish, saveText captures the preview and passes
 * bitmap, text and styles to the Listener, choosing create or update by textIndex. Suggested texts
 * come from a remote repository when it has loaded, else from a JSON list in the config, and one
 * is shown at random when the bubble is tapped.
 */
package app.fill;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import app.base.BaseFragment;
import core.AppContext;
import app.util.CollectionUtils;
import app.util.StringUtils;

import app.sticker3.EmotionTextRepository;

import app.pelrimex.ConfigLoader;

import events.Analytics;

import tracking.EventBuilder;

import app.style.ColorAdapter;
import com.yalantis.ucrop.widgets.photoeditor.FontAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

import org.json.JSONArray;

public class TextEditFragment extends BaseFragment {
    private StyleEditText textEdit; // 显示文字内容+设置文字样式
    private EditText inputEdit; // 文字输入框
    private static final int[] fontResIds = TextStyle.getFontResIdArray(); // 字体资源ID
    private final String[] fontNames = TextStyle.getFontNameArray(); // 显示的字体名称

    private final List fontItems = new ArrayList<>(); // 字体Adapter数据源
    private int fontFamily = fontResIds[0]; // 字体ID
    private FontAdapter fontAdapter; // 字体列表Adapter
    /**
     * Read from arguments in initViews and again in onResume, because onStop resets it to -1;
     * saveText and onEditDone branch on it.
     */
    private int textIndex = -1; // 正在编辑的文字索引，-1表示新建
    private TextView doneButton; // 保存文字

    private View clearButton; // 删除输入框内容

    private final int[] gravities = {Gravity.START, Gravity.CENTER,
            Gravity.END}; // 重力数组
    private final int[] alignIcons = {R.drawable.align_start, R.drawable.align_center,
            R.drawable.align_end}; // 与重力数组一一对应的图标
    /**
     * Index into gravities and alignIcons; onAlignClick advances it, and initViews sets it from
     * the stored alignment.
     */
    private int alignIndex = 0; // 当前重力索引

    private ImageView alignButton; // 对齐按钮，切换重力
    private int alignment = Gravity.CENTER; // 当前重力

    private SingleColorFill textColor = null; // 文字颜色（单色或渐变）
    private BlurFill strokeStyle = null; // 文字描边风格
    private SolidFill bgStyle = null; // 文字背景风格
    private ShadowColorFill shadowStyle = null; // 阴影风格
    /**
     * Colors the paint-style button reuses when it turns a stroke into a background or drops a
     * background; kept in step with whichever of background or text color was last chosen.
     */
    private int[] selectedColors; // 当前设置的颜色
    private float fontSize = 52F; // 当前设置的字号
    private final List remoteTexts = new ArrayList<>(); // 异步加载的文字
    private final List cachedTexts = new ArrayList<>(); // 备用文字
    private String randomText; // 随机文字，点击气泡
    private View editDoneButton; // 编辑完成按钮
    private FrameLayout bubbleRecommend; // 推荐文字气泡

    private Listener listener; // 创建和更新文字回调

    /**
     * Chooses create when textIndex is -1 and update otherwise; only the create path forwards the
     * style id sid. The bitmap may be null when the text is empty (see captureBitmap).
     */
    private void saveText(String sid) {  // 回调创建或更新文字
        if (textIndex == -1) {
            listener.createSticker(captureBitmap(), textEdit.getText(),
                    textColor, strokeStyle, bgStyle, shadowStyle, fontSize, fontFamily, alignment, sid);
        } else {
            listener.updateSticker(captureBitmap(), textIndex, textEdit.getText(),
                    textColor, strokeStyle, bgStyle, shadowStyle, fontSize, fontFamily, alignment);
        }
    }

    /**
     * Prefers remote texts, then the cached config list, and parses the config only when both are
     * empty. With isRemote true and no remote texts yet, an async fetch is started, but this call
     * still returns the cached or parsed list, since the fetch result arrives later through
     * onRemoteTextsLoaded.
     */
    private List loadTexts(boolean isRemote) {
        if (isRemote && CollectionUtils.isNullOrEmpty(remoteTexts)) {
            EmotionTextRepository.INSTANCE.fetchEmotionTextsAsync(this::onRemoteTextsLoaded);
        }

        if (!CollectionUtils.isNullOrEmpty(remoteTexts)) {
            return remoteTexts;
        }

        if (!CollectionUtils.isNullOrEmpty(cachedTexts)) {
            return cachedTexts;
        }

        // load cached texts
        List texts = new ArrayList<>();
        try {
            // For example, a config string of ["hi","lol"] yields two entries. A parse failure
            // falls into the catch: texts keeps whatever was added before it, and cachedTexts
            // stays empty, so the next call parses again.
            String jsonText = ConfigLoader.getInstance().getMemeText();
            JSONArray textArray = new JSONArray(jsonText);
            for (int index = 0; index < textArray.length(); ++index) {
                texts.add(textArray.optString(index));
            }

            // Filled only after the whole array is read, so later calls return cachedTexts without
            // reparsing.
            cachedTexts.addAll(texts);
        } catch (Exception ignore) {

        }

        return texts;
    }

    public interface Listener {
        void createSticker(Bitmap bitmap, String text, SingleColorFill textColor, BlurFill strokeStyle, SolidFill bgStyle, ShadowColorFill shadowStyle, float fontSize, int fontFamily, int alignment, String sid);

        void updateSticker(Bitmap bitmap, int index, String text, SingleColorFill textColor, BlurFill strokeStyle, SolidFill bgStyle, ShadowColorFill shadowStyle, float fontSize, int fontFamily, int alignment);

        void onTextCreate(int index);

        void onTextUpdate(int index);
    }

    /**
     * 创建新的实例
     *
     * @param index           文字索引
     * @param text            初始文字
     * @param textColor       文字前景色
     * @param strokeStyle     文字描边样式
     * @param bgStyle         文字背景样式
     * @param shadowStyle     文字阴影样式
     * @param fontSize        字号
     * @param fontFamily      字体ID
     * @param alignment       重力
     */
    public static TextEditFragment newInstance(int index, String text,
                                               SingleColorFill textColor, BlurFill strokeStyle, SolidFill bgStyle, ShadowColorFill shadowStyle, float fontSize, int fontFamily, int alignment, String portal, String sid) {
        // Styles are stored as JSON strings, so the fragment can be rebuilt from its Bundle;
        // initViews parses them back and substitutes defaults when parsing yields null.
        TextEditFragment fragment = new TextEditFragment();
        Bundle args = new Bundle();
        args.putInt("param_text_index", index);
        args.putString("param_text", text);
        args.putString("param_style_id", sid);
        args.putString("param_color", SingleColorFill.toJson(textColor));
        args.putString("param_stroke", BlurFill.toJson(strokeStyle));
        args.putString("param_bg_color", SolidFill.toJson(bgStyle));
        args.putString("param_text_shadow", ShadowColorFill.toJson(shadowStyle));
        args.putInt("param_font_family", fontFamily);
        args.putFloat("param_font_size", fontSize);
        args.putInt("param_alignment", alignment);
        args.putString("portal", portal);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the done button and the keyboard's done action. Without a listener it only hides
     * the keyboard, leaving focus and the input box unchanged.
     */
    private void finishEditing() {
        DensityUtils.hideKeyboard(inputEdit, inputEdit.getContext());
        if (listener == null) {
            return;
        }
        String sid = getArguments() == null ? null : getArguments().getString("param_style_id");
        // Making the input unfocusable and clearing focus happens before the deferred save, so the
        // save runs on a later pass of the UI thread after this focus change.
        inputEdit.setFocusable(false);
        inputEdit.clearFocus();
        // 延后执行保存
        textEdit.post(() -> saveText(sid));
    }

    /**
     * Builds fresh layout params on each call, so rules from the previous alignment never linger.
     * For example, START gives vertical centering pinned to the parent's start edge, and any value
     * other than START or END centers the view in the parent.
     */
    private void applyAlignment(int alignment) {
        textEdit.setGravity(alignment);
        // 这里还要调整输入框位置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (alignment) {
            case Gravity.START:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;

            case Gravity.END:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;

            case Gravity.CENTER:
            default:
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
        textEdit.setLayoutParams(layoutParams);
        // The icon comes from alignIndex rather than the alignment argument, so callers must
        // update alignIndex first, as onAlignClick and initViews do.
        alignButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), alignIcons[alignIndex]));
    }

    private Bitmap captureBitmap() {
        // No text means no sticker image, so a null bitmap is handed to the listener in that case.
        if (StringUtils.isEmpty(textEdit.getText())) {
            return null;
        }

        DensityUtils.hideKeyboard(inputEdit, inputEdit.getContext());
        return textEdit.getScreenshot();
    }

    private void initViews(View rootView) {
        // 初始化字体列表数据
        for (int index = 0; index < fontResIds.length; index++) {
            fontItems.add(new FontAdapter.FontItem(fontNames[index], fontResIds[index]));
        }

        // 得到参数设置到成员变量
        String text = getArguments().getString("param_text");
        textColor = SingleColorFill.fromJson(getArguments().getString("param_color"));
        if (textColor == null) {
            textColor = new SingleColorFill("#000000");
        }

        strokeStyle = BlurFill.fromJson(getArguments().getString("param_stroke"));
        if (strokeStyle == null) {
            strokeStyle = BlurFill.DEFAULT;
        }

        bgStyle = SolidFill.fromJson(getArguments().getString("param_bg_color"));
        if (bgStyle == null) {
            bgStyle = SolidFill.DEFAULT;
        }

        // A non-zero background type counts as having a background, so the background colors
        // become the selected colors; otherwise the text colors are used.
        if (bgStyle.getType() != 0) {
            selectedColors = bgStyle.getColors();
        } else {
            selectedColors = textColor.getColors();
        }

        shadowStyle = ShadowColorFill.fromJson(getArguments().getString("param_text_shadow"));
        fontSize = getArguments().getFloat("param_font_size", 52F);
        textIndex = getArguments().getInt("param_text_index", -1);
        alignment = getArguments().getInt("param_alignment", Gravity.CENTER);
        fontFamily = getArguments().getInt("param_font_family", fontResIds[0]);
        // A font id of -1 falls back to the first font, as does a missing key.
        if (fontFamily == -1) {
            fontFamily = fontResIds[0];
        }

        // 图片预览上显示的文字编辑框，内容为外层编辑框输入的文字，设置样式，提供点击事件来弹出输入框以修改文字内容
        textEdit = rootView.findViewById(R.id.sticker_text_edit);
        rootView.findViewById(R.id.close_btn).setVisibility(View.GONE);
        // 文字输入框，输入的文字内容实时显示到上面的编辑框
        inputEdit = rootView.findViewById(R.id.sticker_text_edit_input);
        // 点击图片预览，编辑表情文字
        textEdit.setOnClickListener(this::onTextClick);

        // 颜色列表数据源
        List<ColorFill> fills = TextStyle.getColors();

        if (textColor == null) {
            textColor = new SingleColorFill(TextStyle.getColors().get(0).getColors());
        }

        textEdit.setFontResId(fontFamily);
        textEdit.setFontSize(fontSize);
        // Maps the stored gravity to its index. If no entry matches, alignIndex keeps its current
        // value.
        for (int index = 0; index < gravities.length; ++index) {
            if (gravities[index] == alignment) {
                alignIndex = index;
                break;
            }
        }

        // The cursor is placed after the last character so typing continues at the end of the
        // initial text.
        if (!TextUtils.isEmpty(text)) {
            textEdit.setText(text);
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        } else {
            inputEdit.setText("");
            textEdit.setText("");
        }

        // 1. delete button
        clearButton = rootView.findViewById(com.appsflyer.R.id.clear_text);
        clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        clearButton.setOnClickListener(this::onClearClick);

        // 2. done button
        editDoneButton = rootView.findViewById(R.id.edit_done);
        editDoneButton.setOnClickListener(this::onEditDone);

        //3. 应用初始样式
        textEdit.applyStyles(textColor, strokeStyle, bgStyle, shadowStyle, true);

        // 4.对齐按钮
        alignButton = rootView.findViewById(R.id.align_btn);
        alignButton.setOnClickListener(this::onAlignClick);

        // 5.完成按钮 点击完成
        doneButton = rootView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this::onDoneButtonClick);

        // Runs after alignButton is assigned, because applyAlignment updates its icon.
        applyAlignment(alignment);
        inputEdit.setOnEditorActionListener(this::onEditorAction);

        // Starts with the done button grey and disabled when there is no initial text; the watcher
        // below enables it once non-blank text is typed.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            // disable done button
            doneButton.setTextColor(getResources().getColor(R.color.grey));
            doneButton.setEnabled(false);
        }

        // 输入框文字变更，同步变更到图片上的编辑框，
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener == null || textEdit == null) {
                    return;
                }
                // Blank (whitespace-only) input counts as empty here, so it clears the preview and
                // disables done, even though the clear button logic at setup used a plain
                // emptiness check.
                boolean isEmpty = StringUtils.isBlank(s);
                clearButton.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                if (isEmpty) {
                    bubbleRecommend.setVisibility(View.VISIBLE);
                    // disable done button
                    doneButton.setTextColor(getResources().getColor(R.color.grey));
                    doneButton.setEnabled(false);
                    textEdit.setText("");
                } else {
                    textEdit.setText(s.toString());
                    // The suggestion bubble stays visible only while the input still equals the
                    // last random suggestion, so tapping it again can swap in another one.
                    bubbleRecommend.setVisibility(StringUtils.equalsText(randomText, s.toString()) ? View.VISIBLE : View.GONE);
                    // enable done button
                    doneButton.setTextColor(getResources().getColor(R.color.uikit_white));
                    doneButton.setEnabled(true);
                }
            }
        });

        // 设置字体 font list
        RecyclerView fontsView = rootView.findViewById(R.id.text_font_list);
        fontsView.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontAdapter(fontItems, LayoutInflater.from(requireContext()), fontSelectListener);
        // The selection is keyed by the font resource id, matching onFontSelected, which passes
        // the same kind of value back.
        fontAdapter.setSelectedPosition(fontFamily);
        fontsView.setAdapter(fontAdapter);
        fontsView.scrollToPosition(Arrays.binarySearch(fontResIds, fontFamily));

        // 设置颜色
        RecyclerView colorsView = rootView.findViewById(R.id.text_color_list);
        colorsView.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), RecyclerView.HORIZONTAL, false));
        ColorAdapter adapter = new ColorAdapter(ColorAdapter.Mode.ANIM);
        adapter.setColors(fills);
        adapter.setOnColorSelectedListener(this::onColorSelected);
        colorsView.setAdapter(adapter);

        // 画笔
        rootView.findViewById(R.id.paint_style_btn)
                .setOnClickListener(this::onPaintStyleClick);

        // 底部文字气泡
        bubbleRecommend = rootView.findViewById(R.id.bubble_recommend);
        bubbleRecommend.setOnClickListener(this::onBubbleClick);

        // With no initial text the suggestion bubble is shown right away.
        if (StringUtils.isEmpty(textEdit.getText())) {
            bubbleRecommend.setVisibility(View.VISIBLE);
        }

        // 首次加载 contents
        loadTexts(true);

        inputEdit.requestFocus();
    }

    // 点击图片预览，编辑表情文字
    private void onTextClick(View v) {
        DensityUtils.showKeyboard(inputEdit, inputEdit.getContext());
    }

    private void onClearClick(View v) {
        inputEdit.setText("");
        textEdit.setText("");
    }

    // 编辑完成
    private void onEditDone(View v) {
        // Handles the edit-done control: with empty input nothing is saved, and the listener is
        // only told to create or update, depending on whether an existing text index is set.
        // Otherwise the done button's click path is reused.
        Analytics.logEvent("DIYMaker_TextEdit_Done_Click");

        // 2. 输入为空
        if (StringUtils.isEmpty(inputEdit.getText().toString())) {
            // 隐藏键盘，并通知回调
            DensityUtils.hideKeyboard(inputEdit, inputEdit.getContext());

            // textIndex of 0 or more means an existing text item is being edited.
            if (textIndex >= 0) { // 存在文字条，就是更新
                notifyUpdate();
            } else {  // 没有文字条，没有新加
                notifyCreate();
            }
        } else {
            // 1. 有就按照完成
            doneButton.performClick();
        }
    }

    private void onAlignClick(View v) {
        // Cycles START, CENTER, END and back to START; for example, index 2 (END) wraps to 0
        // (START).
        alignIndex++;
        if (alignIndex > gravities.length - 1) {
            alignIndex = 0;
        }
        alignment = gravities[alignIndex];
        applyAlignment(alignment);
    }

    // 点击完成
    private void onDoneButtonClick(View v) {
        finishEditing();
    }

    // 键盘完成键触发保存
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            finishEditing();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after finishEditing.
        return false;
    }

    /**
     * 选择颜色：位置0为白字黑描边，位置1为黑字白描边，其余使用所选颜色
     */
    private void onColorSelected(ColorFill selectedColor, int position) {
        // Positions 0 and 1 are fixed outline presets: they keep the current stroke radius, or use
        // 8 when it is 0. For example, a radius of 5 stays 5, while 0 becomes 8. Both drop any
        // background.
        if (position == 0) { // 白色文字+黑色描边
            textColor = SingleColorFill.WHITE6; // 纯白
            float radius = strokeStyle.getRadius();
            if (radius == 0) {
                radius = 8F;
            }
            strokeStyle = new BlurFill(ColorFill.BLACK, radius);
            bgStyle = SolidFill.DEFAULT;
            selectedColors = new int[]{ColorFill.WHITE};
        } else if (position == 1) { // 黑色文字+白色描边
            textColor = new SingleColorFill(ColorFill.BLACK);
            float radius = strokeStyle.getRadius();
            if (radius == 0) {
                radius = 8F;
            }
            strokeStyle = new BlurFill(ColorFill.WHITE, radius);
            bgStyle = SolidFill.DEFAULT;
            selectedColors = new int[]{ColorFill.BLACK};
        } else {
            // 有背景时修改背景色，否则修改文字颜色
            if (bgStyle.getType() != 0) {
                bgStyle = new SolidFill(selectedColor.getColors());
                selectedColors = selectedColor.getColors();
            } else {
                textColor = new SingleColorFill(selectedColor.getColors());
                selectedColors = selectedColor.getColors();
            }
        }

        textEdit.setStyles(textColor, strokeStyle, bgStyle, shadowStyle);

        Analytics.logEvent("DIYMaker_TextEdit_Color_Click");
    }

    /**
     * 画笔点击，切换文字风格
     */
    private void onPaintStyleClick(View v) {
        // start to change color
        if (bgStyle.getType() != 0) {   // 有背景色
            // 不再使用底色，
            textColor = new SingleColorFill(selectedColors); // 恢复为所选文字颜色
            strokeStyle = BlurFill.DEFAULT; // reset
            bgStyle = SolidFill.DEFAULT; // reset
        } else if (strokeStyle.getType() != 0) {
            // 存在描边

            if (strokeStyle.getFirstColor() == ColorFill.BLACK) { // 黑色描边
                // 黑色描边变为所选颜色的背景

                strokeStyle = BlurFill.DEFAULT;
                bgStyle = new SolidFill(selectedColors); // 使用所选颜色作背景
                // 颜色字体需要变色：纯黑字体或纯白字体
                if (selectedColors.length == 1 && selectedColors[0] == ColorFill.WHITE) {
                    // 白色背景切换成黑字
                    textColor = SingleColorFill.BLACK_FALLBACK;
                } else if (selectedColors.length == 1 && selectedColors[0] == ColorFill.BLACK) {
                    // 黑色背景切换成白字
                    textColor = SingleColorFill.WHITE6;
                } else {
                    // 其余为白字
                    textColor = SingleColorFill.WHITE6;
                }
            } else { // 非黑色描边
                // By the branch results below, a white stroke over single black text becomes white
                // text on a black background, and any other white stroke becomes a black stroke. A
                // stroke of any other color becomes white.
                int color = strokeStyle.getFirstColor();
                if (color == ColorFill.WHITE) { // 白色描边
                    if (textColor.getColors().length == 1
                            && textColor.getFirstColor() == ColorFill.BLACK) {
                        // 白色描边+黑色字，变成白色字+黑色背景
                        textColor = SingleColorFill.WHITE6; // 切换成白色
                        strokeStyle = BlurFill.DEFAULT; // reset to NONE
                        bgStyle = SolidFill.BLACK5;
                    } else {
                        // 其余换成黑色描边
                        strokeStyle = BlurFill.BLACK7;
                    }
                } else {
                    if (strokeStyle.getFirstColor() == ColorFill.BLACK) {

                        if (textColor.getColors().length == 1 &&
                                textColor.getFirstColor() == ColorFill.WHITE) {
                            textColor = SingleColorFill.BLACK_FALLBACK; // 字体黑色
                            strokeStyle = BlurFill.DEFAULT;
                            bgStyle = SolidFill.WHITE5;
                        } else if (strokeStyle.getFirstColor() == ColorFill.BLACK) {
                            textColor = SingleColorFill.WHITE6;
                            bgStyle = new SolidFill(selectedColors);
                        } else {
                            strokeStyle = BlurFill.WHITE7;
                        }

                    } else {
                        strokeStyle = BlurFill.WHITE7;
                    }


                }
            }
        } else {
            // 不存在描边
            // 若是纯白，则添加黑色描边
            // 否则添加白色描边
            if (textColor.getColors().length == 1 && textColor.getFirstColor() == ColorFill.WHITE) {
                strokeStyle = BlurFill.BLACK7;
            } else if (textColor.getColors().length == 1 && textColor.getFirstColor() == ColorFill.BLACK) {
                strokeStyle = BlurFill.WHITE7;
            } else {
                strokeStyle = BlurFill.WHITE7;
            }
        }

        // A single restyle at the end applies whichever branch changed the four style fields.
        textEdit.setStyles(textColor, strokeStyle, bgStyle, shadowStyle);
    }

    private void onBubbleClick(View v) {
        // Reads local suggestions only, without starting another remote fetch. An empty list
        // leaves the input untouched.
        List texts = loadTexts(false);
        if (texts.isEmpty()) {
            return;
        }
        // Remembered so the text watcher can keep the bubble visible while the input still matches
        // this suggestion.
        randomText = (String) texts.get(new Random().nextInt(texts.size()));
        inputEdit.setText(randomText);
        // Setting text moves the cursor to the start, so it is put back at the end when the input
        // has focus.
        if (inputEdit.hasFocus()) {
            inputEdit.setSelection(randomText.length());
            inputEdit.requestFocus();
        }
    }

    /**
     * Returns null as the Kotlin Unit result the repository callback expects. A null or empty
     * result keeps the previous remote list.
     */
    private Unit onRemoteTextsLoaded(List texts) {
        if (texts != null && !texts.isEmpty()) {
            remoteTexts.clear();
            remoteTexts.addAll(texts);
        }
        return null;
    }

    // 字体选择回调
    private final FontAdapter.OnFontSelectListener fontSelectListener =
            this::onFontSelected;

    private void onFontSelected(int position) {
        // The adapter reports the font resource id as its position, so it is stored directly as
        // fontFamily and sent to the listener on save.
        fontFamily = position; // position refer to font id
        fontAdapter.setSelectedPosition(position);
        textEdit.setFontResId(position);
    }

    /**
     * Reports the current textIndex, which is -1 when no existing text is being edited.
     */
    public void notifyCreate() {
        if (listener == null) {
            return;
        }

        listener.onTextCreate(textIndex);
    }

    public void notifyUpdate() {
        if (listener == null) {
            return;
        }

        listener.onTextUpdate(textIndex);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Guards against calls made before initViews has assigned the input view.
     */
    public void setCursorVisible(boolean visible) {
        if (inputEdit != null) {
            inputEdit.setCursorVisible(visible);
        }
    }

    // UI MODULE -----------------------------------
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pe_fragment_text_color_font_mark, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the index cleared in onStop, so a resumed fragment again updates its original
        // text instead of creating a new one.
        textIndex = getArguments().getInt("param_text_index", -1);
        // 展示了就弹出键盘
        DensityUtils.showKeyboard(inputEdit, inputEdit.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();

        // 恢复重置
        textIndex = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because every handler and the keyboard calls rely on the views
        // it assigns.
        initViews(view);

        // Defaults to DIYMaker when there are no arguments or no portal value, so the open event
        // always carries a portal.
        String portal = "DIYMaker";
        if (getArguments() != null) {
            portal = getArguments().getString("portal", "DIYMaker");
        }
        Analytics.logEventWithParams("DIYMaker_TextEdit_Open", EventBuilder.create()
                .put("portal", portal)
                .build());
    }
    // UI MODULE END -----------------------------------

}
