/*
 * Click handler that saves the edited user-info field on the owning activity, ignoring which view
 * was clicked.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class EditUserInfoSaveListener implements View.OnClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoSaveListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveEditedField();
    }
}
