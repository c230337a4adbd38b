/*
 * Closes the live info detail screen by finishing its activity when the toolbar's left button is
 * clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class PersonLiveInfoDetailBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final PersonLiveInfoDetailActivity activity;

    PersonLiveInfoDetailBackListener(PersonLiveInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
