/*
 * Static helpers that read the current resources' display metrics, so results follow the density
 * and size of the context passed in.
 */
package cn.cyrorio.android.util;

import android.content.Context;

/**
 * Screen size and dp to pixel conversion. dip2px, dp2px and dpToPx are one conversion under the
 * names the callers use: 10dp at density 3 gives 30px.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 1.5dp at density
        // 1.5 is 2.25, plus 0.5 is 2.75, cast to 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Raw pixel sizes from the display metrics, with no dp conversion applied.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
