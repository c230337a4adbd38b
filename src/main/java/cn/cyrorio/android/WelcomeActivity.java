/*
 * Shows a splash screen whose work starts on every resume: if the network is up it sends a
 * hasLogined request, it zooms and fades in the welcome image for three seconds, and after the
 * same delay it posts a task that opens either the login or the main screen. The target is picked
 * in onResume from AccountPrefs.needsLogin. The login-status response goes to LoginCheckCallback,
 * which holds this activity, and both navigation methods finish the splash. Push delivery is
 * switched on or off in onCreate from a saved setting.
 */
package cn.cyrorio.android;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.callback.ResultCallback;
import cn.cyrorio.android.util.AccountPrefs;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 欢迎界面，检查登录信息.
 */
public class WelcomeActivity extends Activity {

	private ImageView welcomeImage;
	
	/**
	 * Created on the first resume with a network connection and reused afterwards, so later
	 * resumes send hasLogined again through the same request object.
	 */
	private ApiRequest<BaseResult> loginRequest;
	
	private ResultCallback loginCallback = new LoginCheckCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		
		welcomeImage = (ImageView) findViewById(R.id.welcome_imageview);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		//enable推送
		if (AccountPrefs.isSettingEnabled(this, "开启推送")) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
		mPushAgent.setNotificaitonOnForeground(false);	
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		
		if (AppUtil.isNetworkAvailable(this)) {
			requestLoginStatus();
		}
		
		if (AccountPrefs.needsLogin(this)) {
			// The 3000 ms delay equals the animation's duration below, so navigation fires just as
			// the welcome image reaches full size and opacity.
			new Handler().postDelayed(new NavigateLoginTask(this), 3000);
		} else {
			new Handler().postDelayed(new NavigateMainTask(this), 3000);
		}
		
		//放大显示
		PropertyValuesHolder pvhAlpha = 
				PropertyValuesHolder.ofFloat("alpha", 0.7f, 1);
		PropertyValuesHolder pvhScaleX = 
				PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1);
		PropertyValuesHolder pvhScaleY = 
				PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1);		
		ObjectAnimator.ofPropertyValuesHolder(
				welcomeImage, pvhAlpha, pvhScaleX, pvhScaleY)
					.setDuration(3000).start();
	}
	
	final void navigateToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		this.finish();
	}
	
	final void navigateToMain() {
		Intent intent = new Intent(this, MainUIActivity.class);
		startActivity(intent);
		this.finish();
	}	
	
	private void requestLoginStatus() {
		if (loginRequest == null) {
			loginRequest = new ApiRequest<BaseResult>(this, 
					loginCallback, BaseResult.class);	
		}
		//登录状态检查接口
		loginRequest.request("hasLogined", null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
