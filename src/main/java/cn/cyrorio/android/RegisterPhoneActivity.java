/*
 * Collects a phone number and password for registration and adds them to the `UserAcc` received in
 * the `REGISTER` extra, then runs `RegisterTask`. The button pressed sets `pendingState` before
 * the task starts, and the callback reads it on success to open either the plain account-opening
 * screen or the invite-code variant. A text watcher keeps the buttons enabled only while both
 * fields hold text.
 */
package cn.cyrorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.RegisterTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.widget.CustomToolBar;

public class RegisterPhoneActivity extends MyFragmentActivity{

	private CustomToolBar toolBar;
	private EditText phoneEdit;
	private EditText pswEdit;
	TextView nextButton;
	TextView registerButton;
	
	/**
	 * Filled by earlier registration steps; `validateInput` adds the account and password to it
	 * before it is sent.
	 */
	UserAcc userAcc;
	/**
	 * Set by the button handlers before `submitRegister`: 1 for the next button and 2 for the
	 * register button. It stays 0 until one of them validates, and 0 leads to `RESULT_CANCELED` on
	 * success.
	 */
	int pendingState;
	private RegisterTask registerTask;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setSwipeBackEnable(false);
		Intent intent = getIntent();
		userAcc = (UserAcc) intent.getSerializableExtra("REGISTER");
		setContentView(R.layout.register_phone);
		initToolbar();
		initViews();
	}

	private void initToolbar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_register);
		toolBar.setLeftTitleText(R.string.cyrorio_school);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phone_edittext);
		pswEdit = (EditText) findViewById(R.id.psw_edittext);
		nextButton = (TextView) findViewById(R.id.save_and_next_btn);
		registerButton = (TextView) findViewById(R.id.register_btn);
		nextButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		// The register button starts hidden but keeps its listener, so only the next button is
		// usable in this layout unless something makes it visible.
		registerButton.setVisibility(View.GONE);
		nextButton.setEnabled(false);
		phoneEdit.addTextChangedListener(textWatcher);
		pswEdit.addTextChangedListener(textWatcher);
	}
	
	final boolean isInputFilled() {
		String phone = phoneEdit.getText().toString();
		String psw = pswEdit.getText().toString();
		if(phone.isEmpty() || psw.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Checks run in order: phone present, phone format, then password length of at least 6. The
	 * phone is written to `userAcc` before the password check. For example, a valid phone with the
	 * password "12345" sets the account, shows the password toast and returns false without
	 * setting the password.
	 */
	final boolean validateInput() {
		String phone = phoneEdit.getText().toString();
		String psw = pswEdit.getText().toString();
		if(phone.isEmpty()) {
			Toast.makeText(RegisterPhoneActivity.this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!AppUtil.isPhoneNumber(phone)) {
			Toast.makeText(RegisterPhoneActivity.this, "手机号码错误，请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			userAcc.setAccount(phone);
			if(psw.isEmpty() || psw.length()<6) {
				Toast.makeText(RegisterPhoneActivity.this, "请输入密码，至少6位", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				userAcc.setPasswd(psw);
				return true;
			}
		}
	}
	
	final void submitRegister() {
		// While a previous task is still running, a further tap starts nothing.
		if(AppUtil.isTaskIdle(registerTask)) {
			registerTask = new RegisterTask(registerCallback);
			registerTask.execute(userAcc);
		}
	}
	
	private ResultCallback registerCallback = new ResultCallback() {
	
		@Override
		public void onResponResult(Object result) {
			// The task reports an `Integer` error code rather than a result object, so any other
			// type is ignored.
			if (result == null || !(result instanceof Integer)) {
				return;
			}
			int errorNo = (Integer) result;
			switch (errorNo) {
			case BaseResult.SUCCESS:
				if(pendingState == 1) {
					startActivity(new Intent(RegisterPhoneActivity.this, OpenAccountActivity.class));
					// The result is set before finishing so that the caller sees `RESULT_OK` along
					// with the next screen opening.
					setResult(RESULT_OK);
					finish();
				} else if(pendingState == 2) {
					startActivity(new Intent(RegisterPhoneActivity.this, OpenAccountWithInviteCodeActivity.class));
					setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
				break;
			case BaseResult.ERROR_ACCOUNT_EXIST:
				Toast.makeText(RegisterPhoneActivity.this, "手机号已经注册", Toast.LENGTH_SHORT).show();
				break;
			case BaseResult.ERROR_REQUEST_FAILED:
				Toast.makeText(RegisterPhoneActivity.this, "注册失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case BaseResult.ERROR_SCHOOL_INVALID:
				Toast.makeText(RegisterPhoneActivity.this, "注册失败，学校无效", Toast.LENGTH_SHORT).show();
				break;
			case BaseResult.ERROR_CREATE_ACC_FAILED:
				Toast.makeText(RegisterPhoneActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegisterPhoneActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		@Override
		public void onStartRequest() {
		}
		
		@Override
		public void onRequestFailed(Throwable arg0) {
			Toast.makeText(RegisterPhoneActivity.this, "注册失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onRequestFinished() {
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty edited field disables both buttons at once. Otherwise both fields are
			// checked. For example, a typed phone with an empty password still leaves the buttons
			// disabled.
			if(!s.toString().isEmpty()) {
				if(!isInputFilled()) {
					nextButton.setEnabled(false);
					registerButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
					registerButton.setEnabled(true);
				}
			} else {
				nextButton.setEnabled(false);
				registerButton.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.save_and_next_btn:
					// The keyboard is hidden before validation so any toast is not covered.
					hideInputMethod();
					if(validateInput()) {
						pendingState = 1;
						submitRegister();
					}
					break;
				case R.id.register_btn:
					hideInputMethod();
					if(validateInput()) {
						pendingState = 2;
						submitRegister();
					}
					break;
				default:
					
					break;
			}
		}
	};
	
}
