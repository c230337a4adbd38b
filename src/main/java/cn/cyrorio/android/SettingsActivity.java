package cn.cyrorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.ConfirmDialog2;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Settings hub. One click listener handles every row and the logout button.
 */
public class SettingsActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;
	private TextView logoutButton;
	private ApiRequest<BaseResult> logoutRequest;
	
	private RelativeLayout notificationButton;
	private RelativeLayout changePasswordButton;
	private RelativeLayout aboutButton;
	private RelativeLayout shareButton;
	private RelativeLayout wipeCacheButton;
	/**
	 * Package-private so other classes in this package can update the cache size text.
	 */
	TextView cacheSizeText;
	
	ConfirmDialog2 confirmDialog;
	private View.OnClickListener clickListener = new SettingsClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initToolBar();
		initViews();
	}
	
	private void initToolBar(){
		toolBar = (CustomToolBar)findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_setting);
		toolBar.setLeftTitleText(R.string.cyrorio_my_center);;
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new SettingsBackListener(this));
	}
	
	private void initViews(){
		logoutButton = (TextView)findViewById(R.id.logout_btn);
		logoutButton.setOnClickListener(clickListener);
		notificationButton = (RelativeLayout)findViewById(R.id.setting_notification_btn);
		notificationButton.setOnClickListener(clickListener);
		changePasswordButton = (RelativeLayout)findViewById(R.id.setting_change_passwd_btn);
		changePasswordButton.setOnClickListener(clickListener);
		aboutButton = (RelativeLayout)findViewById(R.id.setting_about_btn);
		aboutButton.setOnClickListener(clickListener);
		shareButton = (RelativeLayout)findViewById(R.id.setting_share_btn);
		shareButton.setOnClickListener(clickListener);
		wipeCacheButton = (RelativeLayout)findViewById(R.id.setting_wipe_cache_btn);
		wipeCacheButton.setOnClickListener(clickListener);
		cacheSizeText = (TextView)findViewById(R.id.setting_cache_size_textview);
		// The cache size is read once here. It is shown in parentheses, for example "(1.2MB)".
		cacheSizeText.setText("(" + ResultCache.getCacheSize(this) + ")");
	}
	
	/**
	 * Sends "logout" through a request whose result goes to a LogoutCallback.
	 */
	final void logout(){
		if(logoutRequest == null){
			// Built once and reused on later logouts.
			logoutRequest = new ApiRequest<BaseResult>(this, new LogoutCallback(this), BaseResult.class);
		}
    	logoutRequest.request("logout", null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The success toast appears only for request code 0 with RESULT_OK, so the change-password
		// screen must be started with request code 0.
		if(requestCode == 0 && resultCode == RESULT_OK){
			Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
