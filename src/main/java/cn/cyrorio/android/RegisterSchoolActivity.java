/*
 * First registration step: the user picks a school through `SchoolSelectActivity` (request code
 * 1), and its id, names and open type fill a new `UserAcc`. When the chosen school needs an invite
 * code, the next button sends it to `checkInviteCode`, and only a successful reply opens
 * `RegisterPhoneActivity` with the account in the `REGISTER` extra. Otherwise the next screen
 * opens directly. The next button is enabled through `isNextEnabled`, which depends on whether the
 * invite code row is shown.
 */
package cn.cyrorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.School;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.widget.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

public class RegisterSchoolActivity extends MyFragmentActivity {
	
	private CustomToolBar toolBar;
	LinearLayout selectSchoolLayout;
	private TextView schoolTextView;
	private LinearLayout inviteCodeLayout;
	EditText inviteCodeEdit;
	TextView nextButton;

	UserAcc userAcc;
	private School selectedSchool;
	private ApiRequest<BaseResult> inviteCodeRequest;

	/**
	 * Updated with each school choice; routing and enabling read the invite layout's visibility,
	 * not this flag.
	 */
	boolean inviteCodeRequired = true;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.register_school);
		initToolbar();
		initViews();
	}

	private void initToolbar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_school);
		toolBar.setLeftTitleText(R.string.cyrorio_login);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews() {
		selectSchoolLayout = (LinearLayout) findViewById(R.id.select_school_layout);
		schoolTextView = (TextView) findViewById(R.id.school_textview);
		inviteCodeLayout = (LinearLayout) findViewById(R.id.invitecode_layout);
		inviteCodeEdit = (EditText) findViewById(R.id.invitecode_edittext);
		nextButton = (TextView) findViewById(R.id.next_btn);
		selectSchoolLayout.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		nextButton.setEnabled(false);
		inviteCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty invite code disables the next button; otherwise `isNextEnabled` also
				// requires that a school is chosen.
				if(!s.toString().isEmpty()) {
					if(!isNextEnabled()) {
						nextButton.setEnabled(false);
					} else {
						nextButton.setEnabled(true);
					}
				} else {
					nextButton.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// A fresh account object is built for each instance of this screen and filled as the user
		// chooses.
		userAcc = new UserAcc();
	}
	
	private void updateSchoolInfo() {
		schoolTextView.setText("" + selectedSchool.getName());
		userAcc.setSchoolId(selectedSchool.getId());
		userAcc.setSchoolName(selectedSchool.getName());
		userAcc.setSchoolEnName(selectedSchool.getEnName());
		// schools with open type 2 need no invite code
		if(selectedSchool.getOpenType() == 2) {
			inviteCodeLayout.setVisibility(View.GONE);
			inviteCodeRequired = false;
		} else {
			inviteCodeLayout.setVisibility(View.VISIBLE);
			inviteCodeRequired = true;
		}
		// Re-evaluated after each school change, since hiding or showing the invite row changes
		// the rule.
		nextButton.setEnabled(isNextEnabled());
	}
	
	final void checkInviteCode(String inviteCode) {
		if(inviteCodeRequest == null) {
			inviteCodeRequest = new ApiRequest<BaseResult>(this, requestCallback,
					BaseResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("inviteCode", inviteCode);
		inviteCodeRequest.get("checkInviteCode", params);
	}
	
	private ResultCallback requestCallback = new ResultCallback() {

		@Override
		public void onResponResult(Object result) {
			if (result == null || !(result instanceof BaseResult)) {
				return;
			}
			if(result instanceof BaseResult) {
				BaseResult baseResult = (BaseResult) result;
				// The code stored is read from the field when the reply arrives, so it is whatever
				// the box holds at that moment.
				if(baseResult.getErrorNo() == BaseResult.SUCCESS) {
					userAcc.setInviteCode(inviteCodeEdit.getText().toString());
					startActivity(new Intent(RegisterSchoolActivity.this, RegisterPhoneActivity.class)
					.putExtra("REGISTER", userAcc));
					return;
				}
				switch (baseResult.getErrorNo()) {
					case BaseResult.ERROR_INVITECODE_INVALID:
						Toast.makeText(RegisterSchoolActivity.this, "注册码无效", Toast.LENGTH_SHORT).show();
						break;
					case BaseResult.ERROR_REQUEST_FAILED:
						Toast.makeText(RegisterSchoolActivity.this, "网络请求失败，请检查网络连接或网络配置", Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(RegisterSchoolActivity.this, "处理失败，请重试", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}

		@Override
		public void onStartRequest() {
		}

		@Override
		public void onRequestFailed(Throwable arg0) {
			Toast.makeText(RegisterSchoolActivity.this, "注册失败，请检查网络连接", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRequestFinished() {
		}
	};
	
	/**
	 * No school text means disabled. With the invite row shown, a code is also required. For
	 * example, a school of open type 2 hides the row, so this returns true as soon as the school
	 * name is set. `isShown` also counts ancestor visibility.
	 */
	final boolean isNextEnabled() {
		String schoolName = schoolTextView.getText().toString();
		if(schoolName.isEmpty()) {
			return false;
		} else if(inviteCodeLayout.isShown()) {
			String inviteCode = inviteCodeEdit.getText().toString();
			if(inviteCode.isEmpty()) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.select_school_layout:
					hideInputMethod();
					startActivityForResult(new Intent(RegisterSchoolActivity.this, 
							SchoolSelectActivity.class), 1);
					break;
				case R.id.next_btn:
					hideInputMethod();
					// The visible invite row decides whether the server must check the code before
					// moving on.
					if(inviteCodeLayout.isShown()) {
						String inviteCode = inviteCodeEdit.getText().toString();
						checkInviteCode(inviteCode);
					} else {
						startActivity(new Intent(RegisterSchoolActivity.this, RegisterPhoneActivity.class)
						.putExtra("REGISTER", userAcc));
					}
					break;
				default:
					
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A `RESULT_OK` under request code 0 is passed back to the caller and closes this screen.
		// A school chosen under request code 1 updates the form.
		if(requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data.hasExtra("SELECTED_SCHOOL")) {
				School school = (School) data.getSerializableExtra("SELECTED_SCHOOL");
				if (school != null) {
					selectedSchool = school;
					updateSchoolInfo();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
