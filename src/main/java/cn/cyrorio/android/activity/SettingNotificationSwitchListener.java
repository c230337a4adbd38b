/*
 * Reacts to toggles on the notification settings screen by matching the setting's name. Only the
 * push switch acts: it enables or disables the push agent.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.widget.SettingSwitchItem;

import com.umeng.message.PushAgent;

class SettingNotificationSwitchListener implements SettingSwitchItem.OnSettingChangedListener {
    final SettingNotificationActivity activity;
    SettingNotificationSwitchListener(SettingNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingChanged(String settingName, boolean isChecked) {
        if ("开启推送".equals(settingName)) {
            PushAgent pushAgent = PushAgent.getInstance(activity);
            if (isChecked) {
                pushAgent.enable();
            } else {
                // Turning push off also hides the sound and vibrate switches; turning it on does
                // not show them again here.
                activity.soundSwitch.setVisibility(View.GONE);
                activity.vibrateSwitch.setVisibility(View.GONE);
                pushAgent.disable();
            }
        } else if ("推送声音".equals(settingName)) {
        } else if ("推送震动".equals(settingName)) {
        }
    }
}
