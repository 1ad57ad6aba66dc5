package com.lanrilia.magic_cube.tools;

import android.content.res.Resources;

/**
 * dp to pixels at the screen's density.
 */
public class DensityUtil {

    public static int dpToPx(int dp) {
        return dip2pxRatio(dp);
    }

    public static int dip2pxRatio(float dp) {
        // 10 dp at density 1.5 gives 15 px, rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
