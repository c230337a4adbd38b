/*
 * Closes the settings screen by finishing its activity when the toolbar's left button is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class SettingsBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final SettingsActivity activity;
    SettingsBackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
