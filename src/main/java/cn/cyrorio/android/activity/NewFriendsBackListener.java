/*
 * Closes the new friends screen by finishing its activity when the toolbar's left button is
 * clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar back button click in NewFriendsActivity.
 */
class NewFriendsBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final NewFriendsActivity activity;

    NewFriendsBackListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
