/*
 * Closes the person live info screen by finishing its activity when the toolbar's left button is
 * clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class PersonLiveInfoBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final PersonLiveInfoActivity activity;

    PersonLiveInfoBackListener(PersonLiveInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
