/*
 * Converts dp to pixels by passing the value to DensityUtils.dpToPixel.
 */
package app.util3;

import com.calrolin.common.utils.DensityUtils;

public abstract class DimensUtils {
	public static final int dpToPx(int dp) {
		return DensityUtils.dpToPixel(dp);
	}
}
