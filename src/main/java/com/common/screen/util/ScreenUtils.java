package com.common.screen.util;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen measurements in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The real size of the default display: first is the width, second the height. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /** The height of the system status bar, or 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
