/*
 * Draws an image cut by a fixed foreground shape. onDraw composites the bitmap decoded by
 * setMaskRes with the bg_sticker_mask_foreground resource in an offscreen layer. Until both
 * bitmaps exist it falls back to plain ImageView drawing.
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

import com.wastickerkit.stickerkit.R;

public class MaskForegroundImageView extends AppCompatImageView {

    private Paint paint;
    private PorterDuffXfermode xfermode;
    private Bitmap maskBitmap;
    private Bitmap sourceBitmap;

    public MaskForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_OUT keeps the incoming foreground pixels only where the image already in the layer
        // is transparent, and drops that image itself. The result is the foreground shape with the
        // image's opaque area cut out.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null || maskBitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // The offscreen layer keeps the blend from touching whatever was already drawn beneath;
        // restore merges it back.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        Rect srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destRect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(sourceBitmap, srcRect, destRect, paint);

        paint.setXfermode(xfermode);

        srcRect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        canvas.drawBitmap(maskBitmap, srcRect, destRect, paint);

        paint.setXfermode(null);

        canvas.restore();
    }

    /**
     * The foreground bitmap is decoded once and reused, while each call decodes its resource into
     * sourceBitmap. Any exception leaves the earlier bitmaps unchanged, and nothing is invalidated
     * here, so the new image appears on the next redraw.
     */
    public void setMaskRes(int maskRes) {
        try {
            if (maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_sticker_mask_foreground);
            }
            sourceBitmap = BitmapFactory.decodeResource(getResources(), maskRes);
        } catch (Exception e) {
        }
    }

}
