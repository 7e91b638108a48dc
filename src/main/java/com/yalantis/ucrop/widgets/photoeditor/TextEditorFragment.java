/*
 * Edits a single text overlay. newInstance packs the text and its styles into arguments, and
 * setupViews unpacks them into fields, filling in defaults for anything missing. The input field's
 * text is mirrored into a StyleEditText preview. The color, stroke, font and alignment controls
 * rewrite the shared style fields (textColor, strokeStyle, backgroundStyle, currentColors) and
 * re-apply them to the preview. Submitting hides the keyboard, takes a screenshot of the preview,
 * and calls the TextEditCallback with onTextCreated when textIndex is -1 or onTextUpdated
 * otherwise. Clearing the text and confirming deletes or discards it instead.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;
import com.bratelio.sticker.moudle.maker.TextStyle;
import app.base.BaseFragment;
import com.calrolin.common.utils.DensityUtils;
import com.yalantis.ucrop.R;
import events.Analytics;
import events.EventParams;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextEditorFragment extends BaseFragment {
    /**
     * Parallel to fontNames: index i pairs a font name with its resource id when the font list is
     * built.
     */
    private static final int[] fontResIds = TextStyle.getFontResIdArray();
    private final List fontItems = new ArrayList();
    private final List styleItems = new ArrayList();
    private final String[] fontNames = TextStyle.getFontNameArray();
    /**
     * Parallel to alignIcons and indexed by alignIndex; onAlignClicked steps through them in
     * order.
     */
    private final int[] alignments = {8388611, 17, 8388613};
    private final int[] alignIcons = {R.drawable.c, R.drawable.a, R.drawable.b};
    private final FontAdapter.OnFontSelectListener fontSelectListener;
    /**
     * Last chosen palette colors, kept apart from text and background so onStrokeClicked can move
     * them between text fill and background.
     */
    private int[] currentColors;
    private int fontResId;
    /**
     * -1 means a new text; any index of 0 or more identifies an existing text to update or delete.
     */
    private int textIndex;
    private int alignIndex;
    private int gravity;
    private ColorFill textColor;
    private TextGlow strokeStyle;
    private ColorPreset backgroundStyle;
    private TextShadow shadowStyle;
    private TextEditCallback callback;
    private StyleEditText styledText;
    private TextView submitButton;
    private EditText inputEdit;
    private View clearButton;
    private View confirmButton;
    private ImageView alignIcon;
    private FontAdapter fontAdapter;
    private float fontSize;

    /**
     * Defaults only; setupViews overwrites them from the arguments once the view exists.
     */
    public TextEditorFragment() {
        this.fontResId = fontResIds[0];
        this.textIndex = -1;
        this.alignIndex = 0;
        this.gravity = 17;
        this.textColor = null;
        this.strokeStyle = null;
        this.backgroundStyle = null;
        this.shadowStyle = null;
        this.fontSize = 52.0F;
        TextEditorFragment fragment = this;
        this.fontSelectListener = (fontResId) -> {
            fragment.onFontSelected(fontResId);
        };
    }

    /**
     * Style objects travel as JSON strings. Anything that fails to parse back is replaced by a
     * default in setupViews, except the shadow, which may stay null.
     */
    public static TextEditorFragment newInstance(int textIndex, String text, ColorFill textColor, TextGlow strokeStyle, ColorPreset backgroundStyle, TextShadow shadowStyle, float fontSize, int fontResId, int alignIndex, String source, String styleId) {
        TextEditorFragment fragment = new TextEditorFragment();
        Bundle args = new Bundle();
        args.putInt("param_text_index", textIndex);
        args.putString("param_text", text);
        args.putString("param_style_id", styleId);
        args.putString("param_color", ColorFill.toJson(textColor));
        args.putString("param_stroke", TextGlow.toJson(strokeStyle));
        args.putString("param_bg_color", ColorPreset.toJson(backgroundStyle));
        args.putString("param_text_shadow", TextShadow.toJson(shadowStyle));
        args.putInt("param_font_family", fontResId);
        args.putFloat("param_font_size", fontSize);
        args.putInt("param_alignment", alignIndex);
        args.putString("portal", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null for empty preview text. Otherwise it hides the keyboard first, so the
     * screenshot is taken of the preview alone.
     */
    private Bitmap renderTextBitmap() {
        if (TextUtils.isEmpty(this.styledText.getText())) {
            return null;
        } else {
            DensityUtils.hideKeyboard(this.inputEdit, this.inputEdit.getContext());
            return this.styledText.getScreenShot();
        }
    }

    /**
     * Needs arguments, because getArguments() is read without a null check. Listeners are wired
     * after the initial text is set, so restoring the text does not fire the watcher.
     */
    private void setupViews(View contentView) {
        for (int i = 0; i < fontResIds.length; ++i) {
            this.fontItems.add(new FontAdapter.FontItem(this.fontNames[i], fontResIds[i]));
        }

        String text = this.getArguments().getString("param_text");
        this.textColor = ColorFill.fromJson(this.getArguments().getString("param_color"));
        if (this.textColor == null) {
            this.textColor = new ColorFill("#000000");
        }

        this.strokeStyle = TextGlow.fromJson(this.getArguments().getString("param_stroke"));
        if (this.strokeStyle == null) {
            this.strokeStyle = TextGlow.DEFAULT;
        }

        this.backgroundStyle = ColorPreset.fromJson(this.getArguments().getString("param_bg_color"));
        if (this.backgroundStyle == null) {
            this.backgroundStyle = ColorPreset.EMPTY;
        }

        // A background color takes priority, so the palette slot tracks whichever of background or
        // text currently carries the color.
        if (this.backgroundStyle.getColorCount() != 0) {
            this.currentColors = this.backgroundStyle.getColors();
        } else {
            this.currentColors = this.textColor.getColors();
        }

        this.shadowStyle = TextShadow.fromJson(this.getArguments().getString("param_text_shadow"));
        this.fontSize = this.getArguments().getFloat("param_font_size", 52.0F);
        this.textIndex = this.getArguments().getInt("param_text_index", -1);
        this.gravity = this.getArguments().getInt("param_alignment", 17);
        this.fontResId = this.getArguments().getInt("param_font_family", fontResIds[0]);
        // A stored id of -1 falls back to the first font, just as a missing key does.
        if (this.fontResId == -1) {
            this.fontResId = fontResIds[0];
        }

        this.styledText = (StyleEditText)contentView.findViewById(R.id.Y);
        contentView.findViewById(R.id.j).setVisibility(View.GONE);
        this.inputEdit = (EditText)contentView.findViewById(R.id.Z);
        TextEditorFragment fragment = this;
        this.styledText.setOnClickListener((v) -> {
            fragment.showKeyboard(v);
        });
        List colorItems = TextStyle.getColors();
        if (this.textColor == null) {
            this.textColor = new ColorFill(TextStyle.getColors().get(0).getColors());
        }

        this.styledText.setFontResId(this.fontResId);
        this.styledText.setFontSize(this.fontSize);

        // If the stored gravity matches no entry, alignIndex keeps its default of 0.
        for (int i = 0; i < this.alignments.length; ++i) {
            if (this.alignments[i] == this.gravity) {
                this.alignIndex = i;
                break;
            }
        }

        if (!TextUtils.isEmpty(text)) {
            this.styledText.setText(text);
            this.inputEdit.setText(text);
            this.inputEdit.setSelection(text.length());
        } else {
            this.inputEdit.setText("");
            this.styledText.setText("");
        }

        this.clearButton = contentView.findViewById(R.id.h);
        this.clearButton.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
        this.clearButton.setOnClickListener((v) -> {
            fragment.clearText(v);
        });
        this.confirmButton = contentView.findViewById(R.id.r);
        this.confirmButton.setOnClickListener((v) -> {
            fragment.onDoneClicked(v);
        });
        // Applies all four styles to the preview at once.
        this.styledText.setStylesAndRefresh(this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle, true);
        this.alignIcon = (ImageView)contentView.findViewById(R.id.a);
        this.alignIcon.setOnClickListener((v) -> {
            fragment.onAlignClicked(v);
        });
        this.submitButton = (TextView)contentView.findViewById(R.id.g);
        this.submitButton.setOnClickListener((v) -> {
            fragment.onSubmitClicked(v);
        });
        this.applyAlignment(this.gravity);
        this.inputEdit.setOnEditorActionListener((v, Id, value) -> {
            return fragment.onEditorAction(v, Id, value);
        });
        // Starts with submit disabled and greyed out when there is no initial text; the watcher
        // below re-enables it.
        if (TextUtils.isEmpty(this.inputEdit.getText())) {
            this.submitButton.setTextColor(this.getResources().getColor(R.color.q));
            this.submitButton.setEnabled(false);
        }

        // Does nothing until setCallback has been called. Empty input blanks the preview and
        // disables submit. Otherwise the preview copies the text and submit turns on.
        this.inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null) {
                    if (styledText == null) {
                        return;
                    }

                    boolean empty = TextUtils.isEmpty(s);
                    clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                    if (empty) {
                        submitButton.setTextColor(TextEditorFragment.this.getResources().getColor(R.color.q));
                        submitButton.setEnabled(false);
                        styledText.setText("");
                        return;
                    }

                    styledText.setText(s.toString());
                    submitButton.setTextColor(TextEditorFragment.this.getResources().getColor(R.color.m));
                    submitButton.setEnabled(true);
                }

            }
        });
        RecyclerView fontList = (RecyclerView)contentView.findViewById(R.id.e0);
        fontList.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), 0, false));
        this.fontAdapter = new FontAdapter(this.fontItems, LayoutInflater.from(this.requireContext()), this.fontSelectListener);
        this.fontAdapter.setSelectedPosition(this.fontResId);
        fontList.setAdapter(this.fontAdapter);
        // The scroll target comes from a binary search of fontResIds for the current id.
        fontList.scrollToPosition(Arrays.binarySearch(fontResIds, this.fontResId));
        RecyclerView colorList = (RecyclerView)contentView.findViewById(R.id.c0);
        colorList.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), 0, false));
        // Tapped colors come back through onColorSelected with their position in
        // TextStyle.getColors().
        ColorAdapter colorAdapter = new ColorAdapter(ColorAdapter.LayoutMode.ANIM);
        colorAdapter.setItems(colorItems);
        colorAdapter.setOnItemClickListener((colorItem, position) -> {
            fragment.onColorSelected(colorItem, position);
        });
        colorList.setAdapter(colorAdapter);
        contentView.findViewById(R.id.N).setOnClickListener((v) -> {
            fragment.onStrokeClicked(v);
        });
        this.inputEdit.requestFocus();
    }

    private void trackStyleEvent(String action) {
        Analytics.logEvent("NGallery_Cut_AddText_Item_Click", EventParams.of(action));
    }

    private void showKeyboard(View v) {
        DensityUtils.showKeyboard(this.inputEdit, this.inputEdit.getContext());
    }

    private void clearText(View v) {
        this.inputEdit.setText("");
        this.styledText.setText("");
    }

    private void onDoneClicked(View v) {
        Analytics.logSimpleEvent("NGallery_Cut_AddText_Done_Click");
        if (TextUtils.isEmpty(this.inputEdit.getText().toString())) {
            DensityUtils.hideKeyboard(this.inputEdit, this.inputEdit.getContext());
            if (this.textIndex >= 0) {
                this.deleteExistingText();
            } else {
                this.discardNewText();
            }

        } else {
            this.submitButton.performClick();
        }
    }

    /**
     * Wraps from the last alignment back to the first, so three taps return to the start.
     */
    private void onAlignClicked(View v) {
        ++this.alignIndex;
        if (this.alignIndex > this.alignments.length - 1) {
            this.alignIndex = 0;
        }

        this.gravity = this.alignments[this.alignIndex];
        this.applyAlignment(this.gravity);
        this.trackStyleEvent("Align");
    }

    private void onSubmitClicked(View v) {
        this.submitText();
    }

    /**
     * Returning false leaves the editor action to the default handling after submitting.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.submitText();
        }

        return false;
    }

    /**
     * Positions 0 and 1 are fixed presets: white text with a black glow, or black text with a
     * white glow, and either one drops any background. A nonzero glow radius is kept, and
     * otherwise the radius is 8. Other positions recolor the background when one is shown and the
     * text fill when not. Every branch updates currentColors.
     */
    private void onColorSelected(app.fill.ColorFill colorItem, int position) {
        int black = ColorGradient.BLACK;
        int white = ColorGradient.WHITE;
        float radius;
        if (position == 0) {
            this.textColor = ColorFill.WHITE3;
            radius = this.strokeStyle.getRadius() != 0.0F ? this.strokeStyle.getRadius() : 8.0F;
            this.strokeStyle = new TextGlow(black, radius);
            this.backgroundStyle = ColorPreset.EMPTY;
            this.currentColors = new int[]{white};
        } else if (position == 1) {
            this.textColor = new ColorFill(black);
            radius = this.strokeStyle.getRadius() != 0.0F ? this.strokeStyle.getRadius() : 8.0F;
            this.strokeStyle = new TextGlow(white, radius);
            this.backgroundStyle = ColorPreset.EMPTY;
            this.currentColors = new int[]{black};
        } else if (this.backgroundStyle.getColorCount() != 0) {
            this.backgroundStyle = new ColorPreset(colorItem.getColors());
            this.currentColors = colorItem.getColors();
        } else {
            this.textColor = new ColorFill(colorItem.getColors());
            this.currentColors = colorItem.getColors();
        }

        this.styledText.setStyles(this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle);
        this.trackStyleEvent("Color");
    }

    // Cycles between background, stroke and plain text styles.
    private void onStrokeClicked(View v) {
        if (this.backgroundStyle.getColorCount() != 0) {
            this.textColor = new ColorFill(this.currentColors);
            this.strokeStyle = TextGlow.DEFAULT;
            this.backgroundStyle = ColorPreset.EMPTY;
        } else if (this.strokeStyle.getSize() != 0) {
            if (this.strokeStyle.getColor() == ColorGradient.BLACK) {
                this.strokeStyle = TextGlow.DEFAULT;
                this.backgroundStyle = new ColorPreset(this.currentColors);
                if (this.currentColors.length == 1 && this.currentColors[0] == ColorGradient.WHITE) {
                    this.textColor = ColorFill.DEFAULT_BLACK;
                } else if (this.currentColors.length == 1 && this.currentColors[0] == ColorGradient.BLACK) {
                    this.textColor = ColorFill.WHITE3;
                } else {
                    this.textColor = ColorFill.WHITE3;
                }
            } else if (this.strokeStyle.getColor() == ColorGradient.WHITE && this.textColor.getColors().length == 1 && this.textColor.getColor() == ColorGradient.BLACK) {
                this.textColor = ColorFill.WHITE3;
                this.strokeStyle = TextGlow.DEFAULT;
                this.backgroundStyle = ColorPreset.BLACK2;
            } else if (this.strokeStyle.getColor() == ColorGradient.WHITE) {
                this.strokeStyle = TextGlow.BLACK4;
            } else if (this.strokeStyle.getColor() == ColorGradient.BLACK && this.textColor.getColors().length == 1 && this.textColor.getColor() == ColorGradient.WHITE) {
                this.textColor = ColorFill.DEFAULT_BLACK;
                this.strokeStyle = TextGlow.DEFAULT;
                this.backgroundStyle = ColorPreset.WHITE2;
            } else if (this.strokeStyle.getColor() == ColorGradient.BLACK) {
                this.textColor = ColorFill.WHITE3;
                this.backgroundStyle = new ColorPreset(this.currentColors);
            } else {
                this.strokeStyle = TextGlow.WHITE4;
            }
        } else if (this.textColor.getColors().length == 1 && this.textColor.getColor() == ColorGradient.WHITE) {
            this.strokeStyle = TextGlow.BLACK4;
        } else if (this.textColor.getColors().length == 1 && this.textColor.getColor() == ColorGradient.BLACK) {
            this.strokeStyle = TextGlow.WHITE4;
        } else {
            this.strokeStyle = TextGlow.WHITE4;
        }

        this.styledText.setStyles(this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle);
        this.trackStyleEvent("Stroke");
    }

    /**
     * Passes the resource id, not a list index, to setSelectedPosition.
     */
    private void onFontSelected(int fontResId) {
        this.fontResId = fontResId;
        this.fontAdapter.setSelectedPosition(fontResId);
        this.styledText.setFontResId(fontResId);
        this.trackStyleEvent("Font");
    }

    /**
     * textIndex decides between creating and updating; only creation forwards styleId. The bitmap
     * may be null when the preview is empty.
     */
    private void saveText(String styleId) {
        if (this.textIndex == -1) {
            this.callback.onTextCreated(this.renderTextBitmap(), this.styledText.getText(), this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle, this.fontSize, this.fontResId, this.gravity, styleId);
        } else {
            this.callback.onTextUpdated(this.renderTextBitmap(), this.textIndex, this.styledText.getText(), this.textColor, this.strokeStyle, this.backgroundStyle, this.shadowStyle, this.fontSize, this.fontResId, this.gravity);
        }

    }

    /**
     * Returns after hiding the keyboard if no callback is set. Saving is posted to the preview's
     * message queue, so it runs after the unfocus and keyboard dismissal have been handled.
     */
    private void submitText() {
        DensityUtils.hideKeyboard(this.inputEdit, this.inputEdit.getContext());
        if (this.callback == null) {
            return;
        }

        String styleId = this.getArguments() == null ? null : this.getArguments().getString("param_style_id");
        this.inputEdit.setFocusable(false);
        this.inputEdit.clearFocus();
        TextEditorFragment fragment = this;
        this.styledText.post(() -> {
            fragment.saveText(styleId);
        });
    }

    /**
     * The first and last alignments pin the preview to the parent's start or end edge and center
     * it vertically; any other value centers it in the parent. Uses the current alignIndex for the
     * icon, so callers must update alignIndex before calling.
     */
    private void applyAlignment(int alignment) {
        this.styledText.setGravity(alignment);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        if (alignment != 8388611) {
            if (alignment != 8388613) {
                params.addRule(13);
            } else {
                params.addRule(15);
                params.addRule(21);
            }
        } else {
            params.addRule(15);
            params.addRule(20);
        }

        this.styledText.setLayoutParams(params);
        this.alignIcon.setImageDrawable(ContextCompat.getDrawable(this.requireContext(), this.alignIcons[this.alignIndex]));
    }

    public void setCallback(TextEditCallback callback) {
        this.callback = callback;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.i, container, false);
    }

    public void onResume() {
        super.onResume();
        // Restores the index that onStop reset, so a save after resuming updates the original text
        // again.
        this.textIndex = this.getArguments().getInt("param_text_index", -1);
        DensityUtils.showKeyboard(this.inputEdit, this.inputEdit.getContext());
    }

    public void onStop() {
        super.onStop();
        // While the fragment is stopped, a save creates a new text instead of updating the edited
        // one. onResume restores the index from the arguments.
        this.textIndex = -1;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews(view);
        if (this.getArguments() != null) {
            this.getArguments().getString("portal", "DIYMaker");
        }

    }

    /**
     * Tells the callback an empty new text was dismissed, passing the current textIndex.
     */
    public void discardNewText() {
        if (this.callback == null) {
            return;
        }

        this.callback.onEmptyDismissed(this.textIndex);
    }

    /**
     * Asks the callback to remove the text at textIndex; onDoneClicked calls it only when the
     * index is 0 or more.
     */
    public void deleteExistingText() {
        if (this.callback == null) {
            return;
        }

        this.callback.onTextDeleted(this.textIndex);
    }

    public interface TextEditCallback {
        void onEmptyDismissed(int textIndex);

        void onTextDeleted(int textIndex);

        void onTextUpdated(Bitmap bitmap, int textIndex, String text, ColorFill textColor, TextGlow strokeStyle, ColorPreset backgroundStyle, TextShadow shadowStyle, float fontSize, int fontResId, int gravity);

        void onTextCreated(Bitmap bitmap, String text, ColorFill textColor, TextGlow strokeStyle, ColorPreset backgroundStyle, TextShadow shadowStyle, float fontSize, int fontResId, int gravity, String styleId);
    }
}
