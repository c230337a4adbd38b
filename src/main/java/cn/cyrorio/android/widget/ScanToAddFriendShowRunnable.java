/*
 * Runs the delayed half of ScanToAddFriendWindow's slide-in. It shows the hidden scan panel and
 * animates its translationY from minus screenHeight, one screen above, down to 0 over 300 ms.
 */
package cn.cyrorio.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

class ScanToAddFriendShowRunnable implements Runnable {
    final ScanToAddFriendWindow window;

    ScanToAddFriendShowRunnable(ScanToAddFriendWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.scanLayout.setVisibility(View.VISIBLE);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY",
                (float) -window.screenHeight,
                0);
        ObjectAnimator.ofPropertyValuesHolder(window.scanLayout,
                holder1).setDuration(300).start();
    }
}
