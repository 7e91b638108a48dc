/*
 * Keeps one bitmap and one Matrix mapping photo pixels to view pixels, recomputed by fitPhoto on
 * every draw and cut. Touches are recorded in view coordinates into both a freehand Path and a
 * bounding rectangle. On lift, cutOut maps the chosen shape back into photo space through the
 * inverted matrix, clips a new bitmap to it and writes it to a fixed cache file. setPhoto and
 * setMode each discard the pending outline.
 */
package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import app.util.BitmapUtils;
import app.util.FileUtils;

/**
 * The photo cut-out canvas. The photo is shown fitted in the view. In mode 1 (manual) the outline
 * drawn with a finger, in mode 2 (crop) the rectangle dragged out, is cut out of the photo when the
 * finger lifts and saved as a WebP; mode 0 only shows the photo. A cut too small to keep asks the
 * listener to start over.
 */
public class CutoutView extends View {

    public interface OnCutoutListener {
        void onCutoutConfirm();

        void onCutoutCancelRequest();
    }

    public interface OnSaveCompleteListener {
        void onSaveComplete(String path);
    }

    /**
     * Minimum width and height, in photo pixels after clipping to the photo, below which a cut is
     * rejected.
     */
    private static final float MIN_SIZE = 8f;

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix photoToView = new Matrix();
    private final Path outline = new Path();
    private final RectF cropRect = new RectF();
    private Bitmap photo;
    private int mode;
    private float startX;
    private float startY;
    private OnCutoutListener cutoutListener;
    private OnSaveCompleteListener saveCompleteListener;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setOnCutoutListener(OnCutoutListener listener) {
        cutoutListener = listener;
    }

    public void setOnSaveCompleteListener(OnSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        clearOutline();
    }

    public void setMode(int mode) {
        this.mode = mode;
        clearOutline();
    }

    private void clearOutline() {
        outline.reset();
        cropRect.setEmpty();
        invalidate();
    }

    private void fitPhoto() {
        photoToView.reset();
        if (photo == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the photo: a 1000x500 photo in a 500x500 view
        // scales by 0.5 to 500x250, offset 125 down.
        photoToView.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo == null || photo.isRecycled()) {
            return;
        }
        fitPhoto();
        canvas.drawBitmap(photo, photoToView, null);
        if (mode == 1) {
            canvas.drawPath(outline, outlinePaint);
        } else if (mode == 2) {
            canvas.drawRect(cropRect, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in mode 0 or without a photo lets the touch fall through to views below.
        if (photo == null || (mode != 1 && mode != 2)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearOutline();
                startX = x;
                startY = y;
                outline.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(x, y);
                // Both shapes are tracked on every move whatever the mode, and cutOut picks one by
                // mode.
                cropRect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                outline.close();
                // A tap with no move leaves cropRect empty and the path a single point, so cutOut
                // rejects it as too small.
                cutOut();
                return true;
            default:
                return true;
        }
    }

    /** Cuts the outline (mode 1) or the rectangle (mode 2) out of the photo and saves it. */
    private void cutOut() {
        Path shape = new Path();
        if (mode == 1) {
            shape.set(outline);
        } else {
            shape.addRect(cropRect, Path.Direction.CW);
        }
        Matrix viewToPhoto = new Matrix();
        // The matrix is refit here because the view may have resized since the last draw;
        // inverting it turns view coordinates into photo pixels.
        fitPhoto();
        photoToView.invert(viewToPhoto);
        shape.transform(viewToPhoto);
        RectF bounds = new RectF();
        shape.computeBounds(bounds, true);
        // intersect trims bounds to the photo in place, so a stroke that leaves the photo area
        // keeps only the part over the image.
        boolean overlaps = bounds.intersect(0, 0, photo.getWidth(), photo.getHeight());
        if (!overlaps || bounds.width() < MIN_SIZE || bounds.height() < MIN_SIZE) {
            clearOutline();
            if (cutoutListener != null) {
                cutoutListener.onCutoutCancelRequest();
            }
            return;
        }
        // The cast truncates: bounds of 10.7 by 20.3 give a 10x20 bitmap.
        Bitmap result = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the bounds' top-left puts that photo point at the bitmap origin, so the
        // clipped shape lands inside the new bitmap and pixels outside it stay transparent.
        canvas.translate(-bounds.left, -bounds.top);
        canvas.clipPath(shape);
        canvas.drawBitmap(photo, 0, 0, null);

        String dir = FileUtils.CACHE_DIR + File.separator + "temp";
        FileUtils.createDirs(dir);
        // Each cut overwrites the same file in the cache temp folder.
        String path = dir + File.separator + ".cut_result.webp";
        boolean saved = BitmapUtils.saveBitmapAsWebp(result, path);
        result.recycle();
        clearOutline();
        if (cutoutListener != null) {
            // Confirm fires even when saving failed; the path is delivered only when the WebP was
            // written.
            cutoutListener.onCutoutConfirm();
        }
        if (saved && saveCompleteListener != null) {
            saveCompleteListener.onSaveComplete(path);
        }
    }
}
