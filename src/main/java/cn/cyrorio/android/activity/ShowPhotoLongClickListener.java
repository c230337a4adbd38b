package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.util.LogUtils;

class ShowPhotoLongClickListener implements View.OnLongClickListener {
    final ShowPhotoActivity activity;
    ShowPhotoLongClickListener(ShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        LogUtils.logInfo("CyroRio", "photo onLongClick");
        // Returning true consumes the long click; with an empty URL it is passed on and no menu
        // shows.
        if (!activity.photoUrl.isEmpty()) {
            activity.showMenu(v);
            return true;
        }
        return false;
    }
}
