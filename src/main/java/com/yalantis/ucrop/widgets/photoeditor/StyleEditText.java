/*
 * Shows one piece of styled text as three stacked TextViews taken from an inflated layout inside a
 * ScrollView: the main text with a solid colour or gradient shader, a copy drawn with a STROKE
 * paint as an outline, and a copy carrying a RoundedBackgroundSpan. Style setters store the style
 * objects in fields and call refreshAll, which rebuilds shadow, shader, stroke and background in
 * that order. A second refreshAll is then posted, because view sizes are zero before the first
 * layout. The static applyRegionTransform places a bitmap from a Region given in 512-unit
 * coordinates, and getScrollScreenShot renders the scroll content to a bitmap.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.yalantis.ucrop.R;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.TextStyle;

import app.fill.RoundedBackgroundSpan;

import java.util.List;

public class StyleEditText extends RelativeLayout {
    private final String tag = StyleEditText.class.getSimpleName();
    private ColorFill textColor = new ColorFill(getResources().getColor(R.color.m));
    private TextGlow textStrokeColor = TextGlow.DEFAULT;
    private ColorPreset textBgColor = ColorPreset.EMPTY;
    /**
     * Null means no shadow; updateShadow clears both shadow layers in that case.
     */
    private TextShadow textShadow = null;
    private int fontResId = R.font.a;
    /**
     * Kept so that updateBgSpan can pass the current alignment to the background span.
     */
    private int gravity = Gravity.CENTER;
    private final List colors = TextStyle.getColors();
    /**
     * Horizontal padding in pixels for the main and stroke views; it is also handed to the
     * background span so its box matches them.
     */
    private final int padding = com.calrolin.common.utils.DensityUtils.dpToPx(12.0F);
    private ScrollView scrollView;
    private TextView mainTextView;
    private TextView strokeTextView;
    private TextView shadowTextView;

    // Maps the region's 512-based coordinates onto the preview; when isSlice is set,
    // the bitmap is shifted and shrunk so that it stays inside the padded preview area.
    public static void applyRegionTransform(Matrix matrix, Bitmap bitmap, float preViewSize, Region region, boolean isSlice) {
        // Example: with a preview of 1024, scale_w is 2, so a region centred at (256,256) lands at
        // (512,512); a 200x100 bitmap is then drawn from (412,462).
        float scale_w = preViewSize / 512.0F;
        float dstCenterX = (float) region.getCx() * scale_w;
        float dstCenterY = (float) region.getCy() * scale_w;
        float dstDrawX = (float) region.getCx() * scale_w - (float) bitmap.getWidth() / 2.0F;
        float dstDrawY = (float) region.getCy() * scale_w - (float) bitmap.getHeight() / 2.0F;
        matrix.reset();
        matrix.setTranslate(dstDrawX, dstDrawY);
        // The pivot is the bitmap centre after translation, which equals the destination centre,
        // so rotation and the later scale both turn about the same point.
        matrix.postRotate(region.getRotation(), dstDrawX + (float) bitmap.getWidth() / 2.0F, dstDrawY + (float) bitmap.getHeight() / 2.0F);
        float scale = region.getScale();
        // A zero or negative region scale is treated as 1 rather than collapsing or flipping the
        // bitmap.
        if (scale <= 0.0F) {
            scale = 1.0F;
        }
        matrix.postScale(scale, scale, (float) region.getCx() * scale_w, (float) region.getCy() * scale_w);
        if (isSlice) {
            // The margin is one fifteenth of the preview, about 68.3 px for 1024, leaving a usable
            // band from 68.3 to about 955.7.
            float padding = preViewSize / 15.0F;
            float bmpWidth = (float) bitmap.getWidth();
            float bmpHeight = (float) bitmap.getHeight();
            float[] src = new float[]{0.0F, 0.0F, bmpWidth, 0.0F, bmpWidth, bmpHeight, 0.0F, bmpHeight};
            float[] dst = new float[8];
            matrix.mapPoints(dst, src);
            float left = minOf(dst[0], dst[2], dst[4], dst[6]);
            float top = minOf(dst[1], dst[3], dst[5], dst[7]);
            float right = maxOf(dst[0], dst[2], dst[4], dst[6]);
            float bottom = maxOf(dst[1], dst[3], dst[5], dst[7]);
            float safeWidth = preViewSize - padding;
            float safeHeight = preViewSize - padding;
            // Maps the four corners, takes their axis-aligned bounds and shifts each axis
            // independently using computeOffset.
            float dx = computeOffset(left, right, padding, safeWidth);
            float dy = computeOffset(top, bottom, padding, safeHeight);
            matrix.postTranslate(dx, dy);
            float newCenterX = dstCenterX + dx;
            float newCenterY = dstCenterY + dy;
            matrix.mapPoints(dst, src);
            left = minOf(dst[0], dst[2], dst[4], dst[6]);
            top = minOf(dst[1], dst[3], dst[5], dst[7]);
            right = maxOf(dst[0], dst[2], dst[4], dst[6]);
            bottom = maxOf(dst[1], dst[3], dst[5], dst[7]);
            float minX = padding;
            float minY = padding;
            float maxX = preViewSize - padding;
            float maxY = preViewSize - padding;
            boolean needScale = false;
            float outLeft = 0.0F;
            float outTop = 0.0F;
            float outRight = 0.0F;
            float outBottom = 0.0F;
            // Only the left and top overflow values are used for the scales below; each is the
            // larger of that axis's two edge overflows, clamped at zero.
            if (left < minX || top < minY || right > maxX || bottom > maxY) {
                needScale = true;
                outLeft = maxOf(0.0F, padding - left, right - maxX);
                outTop = maxOf(0.0F, padding - top, bottom - maxY);
            }
            if (needScale) {
                float scaleX = 1.0F;
                float scaleY = 1.0F;
                if (outLeft > 0.0F) {
                    // Scaling about the centre trims each side by half of the width lost, so
                    // shrinking by 2*overflow/width removes the overflow. Example: bounds 40..1000
                    // with a margin of 68.3 give an overflow of 44.3, so the scale is 1 -
                    // 44.3/960*2, about 0.908.
                    scaleX = 1.0F - outLeft / (right - left) * 2.0F;
                }
                if (outTop > 0.0F) {
                    scaleY = 1.0F - outTop / (bottom - top) * 2.0F;
                }
                // Both axes share the smaller factor so the aspect ratio is kept.
                float finalScale = minOf(scaleX, scaleY);
                matrix.postScale(finalScale, finalScale, newCenterX, newCenterY);
                matrix.mapPoints(dst, src);
                left = minOf(dst[0], dst[2], dst[4], dst[6]);
                top = minOf(dst[1], dst[3], dst[5], dst[7]);
                right = maxOf(dst[0], dst[2], dst[4], dst[6]);
                bottom = maxOf(dst[1], dst[3], dst[5], dst[7]);
                // After the shrink these values measure spare gaps inside the margin, not
                // overflow.
                outLeft = maxOf(0.0F, left - padding);
                outTop = maxOf(0.0F, top - padding);
                outRight = maxOf(0.0F, maxX - right);
                outBottom = maxOf(0.0F, maxY - bottom);
                float adjustDx = 0.0F;
                float adjustDy = 0.0F;
                // Partly undoes the earlier shift: if the bitmap had been pushed right, it moves
                // back left by at most the left gap, and likewise on each other side.
                if (dx > 0.0F && outLeft > 0.0F) {
                    adjustDx = -minOf(outLeft, dx);
                } else if (dx < 0.0F && outRight > 0.0F) {
                    adjustDx = minOf(-dx, outRight);
                }

                if (dy > 0.0F && outTop > 0.0F) {
                    adjustDy = -minOf(outTop, dy);
                } else if (dy < 0.0F && outBottom > 0.0F) {
                    adjustDy = minOf(-dy, outBottom);
                }

                matrix.postTranslate(adjustDx, adjustDy);
            }
        }

    }

    private static float maxOf(float... values) {
        // Starts at -Float.MAX_VALUE, which is returned when no values are given; NaN values never
        // replace the running result.
        float max = -3.4028235E38F;

        for (float v : values) {
            if (v > max) {
                max = v;
            }
        }

        return max;
    }

    /**
     * Mirror of maxOf: starts at Float.MAX_VALUE, which is returned for no values.
     */
    private static float minOf(float... values) {
        float min = Float.MAX_VALUE;

        for (float v : values) {
            if (v < min) {
                min = v;
            }
        }

        return min;
    }

    // Offset that moves the span [min, max] towards the bounds [lo, hi].
    private static float computeOffset(float min, float max, float lo, float hi) {
        // Low side overflows and the high side has room. Example: lo 10, hi 90, span 0..85 needs
        // 10 and has 5 of room, so it moves 5 + 2.5 = 7.5, leaving 2.5 of overflow on each side.
        if (min < lo && max < hi) {
            float shiftLeft = lo - min;
            float shiftRight = hi - max;
            return shiftLeft < shiftRight ? shiftLeft : shiftRight + (shiftLeft - shiftRight) / 2.0F;
        } else if (max > hi && min > lo) {
            float shiftRight = max - hi;
            float shiftLeft = min - lo;
            return shiftRight < shiftLeft ? -shiftRight : -(shiftLeft + (shiftRight - shiftLeft) / 2.0F);
        } else if (min < lo && max > hi) {
            float shiftRight = max - hi;
            float shiftLeft = lo - min;
            return shiftRight > shiftLeft ? -(shiftRight - shiftLeft) / 2.0F : (shiftLeft - shiftRight) / 2.0F;
        } else {
            return 0.0F;
        }
    }

    public StyleEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The three views must be found before setFontResId below, because it sets their typefaces
        // and triggers refreshAll.
        LayoutInflater.from(context).inflate(R.layout.l, this);
        this.scrollView = this.findViewById(R.id.U);
        this.mainTextView = this.findViewById(R.id.D);
        this.strokeTextView = this.findViewById(R.id.a0);
        this.shadowTextView = this.findViewById(R.id.b);
        // Stroke style is set once here; later stroke changes only alter the width through
        // setStrokeWidth.
        TextPaint paint = this.strokeTextView.getPaint();
        paint.setStrokeWidth(8.0F);
        paint.setStyle(Paint.Style.STROKE);
        this.strokeTextView.setPadding(this.padding, 0, this.padding, 0);
        this.mainTextView.setPadding(this.padding, 0, this.padding, 0);
        this.setFontResId(R.font.a);
    }

    private void refreshText() {
        // Re-setting the current text repeats setText's hint handling and its immediate and posted
        // refresh.
        String text = this.mainTextView.getText().toString();
        this.setText(text);
    }

    private void updateBgSpan() {
        int mode = this.textBgColor.getType();
        // Only types 1 and 2 draw a background. The span covers the whole text and is sized from
        // the view's current width and height, which are zero before layout.
        if (mode == 1 || mode == 2) {
            this.shadowTextView.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(this.mainTextView.getText());
            RoundedBackgroundSpan span = new RoundedBackgroundSpan(this.shadowTextView, this.gravity, ViewCompat.getLayoutDirection(this.strokeTextView), this.textBgColor, this.shadowTextView.getWidth(), this.shadowTextView.getHeight(), this.padding);
            ss.setSpan(span, 0, this.mainTextView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.shadowTextView.setText(ss);
        } else {
            // While hidden, the view still receives the same text, drawn in transparent colour.
            this.shadowTextView.setVisibility(View.INVISIBLE);
            this.shadowTextView.setTextColor(this.getResources().getColor(android.R.color.transparent));
            this.shadowTextView.setText(this.mainTextView.getText());
        }

    }

    private void updateTextShader() {
        if (this.textColor.isGradient()) {
            // Before measurement the width is 0, so the screen size is used instead; the posted
            // refreshAll rebuilds the shader with the real size.
            int surfaceWidth = this.mainTextView.getWidth() == 0 ? com.calrolin.common.utils.DensityUtils.getScreenWidth(core.AppContext.getContext()) : this.mainTextView.getWidth();
            int surfaceHeight = this.mainTextView.getHeight() == 0 ? com.calrolin.common.utils.DensityUtils.getScreenHeight(core.AppContext.getContext()) : this.mainTextView.getHeight();
            Shader shader = this.textColor.createShader(surfaceWidth, surfaceHeight);
            this.mainTextView.getPaint().setShader(shader);
        } else {
            // The shader must be cleared, or it would keep overriding the solid colour set below.
            this.mainTextView.getPaint().setShader(null);
            this.mainTextView.setTextColor(this.textColor.getColor());
            this.mainTextView.setHintTextColor(this.textColor.getColor());
        }

    }

    private void updateShadow() {
        if (this.textShadow == null || this.textShadow.getColors().length < 1) {
            this.mainTextView.setShadowLayer(0.0F, 0.0F, 0.0F, Color.parseColor("#00000000"));
            this.strokeTextView.setShadowLayer(0.0F, 0.0F, 0.0F, Color.parseColor("#00000000"));
            return;
        }

        // setShadowLayer removes the shadow when the radius is 0, so a zero radius is raised to 1.
        // This changes the shared TextShadow object itself.
        if (this.textShadow.getColors().length > 0 && this.textShadow.radius == 0.0F) {
            this.textShadow.radius = 1.0F;
        }

        // Exactly one view casts the shadow: the main text when the glow type is 0, otherwise the
        // outline view, so the shadow follows the outermost drawn shape.
        if (this.textStrokeColor.getType() == 0) {
            this.mainTextView.setShadowLayer(this.textShadow.radius, this.textShadow.dx, this.textShadow.dy, this.textShadow.getColor());
            this.strokeTextView.setShadowLayer(0.0F, 0.0F, 0.0F, Color.parseColor("#00000000"));
        } else {
            this.mainTextView.setShadowLayer(0.0F, 0.0F, 0.0F, Color.parseColor("#00000000"));
            this.strokeTextView.setShadowLayer(this.textShadow.radius, this.textShadow.dx, this.textShadow.dy, this.textShadow.getColor());
        }

    }

    private void updateStroke() {
        String text = this.mainTextView.getText().toString();
        if (this.textStrokeColor.getType() != 1) {
            // setStrokeWidth also writes the radius into textStrokeColor, so non-outline types end
            // with a radius of 0.
            this.setStrokeWidth(0);
            this.strokeTextView.setTextColor(Color.parseColor("#FFFFFF"));
            this.strokeTextView.setHintTextColor(Color.parseColor("#FFFFFF"));
            this.strokeTextView.setText(text);
        } else {
            // The float radius is truncated to a whole pixel width.
            this.setStrokeWidth((int) this.textStrokeColor.getRadius());
            this.strokeTextView.setTextColor(this.textStrokeColor.getColor());
            this.strokeTextView.setHintTextColor(this.textStrokeColor.getColor());
            this.strokeTextView.setText(text);
        }

    }

    private void refreshAll() {
        // updateShadow reads the glow type, and the later steps copy the main view's current text,
        // so they run after the fields are assigned.
        this.updateShadow();
        this.updateTextShader();
        this.updateStroke();
        this.updateBgSpan();
        this.invalidate();
        this.requestLayout();
    }

    public Bitmap getScrollScreenShot() {
        if (this.scrollView == null) {
            return null;
        } else {
            int h = 0;

            // The bitmap height is the sum of the heights of all scroll children; it returns null
            // when that sum or the scroll width is 0, for example before layout.
            for (int i = 0; i < this.scrollView.getChildCount(); ++i) {
                h += this.scrollView.getChildAt(i).getHeight();
            }

            if (this.scrollView.getWidth() > 0 && h > 0) {
                Bitmap bitmap = Bitmap.createBitmap(this.scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                this.scrollView.draw(canvas);
                return bitmap;
            } else {
                return null;
            }
        }
    }

    public Bitmap getScreenShot() {
        return getScrollScreenShot();
    }

    public String getText() {
        // Never returns null; a null text gives an empty string.
        return this.mainTextView.getText() != null ? this.mainTextView.getText().toString() : "";
    }

    public void setStyles(ColorFill textColor, TextGlow textStrokeColor, ColorPreset textBgColor, TextShadow textShadow) {
        this.setStylesAndRefresh(textColor, textStrokeColor, textBgColor, textShadow, false);
    }

    /**
     * The passed objects are stored as they are, and later calls such as setStrokeWidth and
     * updateShadow change them in place.
     */
    public void setStylesAndRefresh(ColorFill textColor, TextGlow textStrokeColor, ColorPreset textBgColor, TextShadow textShadow, boolean forceRefresh) {
        this.textColor = textColor;
        this.textStrokeColor = textStrokeColor;
        this.textBgColor = textBgColor;
        this.textShadow = textShadow;
        this.refreshAll();
        // setText refreshes again, both now and after the next layout; forceRefresh adds one more
        // posted pass.
        this.setText(this.mainTextView.getText().toString());
        if (forceRefresh) {
            this.post(() -> {
                this.refreshText();
            });
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setFontResId(@NonNull int fontResId) {
        try {
            Context ctx = core.AppContext.getContext();
            // All three views get the same typeface so the outline and background line up with the
            // text. Any exception is ignored, which leaves the previous font and fontResId in
            // place.
            Typeface typeface = ResourcesCompat.getFont(ctx, fontResId);
            this.mainTextView.setTypeface(typeface);
            this.strokeTextView.setTypeface(typeface);
            this.shadowTextView.setTypeface(typeface);
            this.fontResId = fontResId;
            this.refreshAll();
            this.post(() -> {
                this.refreshAll();
            });
        } catch (Exception ignored) {
        }

    }

    public void setFontSize(float size) {
        // Sizes are in sp. No refresh happens here, so the shader and background span keep their
        // old sizes until the next style or text call.
        this.mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        this.strokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        this.shadowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        this.mainTextView.setGravity(gravity);
        this.strokeTextView.setGravity(gravity);
        this.shadowTextView.setGravity(gravity);
        this.refreshAll();
        this.post(() -> {
            this.refreshAll();
        });
    }

    public void setStrokeWidth(int width) {
        // The width is also stored as the glow radius, so getTextStrokeColor reflects it.
        this.textStrokeColor.setRadius((float) width);
        TextPaint paint = this.strokeTextView.getPaint();
        paint.setStrokeWidth((float) width);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setText(String text) {
        this.mainTextView.setText(text);
        this.strokeTextView.setText(text);
        // An empty text shows the hint on all three views, so each layer keeps the same size while
        // empty.
        if (TextUtils.isEmpty(text)) {
            this.mainTextView.setHint(R.string.a);
            this.strokeTextView.setHint(R.string.a);
            this.shadowTextView.setHint(R.string.a);
        } else {
            this.mainTextView.setHint("");
            this.strokeTextView.setHint("");
            this.shadowTextView.setHint("");
        }

        this.refreshAll();
        // Runs after the next layout, when real view sizes exist for the shader and the span.
        this.post(() -> {
            this.refreshAll();
        });
    }

    public int getFontResId() {
        return this.fontResId;
    }

    public ColorPreset getTextBgColor() {
        return this.textBgColor;
    }

    public ColorFill getTextColor() {
        return this.textColor;
    }

    /**
     * May be null, meaning no shadow.
     */
    public TextShadow getTextShadow() {
        return this.textShadow;
    }

    public TextGlow getTextStrokeColor() {
        return this.textStrokeColor;
    }
}
