/*
 * Closes the related-comments activity when the custom toolbar's left button is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class HotSpotAtMeToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final HotSpotAtMeActivity activity;
    HotSpotAtMeToolBarListener(HotSpotAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
