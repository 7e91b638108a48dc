/*
 * Stacks three TextViews from its layout and keeps their text, font, size and gravity in step: a
 * fill layer (inputView), an outline layer (strokeView) drawn with a STROKE paint, and a
 * background layer (bgView) drawn through a rounded background span. Style state lives in four
 * fill fields. applyStyles replaces them, and refreshAll re-derives shadow, text colour, outline
 * and background from them. Most setters call refreshAll once and again after a post, so the
 * layers are redrawn after layout gives the views real sizes. getScrollScreenShot renders the
 * scroll content to a bitmap. The static fitRegionToBounds builds a Matrix that places a bitmap in
 * a square canvas from a 512-based region and can pull it back into view.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import core.AppContext;
import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.RandomUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.TextStyle;

import app.fill.BlurFill;
import app.fill.ColorFill;
import app.fill.RoundedBackgroundSpan;
import app.fill.ShadowColorFill;
import app.fill.SingleColorFill;
import app.fill.SolidFill;

import java.util.List;

public class StyleEditText extends RelativeLayout {
    private final String tag = "StyleEditText";
    private ScrollView scrollContainer;
    private TextView inputView;
    private TextView strokeView;

    private TextView bgView;

    /**
     * The defaults are white solid text, the default outline and background fills, and no shadow
     * (null).
     */
    private SingleColorFill textColor = new SingleColorFill(getResources().getColor(R.color.uikit_white));
    private BlurFill textStrokeColor = BlurFill.DEFAULT;
    private SolidFill textBgColor = SolidFill.DEFAULT;
    private ShadowColorFill textShadow = null;

    /**
     * Records the last font that loaded. A failed load in setFontResId leaves it unchanged.
     */
    private int fontResId = R.font.anton;
    private int gravity = Gravity.CENTER;

    /**
     * The palette that pickRandomStyle draws from.
     */
    private final List<ColorFill> colors = TextStyle.getColors();

    /**
     * A 12dp horizontal inset, applied to the fill and outline layers and passed to the background
     * span.
     */
    private final int padding = DensityUtils.dp2px(12);

    public StyleEditText(Context context) {
        super(context);
        init(context);
    }

    public StyleEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void updateBgSpan() {
        int type = textBgColor.getType();

        // Only background types 1 and 2 draw a box. For any other type bgView is hidden but still
        // gets the text in a transparent colour; an INVISIBLE view still takes part in layout, so
        // it keeps measuring like the other layers.
        if (type != 1 && type != 2) {
            bgView.setVisibility(INVISIBLE);
            bgView.setTextColor(getResources().getColor(android.R.color.transparent));
            bgView.setText(inputView.getText());
            return;
        }

        bgView.setVisibility(VISIBLE);
        // The span takes bgView's current width and height, which are 0 before the first layout.
        // The posted refreshAll calls rebuild it once real sizes exist.
        RoundedBackgroundSpan span = new RoundedBackgroundSpan(
                bgView,
                gravity,
                ViewCompat.getLayoutDirection(strokeView),
                textBgColor,
                bgView.getWidth(),
                bgView.getHeight(),
                padding);

        SpannableString spannableString = new SpannableString(inputView.getText());
        spannableString.setSpan(span, 0, inputView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bgView.setText(spannableString);
    }

    private void updateTextColor() {
        // A gradient is drawn as a shader sized to inputView. Before measurement that size is 0,
        // so the screen size stands in. A solid fill clears the shader, because a paint shader
        // would otherwise override the text colour.
        if (textColor.isGradient()) {

            inputView.getPaint().setShader(textColor.createShader(
                    inputView.getWidth() == 0 ?
                            (DensityUtils.getScreenWidth(AppContext.getContext())) : inputView.getWidth(),
                    inputView.getHeight() == 0 ?
                            (DensityUtils.getScreenHeight(AppContext.getContext())) : inputView.getHeight()
            ));
        } else {
            inputView.getPaint().setShader(null);
            inputView.setTextColor(textColor.getColor());
            // The hint gets the same colour so that an empty field shows in the current style.
            inputView.setHintTextColor(textColor.getColor());
        }
    }

    private void updateShadow() {
        // A null shadow, or one with no colours, clears the shadow on both text layers. When a
        // shadow is present it goes only on the outline layer, for either outline type.
        if (textShadow == null
                || textShadow.getColors().length < 1) {
            inputView.setShadowLayer(
                    0,
                    0,
                    0,
                    Color.parseColor("#00000000")
            );
            strokeView.setShadowLayer(
                    0,
                    0,
                    0,
                    Color.parseColor("#00000000")
            );
        } else {
            // offsetY is passed in setShadowLayer's first slot, the blur radius, where 0 would
            // remove the shadow, so it is raised to 1. The change is written back into textShadow,
            // so getTextShadow then reports offsetY 1.
            if (textShadow.getColors().length > 0 && textShadow.offsetY == 0) {
                textShadow.offsetY = 1;
            }
//非描边 + 填充 阴影
            if (textStrokeColor.getType() == 0) {
                strokeView.setShadowLayer(
                        textShadow.offsetY,
                        textShadow.radius,
                        textShadow.offsetX,
                        textShadow.getColor()
                );
            } else {
                strokeView.setShadowLayer(
                        textShadow.offsetY,
                        textShadow.radius,
                        textShadow.offsetX,
                        textShadow.getColor()
                );
            }
        }
    }

    private void updateStroke() {
        String text = inputView.getText().toString();
        // Only outline type 1 draws an outline, at a width taken from its radius. Any other type
        // gets width 0 and white. Because setStrokeWidth writes the width back, that radius is
        // also stored as 0.
        if (textStrokeColor.getType() != 1) {
            setStrokeWidth(0);
            strokeView.setTextColor(Color.parseColor("#FFFFFF"));
            strokeView.setHintTextColor(Color.parseColor("#FFFFFF"));
            strokeView.setText(text);
        } else {
            setStrokeWidth((int) textStrokeColor.getRadius());
            strokeView.setTextColor(textStrokeColor.getColor());
            strokeView.setHintTextColor(textStrokeColor.getColor());
            strokeView.setText(text);
        }
    }

    /**
     * Returns the shift that moves the interval start..end toward targetStart..targetEnd. An
     * interval hanging off one side is aligned to the near edge: start -30, end 100 against
     * 20..492 gives d1 50, d2 392, so it returns 50. An interval longer than the target ends up
     * centred on it: -10..600 against 20..492 gives d1 108, d2 30, so it returns -39 and the new
     * centre is 256. An interval already inside the target gets 0.
     */
    private static float computeOffset(float start, float end, float targetStart, float targetEnd) {
        if (start < targetStart && end < targetEnd) {
            // 整体仅左上偏移
            float d1 = targetStart - start;
            float d2 = targetEnd - end;
            if (d1 < d2) {
                return d1;
            } else {
                return d2 + (d1 - d2) / 2;
            }
        } else if (end > targetEnd && start > targetStart) {
            // 整体仅右下偏移
            float d1 = end - targetEnd;
            float d2 = start - targetStart;
            if (d1 < d2) {
                return -d1;
            } else {
                return -(d2 + (d1 - d2) / 2);
            }
        } else if (start < targetStart && end > targetEnd) {
            // 两端均溢出
            float d1 = end - targetEnd;
            float d2 = targetStart - start;
            if (d1 > d2) {
                return -((d1 - d2) / 2);
            } else {
                return (d2 - d1) / 2;
            }
        }
        return 0;
    }

    /**
     * A varargs minimum. With no arguments it returns Float.MAX_VALUE.
     */
    private static float min(float... values) {
        float min = Float.MAX_VALUE;
        for (float value : values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private static float max(float... values) {
        // The seed is -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float, not
        // the most negative one.
        float max = -Float.MAX_VALUE;
        for (float value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Region coordinates are based on 512 and scaled to size. With size 1024 the scale is 2, so cx
     * 256 becomes 512. The bitmap's centre is placed on that point, rotated about it, then scaled
     * there by the region's scale, with 0 or a negative value treated as 1. The bitmap's own pixel
     * size is not multiplied by the canvas scale.
     */
    public static void fitRegionToBounds(Matrix out, Bitmap bitmap, float size, Region region, boolean scaleBackImmediately) {

        float scale = size / 512f;
        float cx = region.getCx() * scale;
        float cy = region.getCy() * scale;
        float x = region.getCx() * scale - bitmap.getWidth() / 2f;
        float y = region.getCy() * scale - bitmap.getHeight() / 2f;

        out.reset();
        out.setTranslate(x, y);
        out.postRotate(region.getRotation(), x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
        float userScale = region.getScale() <= 0 ? 1f : region.getScale();
        out.postScale(userScale, userScale, region.getCx() * scale, region.getCy() * scale);

        if (scaleBackImmediately) {
            // With size 1024 the margin is about 68.3, so the box should lie within about
            // 68.3..955.7 on each axis.
            float minVisible = size / 15f;

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float[] tmpSrc = new float[]{0, 0, width, 0, width, height, 0, height};
            float[] tmpDst = new float[8];

            // 平移，先保证可见
            out.mapPoints(tmpDst, tmpSrc);
            float minX = min(tmpDst[0], tmpDst[2], tmpDst[4], tmpDst[6]);
            float minY = min(tmpDst[1], tmpDst[3], tmpDst[5], tmpDst[7]);
            float maxX = max(tmpDst[0], tmpDst[2], tmpDst[4], tmpDst[6]);
            float maxY = max(tmpDst[1], tmpDst[3], tmpDst[5], tmpDst[7]);

            float targetMin = minVisible;
            float targetMax = size - minVisible;

            float offsetX = computeOffset(minX, maxX, targetMin, targetMax);
            float offsetY = computeOffset(minY, maxY, targetMin, targetMax);
            out.postTranslate(
                    offsetX,
                    offsetY
            );

            // The region centre moves with the shift and serves as the pivot for any shrink. After
            // rotation and scaling about that centre, it is also the centre of the bounding box.
            float cx_1 = cx + offsetX;
            float cy_1 = cy + offsetY;

            // 缩放，保证可选中
            out.mapPoints(tmpDst, tmpSrc);
            minX = min(tmpDst[0], tmpDst[2], tmpDst[4], tmpDst[6]);
            minY = min(tmpDst[1], tmpDst[3], tmpDst[5], tmpDst[7]);
            maxX = max(tmpDst[0], tmpDst[2], tmpDst[4], tmpDst[6]);
            maxY = max(tmpDst[1], tmpDst[3], tmpDst[5], tmpDst[7]);

            targetMin = minVisible - 0;
            targetMax = size - minVisible;

            if (minX >= targetMin && minY >= targetMin && maxX <= targetMax && maxY <= targetMax) {
                // 不需要缩放
            } else {
                // Despite its name, overflowLeft is the larger of the left and right overflows;
                // overflowTop works the same way vertically. Shrinking about the box centre by 1 -
                // 2 * overflow / width pulls each side in by exactly that overflow. For example,
                // width 400 with overflow 50 gives 0.75.
                float overflowLeft = max(0, targetMin - minX, maxX - targetMax);
                float overflowTop = max(0, targetMin - minY, maxY - targetMax);

                float sX = 1;
                if (overflowLeft > 0) {
                    sX = 1 - (overflowLeft / (maxX - minX)) * 2;
                }

                float sY = 1;
                if (overflowTop > 0) {
                    sY = 1 - (overflowTop / (maxY - minY)) * 2;
                }

                // 统一缩放
                sX = sY = min(sX, sY);

                out.postScale(
                        sX,
                        sY,
                        cx_1,
                        cy_1
                );

                out.mapPoints(tmpDst, tmpSrc);
                minX = min(tmpDst[0], tmpDst[2], tmpDst[4], tmpDst[6]);
                minY = min(tmpDst[1], tmpDst[3], tmpDst[5], tmpDst[7]);
                maxX = max(tmpDst[0], tmpDst[2], tmpDst[4], tmpDst[6]);
                maxY = max(tmpDst[1], tmpDst[3], tmpDst[5], tmpDst[7]);

                // Measures the slack the shrink opened between the box and each target edge.
                float scaleLeftDelta = max(0, minX - targetMin);
                float scaleTopDelta = max(0, minY - targetMin);

                float scaleRightDelta = max(0, targetMax - maxX);
                float scaleBottomDelta = max(0, targetMax - maxY);

                float finalOffsetX = 0;
                float finalOffsetY = 0;

                // When the earlier shift moved the box one way and the shrink freed room on that
                // side, part of that shift is undone. It is undone by no more than the shift
                // itself or the free room, whichever is smaller.
                if (offsetX > 0 && scaleLeftDelta > 0) {
                    finalOffsetX = -min(scaleLeftDelta, offsetX);
                }

                if (offsetX < 0 && scaleRightDelta > 0) {
                    finalOffsetX = min(-offsetX, scaleRightDelta);
                }

                if (offsetY > 0 && scaleTopDelta > 0) {
                    finalOffsetY = -min(scaleTopDelta, offsetY);
                }

                if (offsetY < 0 && scaleBottomDelta > 0) {
                    finalOffsetY = min(-offsetY, scaleBottomDelta);
                }
                out.postTranslate(finalOffsetX, finalOffsetY);

            }
        }
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.style_edit_text, this);
        scrollContainer = findViewById(R.id.scroll_container);

        inputView = findViewById(R.id.input);
        strokeView = findViewById(R.id.stroke);
        bgView = findViewById(R.id.bg);

        // The outline layer starts with a STROKE paint of width 8. The fill and outline layers get
        // the same padding so that their glyphs line up.
        Paint strokePaint = strokeView.getPaint();
        strokePaint.setStrokeWidth(8);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeView.setPadding(padding, 0, padding, 0);

        inputView.setPadding(padding, 0, padding, 0);

        // Applies the default font to all three layers and triggers the first refresh.
        setFontResId(R.font.anton);
    }

    private void refreshText() {
        // Re-sets the current text, which refreshes now and again after the next post.
        setText(inputView.getText().toString());
    }

    private void refreshAll() {
        // Shadow first, then fill colour, outline and background. The background comes last
        // because it copies inputView's current text into its span.
        updateShadow();
        updateTextColor();
        updateStroke();
        updateBgSpan();
        invalidate();
        requestLayout();
    }

    public Bitmap getScrollScreenShot() {
        if (scrollContainer == null) {
            return null;
        }
        int h = 0;
        // Sums the children's heights so that the bitmap covers the whole scrolled content, not
        // just the visible part. It returns null while the container is unmeasured or empty.
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            h += scrollContainer.getChildAt(i).getHeight();
        }
        if (scrollContainer.getWidth() > 0 && h > 0) {
            // ARGB_8888 keeps the transparent areas around the text.
            Bitmap bm = Bitmap.createBitmap(scrollContainer.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            scrollContainer.draw(canvas);
            return bm;
        } else {
            return null;
        }
    }

    public String getText() {
        return inputView.getText() != null ? inputView.getText().toString() : "";
    }

    public SolidFill getTextBgColor() {
        return textBgColor;
    }

    public SingleColorFill getTextColor() {
        return textColor;
    }

    public ShadowColorFill getTextShadow() {
        return textShadow;
    }

    public BlurFill getTextStrokeColor() {
        return textStrokeColor;
    }

    public Bitmap getScreenshot() {
        return getScrollScreenShot();
    }

    public ColorFill pickRandomStyle() {
        // Only returns a palette entry; the current style is left unchanged.
        return colors.get(RandomUtils.nextInt(0, colors.size()));
    }

    public void setStyles(
            SingleColorFill textColor,
            BlurFill textStrokeColor,
            SolidFill textBgColor,
            ShadowColorFill textShadow
    ) {
        applyStyles(textColor, textStrokeColor, textBgColor, textShadow, false);
    }

    public void applyStyles(
            SingleColorFill textColor,
            BlurFill textStrokeColor,
            SolidFill textBgColor,
            ShadowColorFill textShadow,
            boolean isCut
    ) {
        this.textColor = textColor;
        this.textStrokeColor = textStrokeColor;
        this.textBgColor = textBgColor;
        this.textShadow = textShadow;
        // refreshAll runs here, then setText runs it again and posts one more.
        refreshAll();
        setText(inputView.getText().toString());

        // For a cut, the text is set once more after the queued layout pass.
        if (isCut) {
            post(() -> refreshText());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getFontResId() {
        return fontResId;
    }

    public void setFontResId(@NonNull int fontResId) {
        // When the font fails to load, the exception is ignored, and the views and fontResId keep
        // the previous font.
        try {
            Typeface tf = ResourcesCompat.getFont(AppContext.getContext(), fontResId);
            inputView.setTypeface(tf);
            strokeView.setTypeface(tf);
            bgView.setTypeface(tf);
            this.fontResId = fontResId;
            refreshAll();
            post(() -> refreshAll());
        } catch (Exception e) {
        }
    }

    public void setFontSize(float textSize) {
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        strokeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        bgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        inputView.setGravity(gravity);
        strokeView.setGravity(gravity);
        bgView.setGravity(gravity);
        refreshAll();
        post(() -> refreshAll());
    }

    public void setStrokeWidth(int width) {
        // The width is also stored as textStrokeColor's radius, which updateStroke reads back as
        // an int.
        textStrokeColor.setRadius(width);
        Paint strokePaint = strokeView.getPaint();
        strokePaint.setStrokeWidth(width);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setText(String text) {
        // bgView is not set here; updateBgSpan in refreshAll copies the text into it.
        inputView.setText(text);
        strokeView.setText(text);
        // An empty text shows the hint on all three layers so that they keep matching sizes.
        // Otherwise the hints are cleared.
        if (TextUtils.isEmpty(text)) {
            inputView.setHint(R.string.subject_input_tip);
            strokeView.setHint(R.string.subject_input_tip);
            bgView.setHint(R.string.subject_input_tip);
        } else {
            inputView.setHint("");
            strokeView.setHint("");
            bgView.setHint("");
        }

        refreshAll();
        post(() -> refreshAll());
    }
}
