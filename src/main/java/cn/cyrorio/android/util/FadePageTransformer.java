/*
 * Page transformer for a ViewPager that sets each page's alpha from its position.
 */
package cn.cyrorio.android.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages by their distance from the centre: fully shown in place, gone one page away.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Position -0.3 gives alpha 0.7; position 2 is capped at 1 by min and gives 0.
        page.setAlpha(1 - Math.min(1, Math.abs(position)));
    }
}
