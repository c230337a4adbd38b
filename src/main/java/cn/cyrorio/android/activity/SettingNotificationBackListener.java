/*
 * Closes the notification settings screen by finishing its activity when the toolbar's left button
 * is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class SettingNotificationBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final SettingNotificationActivity activity;
    SettingNotificationBackListener(SettingNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
