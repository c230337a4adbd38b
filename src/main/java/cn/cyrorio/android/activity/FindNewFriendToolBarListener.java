/*
 * Closes the find-new-friend activity when the custom toolbar's left button is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class FindNewFriendToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final FindNewFriendActivity activity;
    FindNewFriendToolBarListener(FindNewFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
