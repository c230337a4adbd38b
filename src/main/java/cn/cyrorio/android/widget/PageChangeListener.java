package cn.cyrorio.android.widget;

import android.support.v4.view.ViewPager;

/**
 * Hands each selected page to the pager, which moves the dots and wraps around at the copies.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoViewPager pager;

    PageChangeListener(PhotoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        pager.setPosition(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
