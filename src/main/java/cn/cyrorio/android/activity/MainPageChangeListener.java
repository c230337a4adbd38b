/*
 * ViewPager listener of MainUIActivity that reacts only to page selection; scroll progress and
 * scroll state changes are ignored.
 */
package cn.cyrorio.android.activity;

import android.support.v4.view.ViewPager;

/**
 * Swiping or tapping a tab selects a page: the toolbar and tab art follow it, and the page view is
 * reported.
 */
class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainUIActivity activity;

    MainPageChangeListener(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The toolbar is updated first and the page view reported second, both with the newly
        // selected position.
        activity.updateToolBar(position);
        activity.reportPageView(position);
    }
}
