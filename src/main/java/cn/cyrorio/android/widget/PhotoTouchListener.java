package cn.cyrorio.android.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the auto scroll while a finger is on the photos and restarts it when the finger lifts.
 */
class PhotoTouchListener implements View.OnTouchListener {
    final PhotoViewPager pager;

    PhotoTouchListener(PhotoViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pager.startAutoScroll();
        } else {
            pager.stopAutoScroll();
        }
        return false;
    }
}
