/*
 * Closes the liked-users screen by finishing its activity when the toolbar's left button is
 * clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class UserILikeListBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final UserILikeListActivity activity;
    UserILikeListBackListener(UserILikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
