/*
 * Click handler that asks the owning chat photo activity to save its image, whatever view was
 * clicked.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class ChatPhotoClickListener implements View.OnClickListener {
    final ChatPhotoActivity activity;
    ChatPhotoClickListener(ChatPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveImage();
    }
}
