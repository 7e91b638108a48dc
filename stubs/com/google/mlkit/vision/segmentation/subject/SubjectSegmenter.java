// Stand-in for com.google.mlkit.vision.segmentation.subject.SubjectSegmenter (ML Kit, not served here): a plain
// cut-out with no model. The background colour is the mean of the image's border pixels; a pixel belongs to
// the subject when it is opaque and differs from that colour by more than a fixed distance. The one subject
// is the box around those pixels, and its bitmap keeps them over transparency. No such pixel: no subject.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class SubjectSegmenter {
    private static final int DISTANCE = 48;
    private final SubjectSegmenterOptions options;

    SubjectSegmenter(SubjectSegmenterOptions options) {
        this.options = options;
    }

    public Task<SubjectSegmentationResult> process(InputImage image) {
        try {
            return Task.forResult(segment(image.getBitmapInternal()));
        } catch (RuntimeException e) {
            return Task.forException(e);
        }
    }

    public void close() {
    }

    private SubjectSegmentationResult segment(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = px[y * w + x];
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
            }
        }
        for (int y = 1; y < h - 1; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = px[y * w + x];
                r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
            }
        }
        int br = (int) (r / Math.max(n, 1)), bg = (int) (g / Math.max(n, 1)), bb = (int) (b / Math.max(n, 1));
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                int dr = Color.red(c) - br, dg = Color.green(c) - bg, db = Color.blue(c) - bb;
                boolean subject = Color.alpha(c) > 0 && dr * dr + dg * dg + db * db > DISTANCE * DISTANCE;
                if (subject) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                } else {
                    px[y * w + x] = Color.TRANSPARENT;
                }
            }
        }
        List<Subject> subjects = new ArrayList<>();
        if (maxX >= 0) {
            int sw = maxX - minX + 1, sh = maxY - minY + 1;
            Bitmap bitmap = null;
            if (options.multipleSubjects != null && options.multipleSubjects.subjectBitmap) {
                bitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(px, minY * w + minX, w, 0, 0, sw, sh);
            }
            subjects.add(new Subject(minX, minY, sw, sh, bitmap));
        }
        return new SubjectSegmentationResult(subjects);
    }
}
