/*
 * Outlines a bitmap with a solid-color border and orders segmentation subjects by bitmap size.
 * drawBorder pads the source through padBitmap and stamps a tinted copy around a circle of radius
 * borderWidth. It then draws the untinted copy on top. It returns null when cancelled or when any
 * step throws. sortByArea sorts the list in place, largest bitmap area first.
 */
package io;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;

import com.google.mlkit.vision.segmentation.subject.Subject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DrawUtils {


    public static Bitmap drawBorder(AtomicBoolean cancel, Bitmap origin, int borderColor, float borderWidth) {
        Bitmap drawBitmap = null;
        try {
            Log.d("drawBorder", "borderWidth = " + borderWidth + " width = "
                    + origin.getWidth() + " height = " + origin.getHeight());
            /***
             * Produce a 'shadow array' for our simulated outer border
             * This is done by drawing the shadow many times in a ring
             */
            Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The padding leaves room for the shifted copies. With borderWidth 5 and a 100×80
            // source, the padded bitmap is 120×100 with the image at (10, 10), so shifts of up to
            // 5 stay inside it.
            Bitmap alphaBitmap = padBitmap(origin, borderWidth);
            drawBitmap = Bitmap.createBitmap(
                    alphaBitmap.getWidth(),
                    alphaBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas shadowCanvas = new Canvas(drawBitmap);
            // SRC_IN with the border color keeps each pixel's alpha but replaces its color, so
            // every stamp is a solid silhouette.
            basePaint.setColorFilter(new PorterDuffColorFilter(borderColor, PorterDuff.Mode.SRC_IN));
            // Steps of 15 degrees give 24 stamps. At 0 degrees with borderWidth 5, a copy shifts
            // by (5, 0).
            for (int angle = 0; angle < 360; angle += 15) {
                // Cancellation is checked before each stamp, and the partly drawn bitmap is
                // dropped.
                if (cancel.get()) return null;
                shadowCanvas.drawBitmap(
                        alphaBitmap,
                        (float) (borderWidth * Math.cos(Math.toRadians(angle))),
                        (float) (borderWidth * Math.sin(Math.toRadians(angle))),
                        basePaint
                );
            }
            basePaint.setColorFilter(null);
            // Drawing the original last with no filter covers the silhouettes inside the shape, so
            // only the outer ring stays visible.
            shadowCanvas.drawBitmap(alphaBitmap, 0, 0, basePaint);
        } catch (Throwable t) {
            t.printStackTrace();
            // Any Throwable, including an allocation failure in createBitmap, is printed and
            // reported as null.
            return null;
        }
        return drawBitmap;
    }

    private static Bitmap padBitmap(Bitmap toPad, float borderWidth) {
        // The cast truncates: a borderWidth of 2.3 gives 9 pixels in total, while the image is
        // drawn at 4.6.
        final int paddingOffset = (int) (4.0F * borderWidth);
        Bitmap paddedBitmap = Bitmap.createBitmap(
                toPad.getWidth() + paddingOffset,
                toPad.getHeight() + paddingOffset,
                Bitmap.Config.ARGB_8888
        );
        Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Canvas shadowCanvas = new Canvas(paddedBitmap);
        shadowCanvas.drawBitmap(toPad, borderWidth * 2, borderWidth * 2, basePaint);
        return paddedBitmap;
    }

    public static void sortByArea(List<Subject> list) {
        Collections.sort(list, new BitmapAreaComparator());
    }

    public static class BitmapAreaComparator implements Comparator<Subject> {

        @Override
        public int compare(Subject b1, Subject b2) {
            try {
                int area1 = b1.getBitmap().getWidth() * b1.getBitmap().getHeight();
                int area2 = b2.getBitmap().getWidth() * b2.getBitmap().getHeight();
                // Subtracting in this order sorts descending. Areas of 50 for b1 and 200 for b2
                // give 150, which places b2 first.
                int result = area2 - area1;
                Log.d("DrawUtils", "compare result = " + result);
                return result;
            } catch (Throwable ignored) {
            }
            // Any failure, such as a null bitmap, makes the pair compare as equal.
            return 0;
        }
    }
}
