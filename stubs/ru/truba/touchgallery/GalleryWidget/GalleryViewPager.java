// Stand-in for the TouchGallery library's GalleryViewPager: a ViewPager that reports a single tap
// on the current page and a touch held still as a long click (no pinch zoom).
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class GalleryViewPager extends ViewPager {

    /**
     * The current page's view, set by BasePagerAdapter.setPrimaryItem.
     */
    View currentView;
    private OnItemClickListener onItemClickListener;
    private float downX;
    private float downY;
    private final Runnable longPress = new LongPressRunnable(this);
    boolean longPressed;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * A tap is a touch that ends within the touch slop of where it began; one held there for the
     * long-press timeout is a long click instead.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean still = Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            longPressed = false;
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE || !still) {
            removeCallbacks(longPress);
            if (event.getActionMasked() == MotionEvent.ACTION_UP && onItemClickListener != null && still && !longPressed) {
                onItemClickListener.onItemClicked(currentView, getCurrentItem());
            }
        }
        return handled;
    }
}
