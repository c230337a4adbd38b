/*
 * Click handler for the change-photo entry of EditUserInfoActivity's photo menu dialog; it
 * forwards to the activity and closes the dialog.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class EditUserInfoChangePhotoListener implements View.OnClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoChangePhotoListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts picking an image, then closes the photo menu.
        activity.startPickImage();
        activity.photoMenuDialog.dismiss();
    }
}
