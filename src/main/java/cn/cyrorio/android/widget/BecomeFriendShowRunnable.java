/*
 * Runs the delayed half of BecomeFriendWindow's slide-in. It makes the hidden panel visible and
 * animates its translationY from minus screenHeight, one full screen above its rest position, down
 * to 0 over 300 ms.
 */
package cn.cyrorio.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

class BecomeFriendShowRunnable implements Runnable {
    final BecomeFriendWindow window;

    BecomeFriendShowRunnable(BecomeFriendWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        // animateIn hid the panel before posting this runnable, so the panel has to be shown again
        // here.
        window.windowLayout.setVisibility(View.VISIBLE);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY",
                (float) -window.screenHeight,
                0);
        ObjectAnimator.ofPropertyValuesHolder(window.windowLayout, holder1).setDuration(300).start();
    }
}
