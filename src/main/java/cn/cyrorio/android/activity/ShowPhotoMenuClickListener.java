/*
 * Handles clicks in the photo menu popup. Tapping the background only dismisses the popup. The
 * save button downloads the photo at the current URL and then dismisses the popup.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.PhotoUtils;

class ShowPhotoMenuClickListener implements View.OnClickListener {
    final ShowPhotoActivity activity;
    ShowPhotoMenuClickListener(ShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_photo_menu_bg_layout) {
            activity.menuPopup.dismiss();
        } else if (v.getId() == R.id.show_photo_save_btn) {
            PhotoUtils.downloadPhoto(activity, activity.photoUrl);
            activity.menuPopup.dismiss();
        }
    }
}
