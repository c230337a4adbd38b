package cn.cyrorio.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the window once its slide-out animation has ended.
 */
class ShareMenuDismissListener extends AnimatorListenerAdapter {
    final ShareMenuWindow window;

    ShareMenuDismissListener(ShareMenuWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.dismiss();
    }
}
