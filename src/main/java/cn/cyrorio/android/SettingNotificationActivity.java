package cn.cyrorio.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.SettingSwitchItem;

/**
 * Notification settings built in code. Three switch rows are added to R.id.noti_base.
 */
public class SettingNotificationActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;
	private LinearLayout container;
	private SettingSwitchItem pushSwitch;
	/**
	 * Left package-private, unlike pushSwitch, so other classes in this package can reach the
	 * sound and vibrate rows.
	 */
	SettingSwitchItem soundSwitch;
	SettingSwitchItem vibrateSwitch;
	/**
	 * A single listener instance is shared by all three switches, so it has to tell them apart
	 * itself.
	 */
	private SettingSwitchItem.OnChangedListener switchListener = new SwitchChangeListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notification);
		initToolBar();
		initViews();
	}
	
	private void initToolBar(){
		toolBar = (CustomToolBar)findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_setting_notification);
		toolBar.setLeftTitleText(R.string.cyrorio_setting);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new NotificationBackListener(this));
	}
	
	private void initViews(){
		container = (LinearLayout)findViewById(R.id.noti_base);
		// Each row fills the container width and wraps its content height. The same params object
		// is reused for all three rows.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Rows are added in the order push, sound, vibrate, which is the order they appear on
		// screen.
		pushSwitch = new SettingSwitchItem(this,"开启推送");
		container.addView(pushSwitch, p);
		pushSwitch.setOnChangedListener(switchListener);
		
		soundSwitch = new SettingSwitchItem(this,"推送声音");
		container.addView(soundSwitch, p);
		soundSwitch.setOnChangedListener(switchListener);
		
		vibrateSwitch = new SettingSwitchItem(this,"推送震动");
		container.addView(vibrateSwitch, p);
		vibrateSwitch.setOnChangedListener(switchListener);
		
		// Sound and vibrate are added and wired but stay hidden. They are still in the view tree.
		soundSwitch.setVisibility(View.GONE);
		vibrateSwitch.setVisibility(View.GONE);
	}

}
