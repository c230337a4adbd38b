/*
 * Finishes the password-reset activity when the left button of its custom toolbar is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class ForgetPasswordToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final ForgetPasswordActivity activity;
    ForgetPasswordToolBarListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
