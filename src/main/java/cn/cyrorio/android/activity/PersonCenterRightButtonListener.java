package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar right button click (like user).
 *
 * @see PersonCenterActivity#likeUser()
 */
class PersonCenterRightButtonListener implements CustomToolBar.OnRightBtnRightClickListener {
    final PersonCenterActivity activity;

    PersonCenterRightButtonListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // Every tap calls likeUser; this listener holds no state to block repeated taps.
        activity.likeUser();
    }
}
