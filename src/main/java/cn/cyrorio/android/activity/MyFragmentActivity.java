/*
 * Subclasses share one lazily created CircleProgressDialog. The alias methods only forward to
 * showLoadingDialog and dismissLoadingDialog, so any change to dialog behaviour belongs in those
 * two.
 */
package cn.cyrorio.android.activity;

import android.support.v4.app.FragmentActivity;

import cn.cyrorio.android.widget.CircleProgressDialog;

/**
 * Base of the app's screens. One loading dialog serves all the show and dismiss names the screens
 * call, so a screen may show it under one name and dismiss it under another.
 */
public class MyFragmentActivity extends FragmentActivity {

    /**
     * Null until the first show; after that it is kept for the activity's lifetime and reused.
     */
    private CircleProgressDialog loadingDialog;

    /**
     * Shows the loading dialog, creating it on first use.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CircleProgressDialog(this);
        }
        // Calling show again reuses the same dialog instead of stacking a second one.
        loadingDialog.show();
    }

    /**
     * Closes the loading dialog; does nothing when it was never shown.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The aliases below forward to the two core methods.
     */
    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void showProgress() {
        showLoadingDialog();
    }

    public void dismissProgress() {
        dismissLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * The screens have no swipe-back gesture, so there is nothing to switch.
     */
    public void setSwipeBackEnable(boolean enable) {
    }
}
