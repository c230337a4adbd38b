/*
 * Closes the @me comments screen by finishing its activity when the toolbar's left button is
 * clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class PersonLiveInfoAtMeBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final PersonLiveInfoAtMeActivity activity;

    PersonLiveInfoAtMeBackListener(PersonLiveInfoAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
