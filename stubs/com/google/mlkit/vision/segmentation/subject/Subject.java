// Stand-in for com.google.mlkit.vision.segmentation.subject.Subject (ML Kit, not served here).
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

public class Subject {
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;
    private final Bitmap bitmap;

    Subject(int startX, int startY, int width, int height, Bitmap bitmap) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The subject's pixels over a transparent background, cropped to its box; null unless asked for. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
