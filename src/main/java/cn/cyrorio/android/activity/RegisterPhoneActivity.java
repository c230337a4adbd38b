/*
 * Runs the phone step of registration. It takes the UserAcc passed in under "REGISTER" and fills
 * it with the phone number and password typed here. It stores the SMS code in a RegisterParam and
 * hands that to RegisterTask. The click, text, result and back listeners and the countdown
 * runnable are all built with a reference to this activity, and they use its package-private
 * fields and final methods. onCreate inflates the layout and runs initViews, which creates the
 * Handler, before registerParam is created. onDestroy drops any pending countdown post.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.GetSmsCodeTask;
import cn.cyrorio.android.task.RegisterTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 注册通过短信验证码
 *
 */
public class RegisterPhoneActivity extends MyFragmentActivity {
	UserAcc userAcc;
	RegisterParam registerParam;

	EditText phoneEditText;
	private EditText passwordEditText;	
	TextView sendCodeButton;
	private EditText codeEditText;
	TextView registerButton;  

	//获取短信验证码倒计时
	Handler handler;
	Runnable countdownRunnable;
	/**
	 * Stays 0 until requestSmsCode sets it to 60 and posts countdownRunnable.
	 */
	int countdownSeconds = 0;

	private GetSmsCodeTask smsCodeTask;
	private RegisterTask registerTask;

	boolean registerPending;

	//异步任务结果返回监听器
	private ResultCallback taskListener = new RegisterPhoneResultCallback(this);

	//输入框监听器
	private TextWatcher textWatcher = new RegisterPhoneTextWatcher(this);

	//点击监听器
	private View.OnClickListener clickListener = new RegisterPhoneClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		// validateAndCollectInput fills this object in place, and submitRegister passes it to
		// RegisterTask inside registerParam.
		userAcc = (UserAcc) getIntent().getSerializableExtra("REGISTER"); 
		this.setContentView(R.layout.register_phone_activity);
		initToolBar();
		initViews();
		registerParam = new RegisterParam();
	}
	
	/**
	 * 初始化工具栏View
	 */
	private void initToolBar() {
		CustomToolBar toolBar  = (CustomToolBar) this.findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_register_phone_psw);
		toolBar.setLeftBtnTitleText(R.string.cyrorio_register_userinfo);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new RegisterPhoneBackListener(this));
	}	

	/**
	 * 初始化界面上的各个控件组件
	 */
	private void initViews() {
		phoneEditText = (EditText)findViewById(R.id.phone_edittext);
		passwordEditText = (EditText)findViewById(R.id.psw_edittext);
		sendCodeButton = (TextView)findViewById(R.id.send_code_btn); 
		codeEditText = (EditText)findViewById(R.id.code_edittext);
		registerButton = (TextView) findViewById(R.id.register_btn);

		//设置监听器
		sendCodeButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		// Disabled at start, since all three fields are empty and isFormFilled would return false.
		registerButton.setEnabled(false);

		//为输入框添加监听器
		phoneEditText.addTextChangedListener(textWatcher);
		codeEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);

		// Must run after the views exist: requestSmsCode posts countdownRunnable to this handler,
		// and onDestroy removes it.
		initHandler();
	}  

	private void initHandler() {
		handler = new Handler();
		countdownRunnable = new RegisterPhoneCountdownTask(this);
	}

	/**
	 * 判断表单是否填写
	 */
	final boolean isFormFilled() {
		// Each field is trimmed, so input made only of spaces counts as empty and the form is not
		// considered filled.
		String phoneNumber = phoneEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		String code = codeEditText.getText().toString().trim(); 

		if(!phoneNumber.isEmpty() && !password.isEmpty() && !code.isEmpty()) {
			return true;
		}

		return false;
	}

	/**
	 * 验证手机号码、验证码、密码是否合法，以及收集这些数据
	 */
	final boolean validateAndCollectInput() {
		boolean dataValid = false;

		String phoneNumber = phoneEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		String code = codeEditText.getText().toString().trim(); 

		// Checks run in order, and only the first failing one shows a toast: empty phone, then
		// phone format via AppUtils.isPhoneNumber, then empty code.
		if(phoneNumber.isEmpty()) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} 
		else if(!AppUtils.isPhoneNumber(phoneNumber)) {
			Toast.makeText(this, "手机号码错误，请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}
		else if(code.isEmpty()) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} 
		else {
			// Account and code are stored before the password is checked, so they stay set even
			// when the password is then rejected.
			userAcc.setAccount(phoneNumber);
			registerParam.setSmsCode(code);

			// Length is measured after trimming: "12345" (5) is rejected and "123456" (6) passes;
			// an empty password fails both tests.
			if(password.isEmpty() || password.length() < 6) {
				Toast.makeText(this, getResources().getString(R.string.cyrorio_passwd_limit), Toast.LENGTH_SHORT).show();
			} else {
				userAcc.setPasswd(password);
				dataValid = true;
			}
		}

		return dataValid;
	}

	/**
	 * 请求手机验证码
	 */
	final void requestSmsCode() {
		// A new SMS request and countdown start only when the previous GetSmsCodeTask has
		// finished, so repeated taps send no second request while one is running.
		if(AppUtils.isTaskFinished(smsCodeTask)) {
			smsCodeTask = new GetSmsCodeTask(taskListener);
			// The number sent is the account already stored in userAcc, not a fresh read of the
			// phone field.
			smsCodeTask.execute(userAcc.getAccount()); 
			// Countdown length in seconds; the send button is disabled and the runnable is posted
			// at once.
			countdownSeconds = 60;
			sendCodeButton.setEnabled(false);
			handler.post(countdownRunnable);
		}
	}

	/**
	 * 提交注册
	 */
	final void submitRegister() {
		// The parameter is refreshed on every call, even when the check below finds a register
		// task still running and starts none.
		registerParam.setUserAcc(userAcc);
		registerParam.setSmsCode(codeEditText.getText().toString().trim());
		registerParam.setVersion(AppUtils.getAppVersionName(this));
		if(AppUtils.isTaskFinished(registerTask)) {
			registerTask = new RegisterTask("1", taskListener);
			// The progress dialog is shown only when a new task actually starts.
			showProgressDialog();   
			registerTask.execute(registerParam); 
		}
	}

	/**
	 * 请求IM令牌
	 */
	final void requestImToken() {
		// The numeric user id from UserPrefs becomes a string by appending an empty string.
		CyroRio.getInstance().getUserService().getIMToken(taskListener, UserPrefs.getUserId(this)+"",
				UserPrefs.getUserName(this), UserPrefs.getHeadPhoto(this));  
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending IM token request once the screen is no longer visible.
		CyroRio.getInstance().cancelRequests("IM/getIMToken");
	}

	@Override
	protected void onDestroy() {
		// Removes a queued countdown post so it does not run against a destroyed activity.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}
}
