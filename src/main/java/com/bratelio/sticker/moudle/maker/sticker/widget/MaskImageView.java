/*
 * Clips a bitmap to the shape of a mask drawable. setImageWithMask stores the bitmap, decodes the
 * mask resource and redraws, and onDraw blends the two in an offscreen layer. Until both are set,
 * or after reset, it draws as a plain ImageView.
 */
package com.bratelio.sticker.moudle.maker.sticker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView {

    private Bitmap maskBitmap;

    private Bitmap bitmap;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private int maskRes;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_IN keeps the bitmap only where the mask drawn first has alpha, scaled by that alpha.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Clears only the mask; the bitmap stays, but onDraw falls back to normal drawing because
     * maskBitmap is null.
     */
    public void reset() {
        maskRes = 0;
        maskBitmap = null;
        invalidate();
    }

    public void setImageWithMask(Bitmap bitmap, int maskRes) {
        setBitmap(bitmap);
        setMaskRes(maskRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap == null || bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // Mask and bitmap are both stretched to the full view bounds, so aspect ratios are not
        // kept: a 100x50 mask in a 200x200 view is scaled 2x wide and 4x tall.
        Rect maskRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        Rect destRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(maskBitmap, maskRect, destRect, paint);

        paint.setXfermode(xfermode);

        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);

        paint.setXfermode(null);

        canvas.restore();
    }

    /**
     * If decoding throws, the previous mask stays. No invalidate happens here, so a standalone
     * call shows only on a later redraw.
     */
    public void setMaskRes(int maskRes) {
        this.maskRes = maskRes;

        try {
            maskBitmap = BitmapFactory.decodeResource(getResources(), this.maskRes);
        } catch (Exception e) {
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
