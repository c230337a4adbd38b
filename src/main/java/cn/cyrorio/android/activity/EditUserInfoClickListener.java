/*
 * Click handler that tells the owning edit-user-info activity to hide its popup window, for any
 * clicked view.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class EditUserInfoClickListener implements View.OnClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoClickListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hidePopupWindow();
    }
}
