/*
 * Handles the two buttons of the save-changes dialog in the user info editor. Each button
 * dismisses the dialog and then finishes the activity.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;

import cn.cyrorio.android.widget.PopupDialog;

class EditUserInfoPopupListener implements PopupDialog.ButtonClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoPopupListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Both buttons close; confirm saves the changes and cancel drops them.
     */
    @Override
    public void onConfirm() {
        activity.saveUserInfo(true);
        activity.saveDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Setting the result to cancelled lets the calling screen tell that nothing was saved.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.saveDialog.dismiss();
        activity.finish();
    }
}
