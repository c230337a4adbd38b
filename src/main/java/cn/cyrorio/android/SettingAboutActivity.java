package cn.cyrorio.android;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * About screen showing the app icon, the version name and a check-for-update button.
 */
public class SettingAboutActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;
	private ImageView iconView;
	private TextView versionText;
	private TextView checkUpdateButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		initToolBar();
		initViews();
	}
	
	private void initToolBar(){
		toolBar = (CustomToolBar)findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_setting_about);
		toolBar.setLeftBtnVisible(true);
		toolBar.setLeftTitleText(R.string.cyrorio_setting);
		toolBar.setOnLeftBtnClickListener(new SettingAboutBackListener(this));
	}
	
	private void initViews(){
		iconView = (ImageView)findViewById(R.id.icon_imageview);
		// The icon is a square one third of the screen width. For example, a 1080 px wide screen
		// gives 360 x 360 px.
		int w = AppUtil.getScreenWidth(this)/3;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
		// The 40dp top margin is converted to pixels for the current screen density.
		p.setMargins(0, AppUtil.dipToPx(this, 40.0F), 0, 0);
		iconView.setLayoutParams(p);
		versionText = (TextView)findViewById(R.id.version_textview);
		// Shows the version name with a "v" prefix, for example "v1.2".
		versionText.setText("v" + AppUtil.getVersionName(this));
		checkUpdateButton = (TextView)findViewById(R.id.chech_version_btn);
		checkUpdateButton.setOnClickListener(new CheckUpdateClickListener(this));
	}
}
