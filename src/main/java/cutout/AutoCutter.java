/*
 * Runs on-device subject segmentation over a bitmap asynchronously and reports through a callback.
 * On success the subjects are drawn onto a new transparent canvas of the source size, and the
 * fraction of covered pixels is measured; on failure the callback receives null. A fresh segmenter
 * client is made for each call and closed when the task completes, whether it succeeded or failed.
 */
package cutout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.subject.Subject;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;

import java.util.List;

/**
 * Cuts the subjects out of a photo with the subject segmenter. The result is the subjects over
 * transparency at the photo's size, paired with the share of the photo they cover (0..1); null when
 * no subject is found or the segmenter fails.
 */
public final class AutoCutter {

    public interface Callback {
        void onResult(Pair<Bitmap, Float> result);
    }

    private AutoCutter() {
    }

    public static void cut(Bitmap bitmap, Callback callback) {
        // Multiple-subject mode with per-subject bitmaps is needed because compose draws each
        // subject's own bitmap at its offset.
        SubjectSegmenterOptions options = new SubjectSegmenterOptions.Builder()
                .enableMultipleSubjects(new SubjectSegmenterOptions.SubjectResultOptions.Builder().enableSubjectBitmap().build())
                .build();
        SubjectSegmenter segmenter = SubjectSegmentation.getClient(options);
        // Rotation 0 takes the bitmap as already upright; the listeners run on the main thread,
        // which is the Task API default.
        segmenter.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(result -> callback.onResult(compose(bitmap, result.getSubjects())))
                .addOnFailureListener(e -> callback.onResult(null))
                .addOnCompleteListener(task -> segmenter.close());
    }

    private static Pair<Bitmap, Float> compose(Bitmap source, List<Subject> subjects) {
        if (subjects == null || subjects.isEmpty()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (Subject subject : subjects) {
            if (subject.getBitmap() != null) {
                // Each subject bitmap covers only that subject's bounding box, so it is placed at
                // its start offset; overlapping subjects simply draw over one another.
                canvas.drawBitmap(subject.getBitmap(), subject.getStartX(), subject.getStartY(), null);
            }
        }
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int covered = 0;
        for (int pixel : pixels) {
            // A pixel counts as covered when its alpha (the top 8 bits) is non-zero, so even faint
            // edge pixels are counted.
            if ((pixel >>> 24) != 0) {
                covered++;
            }
        }
        // For example, 12,000 covered pixels in a 200×300 image of 60,000 pixels gives 0.2.
        return new Pair<>(out, covered / (float) pixels.length);
    }
}
