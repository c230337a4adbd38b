package cn.cyrorio.android.widget;

/**
 * Turns to the next photo and posts itself again after the delay.
 */
class AutoScrollTask implements Runnable {
    final PhotoViewPager pager;

    AutoScrollTask(PhotoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        if (pager.autoScrollEnabled) {
            pager.viewPager.setCurrentItem(pager.currentPosition + 1, true);
            pager.startAutoScroll();
        }
    }
}
