package cn.cyrorio.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the window once its slide-out animation has ended.
 */
class BecomeFriendDismissListener extends AnimatorListenerAdapter {
    final BecomeFriendWindow window;

    BecomeFriendDismissListener(BecomeFriendWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.dismiss();
    }
}
