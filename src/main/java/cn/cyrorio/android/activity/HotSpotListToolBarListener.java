/*
 * Toolbar left-button handler for HotSpotListActivity that finishes it on tap, with no result set.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * The toolbar back button closes the user's hot spot list.
 */
class HotSpotListToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final HotSpotListActivity activity;

    HotSpotListToolBarListener(HotSpotListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
