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
        // Returning true consumes the long click; with a null or empty URL it is passed on and no
        // menu shows.
        if (activity.photoUrl != null && !activity.photoUrl.isEmpty()) {
            activity.showMenu(v);
            return true;
        }
        return false;
    }
}
