/*
 * Click handler for the delete entry of EditUserInfoActivity's photo menu dialog.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class EditUserInfoDeletePhotoListener implements View.OnClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoDeletePhotoListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Removes the photo at the stored photoPosition, then closes the menu.
        activity.photoAdapter.removeItem(activity.photoPosition);
        // The activity must set photoPosition before the menu opens; this listener only reads it
        // and never resets it.
        activity.photoMenuDialog.dismiss();
    }
}
