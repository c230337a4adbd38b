/*
 * Downloads the photo at the activity's current URL when clicked; the page change listener updates
 * that URL as the user swipes.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.util.PhotoUtils;

class ShowPhotoSaveClickListener implements View.OnClickListener {
    final ShowPhotoActivity activity;
    ShowPhotoSaveClickListener(ShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PhotoUtils.downloadPhoto(activity, activity.photoUrl);
    }
}
