/*
 * Closes the about screen by finishing its activity when the toolbar's left button is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class SettingAboutBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final SettingAboutActivity activity;
    SettingAboutBackListener(SettingAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
