/*
 * Reads the screen size from resources for column calculations.
 */
package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * True from API 13, where the configuration reports the screen's width.
     */
    public static boolean supportsAdaptiveColumns(Context context) {
        // screenWidthDp exists from API 13; the version check runs first, and an undefined width
        // also gives false.
        return Build.VERSION.SDK_INT >= 13 && context.getResources().getConfiguration().screenWidthDp
                != Configuration.SCREEN_WIDTH_DP_UNDEFINED;
    }

    /**
     * The display's shorter side in pixels.
     */
    public static int getBaseWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the smaller side keeps the value the same in both orientations: 1440 by 1080
        // gives 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
