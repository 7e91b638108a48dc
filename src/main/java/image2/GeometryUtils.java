package image2;

import android.content.Context;
import android.graphics.Point;

import com.calrolin.common.utils.DensityUtils;

/** Screen size and point distance for the photo editor canvas. */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    public static Point getScreenSize(Context context) {
        return new Point(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
