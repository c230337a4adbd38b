/*
 * Chooses the target of the main screen's toolbar right-right button from
 * MainUIActivity.currentTab and, on tab 2, from liveinfoTabTag. Tab 1 and any other value do
 * nothing.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * The main screen's right-right button: @me of hot spots on tab 0, @me of live info or the friends
 * list on tab 2 (by the selected sub-tab), settings on tab 3.
 */
class ToolBarRightRightListener implements CustomToolBar.OnRightBtnRightClickListener {
    final MainUIActivity activity;

    ToolBarRightRightListener(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        if (activity.currentTab == 0) {
            activity.startActivity(new Intent(activity, HotSpotAtMeActivity.class));
        } else if (activity.currentTab == 2) {
            // Any tag other than TAB_LIVEINFO opens the friends list. liveinfoTabTag must not be
            // null here, because equals is called on it.
            if (activity.liveinfoTabTag.equals("TAB_LIVEINFO")) {
                activity.startActivity(new Intent(activity, PersonLiveInfoAtMeActivity.class));
            } else {
                activity.startActivity(new Intent(activity, FriendsListActivity.class));
            }
        } else if (activity.currentTab == 3) {
            // Request code 0: a logout there returns RESULT_OK and closes the main screen.
            activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 0);
        }
    }
}
