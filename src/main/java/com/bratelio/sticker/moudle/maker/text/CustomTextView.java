/*
 * Renders text styled by a Material's TextStyle in up to two passes over the TextView's own Paint.
 * setMaterial loads the font and keeps the text colour fill, and for gradient fills it also builds
 * a shader. onDraw draws an outline pass when the style's stroke fill is not BlurFill.DEFAULT. It
 * then draws the fill pass with either the gradient shader or the fill's first colour. copyFrom
 * moves material, tag and text from another instance.
 */
package com.bratelio.sticker.moudle.maker.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.calrolin.common.utils.DensityUtils;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.TextStyle;

import app.fill.BlurFill;
import app.fill.ColorFill;
import app.fill.ShadowColorFill;
import app.fill.SingleColorFill;
import core.AppContext;

public class CustomTextView extends AppCompatTextView {

    private Material material;
    private SingleColorFill textColorStyle;
    private LinearGradient gradientShader;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private ShadowColorFill getMaterialShadow() {
        if (material == null) {
            return null;
        }
        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) {
            return null;
        }
        return textStyle.getStyleTextShadow();
    }

    /**
     * Returns BlurFill.DEFAULT rather than null when no style exists; onDraw treats that value,
     * like null, as no outline.
     */
    private BlurFill getMaterialStroke() {
        if (material == null) {
            return BlurFill.DEFAULT;
        }

        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) {
            return BlurFill.DEFAULT;
        }
        return textStyle.getStyleTextStrokeColor();
    }

    public void copyFrom(CustomTextView textView) {
        setMaterial(textView.material);
        setTag(textView.getTag());
        setText(textView.getText());
    }

    public void init(AttributeSet attrs) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 描边
        Paint paint = getPaint();
        paint.setAntiAlias(true);

        ColorFill textStrokeStyle = getMaterialStroke();

        if (textStrokeStyle != null && textStrokeStyle != BlurFill.DEFAULT) {

            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setFakeBoldText(true);
            // Outline thickness follows the text size: 40px text gets a 4px stroke.
            paint.setStrokeWidth(getTextSize() / 10);

            ShadowColorFill textShadowStyle = getMaterialShadow();

            if (textShadowStyle != null) {
                // Paint.setShadowLayer removes the shadow when its first argument, the radius, is
                // 0, and offsetY is passed in that slot, so it is raised to 1 when colours exist.
                // This writes into the style object itself, so the change persists across draws.
                if (textShadowStyle.getColors().length > 0 && textShadowStyle.offsetY == 0) {
                    textShadowStyle.offsetY = 1;
                }

                paint.setShadowLayer(textShadowStyle.offsetY, textShadowStyle.radius, textShadowStyle.offsetX, textShadowStyle.getColor());

            } else {
                paint.clearShadowLayer();
            }

            setTextColor(textStrokeStyle.getFirstColor());
            super.onDraw(canvas);
        }

        // 内容填充颜色以及阴影
        paint.setFakeBoldText(false);
        paint.setStyle(Paint.Style.FILL);

        // 文本填充
        if (gradientShader != null) {
            paint.setShader(gradientShader);
        } else {
            paint.setShader(null);
            if (textColorStyle != null) {
                setTextColor(textColorStyle.getFirstColor());
            }
        }

        super.onDraw(canvas);
    }

    /**
     * A null material or missing text style returns early and leaves the earlier colour style and
     * shader in place. Font loading failures are ignored.
     */
    public void setMaterial(Material material) {
        this.material = material;

        if (material == null) {
            return;
        }

        TextStyle textStyle = material.getTextStyle();
        if (textStyle == null) {
            return;
        }

        try {
            setTypeface(ResourcesCompat.getFont(AppContext.get(), textStyle.getFontResId(getContext())));
        } catch (Exception ignore) {
        }

        this.textColorStyle = textStyle.getStyleTextColor();

        // The shader is built once with the size at call time; a later layout change does not
        // rebuild it.
        if (textColorStyle.isGradient()) {
            // Fall back to the screen size while the view is not laid out yet
            this.gradientShader = textColorStyle.createShader(getWidth() == 0 ? DensityUtils.getScreenWidth(AppContext.get()) : getWidth(),
                    getHeight() == 0 ? DensityUtils.getScreenHeight(AppContext.get()) : getHeight());
        } else {
            this.gradientShader = null;
        }
    }

}
