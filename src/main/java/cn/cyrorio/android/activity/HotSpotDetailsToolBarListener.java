/*
 * Toolbar left-button handler for HotSpotDetailsActivity; finishing it sets no result.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * The toolbar back button closes the hot spot details.
 */
class HotSpotDetailsToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final HotSpotDetailsActivity activity;

    HotSpotDetailsToolBarListener(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
