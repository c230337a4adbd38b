/*
 * Starts a manual update check from the about screen. The automatic popup is turned off, so the
 * result goes to a listener that decides what to show.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

class SettingAboutUpdateClickListener implements View.OnClickListener {
    final SettingAboutActivity activity;
    SettingAboutUpdateClickListener(SettingAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new SettingAboutUpdateListener(this));
        // The check runs with the application instance as its context, not the activity.
        UmengUpdateAgent.forceUpdate(CyroRio.getInstance());
    }
}
