/*
 * Resets a password using a phone number, an SMS code and a new password. Text changes and clicks
 * go to listener objects that call back into isInputFilled, validateInput, sendSmsCode and
 * resetPassword. Sending a code starts a 60-step countdown runnable on a Handler. A new task
 * starts only after the previous one of that kind has finished. All task and service answers go to
 * taskListener.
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
import cn.cyrorio.android.bean.SmsCodeParam;
import cn.cyrorio.android.task.ChangePasswordTask;
import cn.cyrorio.android.task.GetSmsCodeTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CustomToolBar;

public class ForgetPasswordActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;

	EditText phoneEditText;
	TextView sendCodeButton;
	
	private EditText codeEditText;
	private EditText passwordEditText;
	TextView resetButton;

	/**
	 * Taken from the launching intent; null if the extra is absent.
	 */
	String leftTitle;

	String phoneNum;
	private String smsCode;

	private GetSmsCodeTask sendCodeTask;
	private ChangePasswordTask resetTask;
	
	/**
	 * Filled only when validateInput passes, and resetPassword sends whatever it holds, so
	 * validation must succeed first.
	 */
	SmsCodeParam resetParam = new SmsCodeParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_password_activity);

		initToolBar();
		initViews();
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_reset_password);

		// left btn
		leftTitle = getIntent().getStringExtra(
				"FORGET_PASSWORD_LEFT_TITLE");
		toolBar.setLeftBtnTitleText(leftTitle);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new ForgetPasswordToolBarListener(
				this));
	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.phone_edittext);
		sendCodeButton = (TextView) findViewById(R.id.send_code_btn);
		codeEditText = (EditText) findViewById(R.id.code_edittext);
		passwordEditText = (EditText) findViewById(R.id.psw_edittext);
		resetButton = (TextView) findViewById(R.id.reset_psw_btn);

		sendCodeButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
		// Starts disabled; all three fields share one watcher, which can enable it again.
		resetButton.setEnabled(false);

		phoneEditText.addTextChangedListener(textWatcher);
		codeEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);

		initHandler();
	}

	private TextWatcher textWatcher = new ForgetPasswordTextWatcher(this);

	private View.OnClickListener clickListener = new ForgetPasswordClickListener(
			this);

	private ResultCallback taskListener = new ForgetPasswordCallback(this);

	/**
	 * Also refreshes phoneNum and smsCode as a side effect. Only the phone is trimmed, so a
	 * password of spaces counts as filled.
	 */
	final boolean isInputFilled() {
		String passwordStr = passwordEditText.getText().toString();
		phoneNum = phoneEditText.getText().toString().trim();
		smsCode = codeEditText.getText().toString();

		return !phoneNum.isEmpty() && !smsCode.isEmpty() && !passwordStr.isEmpty();
	}

	/**
	 * Checks run in order and only the first failure shows a toast: empty phone, phone format,
	 * empty code, then a password under 6 characters (so "12345" fails). resetParam is filled only
	 * when all pass.
	 */
	final boolean validateInput() {
		boolean validated = false;

		String passwordStr = passwordEditText.getText().toString();
		phoneNum = phoneEditText.getText().toString().trim();
		smsCode = codeEditText.getText().toString();

		if (phoneNum.isEmpty()) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801",
					Toast.LENGTH_SHORT).show();
		} else if (!AppUtils.isPhoneNumber(phoneNum)) {
			Toast.makeText(this, "\u624b\u673a\u53f7\u9519\u8bef\u7801\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165",
					Toast.LENGTH_SHORT).show();
		} else if (smsCode.isEmpty()) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801",
					Toast.LENGTH_SHORT).show();
		} else if (passwordStr.isEmpty() || passwordStr.length() < 6) {
			Toast.makeText(this, getResources().getString(R.string.cyrorio_passwd_limit),
					Toast.LENGTH_SHORT).show();
		} else {
			resetParam.setPhoneNum(phoneNum);
			resetParam.setPasswd(passwordStr);
			resetParam.setSmsCode(smsCode);
			validated = true;
		}

		return validated;
	}

	/**
	 * Sends the phoneNum saved by the last isInputFilled or validateInput call, not a fresh read
	 * of the field. The countdown is set to 60 and the button disabled before the first countdown
	 * step is posted.
	 */
	final void sendSmsCode() {
		if (AppUtils.isTaskFinished(sendCodeTask)) {
			sendCodeTask = new GetSmsCodeTask(taskListener);
			sendCodeTask.execute(phoneNum);
			countdown = 60;
			sendCodeButton.setEnabled(false);
			
			handler.post(countdownRunnable);
		}
	}

	final void resetPassword() {
		if (AppUtils.isTaskFinished(resetTask)) {
			resetTask = new ChangePasswordTask(taskListener);
			// The progress indicator is shown before the task starts.
			showProgress();
			resetTask.execute(resetParam);
		}
	}
	
	final void requestImToken() {
		// The user id is turned into a string by adding ""; name and head photo come from
		// UserPrefs too, and onStop cancels this request by its tag.
		CyroRio
				.getInstance()
				.getUserService()
				.getIMToken(taskListener, UserPrefs.getUserId(this) + "",
						UserPrefs.getUserName(this),
						UserPrefs.getHeadPhoto(this));
	}

	/**
	 * Both are created in initHandler during onCreate and are null before that.
	 */
	Handler handler ;
	Runnable countdownRunnable ;
	
	private void initHandler() {
		handler = new Handler();
		countdownRunnable = new ForgetPasswordCountdownTask(this);
	}
	
	/**
	 * Set to 60 by sendSmsCode just before the countdown runnable is first posted.
	 */
	int countdown = 0;

	@Override
	protected void onStop() {
		super.onStop();
		CyroRio.getInstance().cancelRequests("IM/getIMToken");
	}
	
	@Override
	protected void onDestroy() {
		// Drops any queued countdown step so none runs after the activity is gone.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}
}
