/*
 * Splash screen that sets up push from the saved setting. On each resume it either starts an
 * automatic login or marks login as done, then waits 3000 ms. loginFinished and delayFinished are
 * shared with WelcomeDelayRunnable and WelcomeLoginCallback, which decide when enterApp runs.
 * enterApp opens the main page or the login page and finishes this activity in both cases.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.LoginTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UserPrefs;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		
		//初始化推送开启/关闭设置
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Push is enabled or disabled from the stored system setting on every create, and
		// notifications while the app is in the foreground are turned off.
		if (UserPrefs.getSystemSetting(this, "开启推送")) {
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
		if (AppUtils.isSessionValid(this)) {
			autoLogin();
		} else {
			// With no valid session no login is sent, so only the delay remains before the app is
			// entered.
			loginFinished = true;
		}
		// This runs 3000 ms after each onResume. It navigates when loginFinished is already set,
		// and otherwise sets delayFinished so that the login answer navigates when it comes.
		new Handler().postDelayed(new WelcomeDelayRunnable(this), 3000);
	}
	
	boolean loginFinished;
	boolean delayFinished;
	
	/**
	 * The next page is chosen from the logged-in flag in UserPrefs, not from the login answer
	 * itself.
	 */
	final void enterApp() {
		if (UserPrefs.isLogined(this)) {
			ToastHelper.show("page_launch");
			openMainPage();
		} else {
			openLoginPage();
		}
	}
	
	private void openLoginPage() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	//跳转到主页
	private void openMainPage(){
		this.startActivity(new Intent(this,MainUIActivity.class));
		finish();
	}
	
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(CyroRio.getInstance());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause starts an Umeng update check with the automatic popup on, passing the CyroRio
		// instance rather than this activity.
		checkUpdate();
		MobclickAgent.onPause(this);
	}
	
	//登录逻辑
	private LoginTask loginTask;
	private ResultCallback loginCallback = new WelcomeLoginCallback(this);

	private void autoLogin() {
		// A new login starts only when AppUtils.isTaskFinished reports the previous task done, so
		// repeated resumes do not stack requests.
		if (AppUtils.isTaskFinished(loginTask)) {
			// 请求自动登录
			LoginParam param = new LoginParam();
			UserAcc userAcc = new UserAcc();			
			userAcc.setAccount(UserPrefs.getAccount(this));
			// The password is sent in the form stored in UserPrefs, which after a reset is the
			// HMAC value saved by ForgetPasswordCallback.
			userAcc.setPasswd(UserPrefs.getPasswd(this));
			param.setUserAcc(userAcc);
			String appID = UserPrefs.getAppId(this);
			param.setAccessToken(UserPrefs.getAccessToken(this));
			loginTask = new LoginTask(appID, loginCallback);
			loginTask.execute(param);
		}
	}
}
