/*
 * Closes the comment list activity when the custom toolbar's left button is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class HotSpotCommentListToolBarListener implements CustomToolBar.OnLeftBtnClickListener {
    final HotSpotCommentListActivity activity;
    HotSpotCommentListToolBarListener(HotSpotCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
