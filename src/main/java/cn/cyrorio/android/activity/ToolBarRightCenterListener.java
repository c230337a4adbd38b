/*
 * Handles the main screen's toolbar right-centre button by opening SearchHotSpotActivity, with no
 * extras and no result expected. It does not check currentTab.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * The main screen's right-centre button, shown on the hot spot tab only: hot spot search.
 */
class ToolBarRightCenterListener implements CustomToolBar.OnRightBtnCenterClickListener {
    final MainUIActivity activity;

    ToolBarRightCenterListener(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.startActivity(new Intent(activity, SearchHotSpotActivity.class));
    }
}
