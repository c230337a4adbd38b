/*
 * Closes the friends list activity when the custom toolbar's left button is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class FriendsListToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final FriendsListActivity activity;
    FriendsListToolBarListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
