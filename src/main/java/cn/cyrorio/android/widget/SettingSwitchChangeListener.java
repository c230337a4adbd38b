/*
 * Saves every switch change of a SettingSwitchItem through UserPrefs under the item's current
 * settingTitle. It then passes the same title and state to the item's optional listener, so the
 * save always happens before the listener is called.
 */
package cn.cyrorio.android.widget;

import android.widget.CompoundButton;

import cn.cyrorio.android.util.UserPrefs;

class SettingSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingSwitchItem settingItem;

    SettingSwitchChangeListener(SettingSwitchItem settingItem) {
        this.settingItem = settingItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        UserPrefs.setSystemSetting(settingItem.context,
                settingItem.settingTitle,
                isChecked);
        if (settingItem.changedListener != null) {
            settingItem.changedListener.onSettingChanged(settingItem.settingTitle,
                    isChecked);
        }
    }
}
