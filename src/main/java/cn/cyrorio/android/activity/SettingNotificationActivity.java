/*
 * Notification settings page. It builds three switch rows in code and adds them to the noti_base
 * container: push, sound and vibrate. All three report changes to one shared
 * SettingNotificationSwitchListener. The sound and vibrate rows start hidden. The toolbar's back
 * button is handled by its own listener class.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cyrorio.android.R;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.SettingSwitchItem;

public class SettingNotificationActivity extends MyFragmentActivity
{
    private CustomToolBar toolBar;
    private LinearLayout switchContainer;
    private SettingSwitchItem pushSwitch; // 推送开关
    /**
     * Unlike pushSwitch, this field and vibrateSwitch are package-visible, so classes in this
     * package can reach them.
     */
    SettingSwitchItem soundSwitch; // 推送声音开关
    SettingSwitchItem vibrateSwitch; // 推送震动开关

    /**
     * A single listener serves all three switches, so it receives every switch's change.
     */
    private SettingSwitchItem.OnSettingChangedListener switchListener = new SettingNotificationSwitchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_notification_activity);

        initToolBar();
        initSwitches();
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar()
    {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_setting_notification);
        toolBar.setLeftBtnTitleText(R.string.cyrorio_setting);
        toolBar.setLeftBtnVisible(true);

        toolBar.setOnLeftBtnClickListener(new SettingNotificationBackListener(this));
    }

    /**
     * 初始化开关
     */
    private void initSwitches()
    {
        switchContainer = (LinearLayout) findViewById(R.id.noti_base);

        // One parameter object is reused for all three rows: full width, with each row's height
        // set by its content.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pushSwitch = new SettingSwitchItem(this, "开启推送");
        // Rows appear in the container in the order they are added: push, then sound, then
        // vibrate.
        switchContainer.addView(pushSwitch, param);
        pushSwitch.setOnChangedListener(switchListener);

        soundSwitch = new SettingSwitchItem(this, "推送声音");
        switchContainer.addView(soundSwitch, param);
        soundSwitch.setOnChangedListener(switchListener);

        vibrateSwitch = new SettingSwitchItem(this, "推送震动");
        switchContainer.addView(vibrateSwitch, param);
        vibrateSwitch.setOnChangedListener(switchListener);

        // Sound and vibrate are hidden at creation; nothing in this class shows them again.
        soundSwitch.setVisibility(View.GONE);
        vibrateSwitch.setVisibility(View.GONE);
    }
}
