/*
 * Runs the school step of registration. A chosen school comes back as a "SELECTED_SCHOOL" result
 * under request code 1 and is copied into the UserAcc. Its open type decides whether the invite
 * code field is shown. goNext then takes one of two paths. For a third-party login it submits a
 * RegisterParam directly with the passed app id and access token. Otherwise it forwards the
 * UserAcc to RegisterUserInfoActivity under request code 0. When that chain ends with RESULT_OK,
 * this screen passes RESULT_OK back and finishes.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.School;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.RegisterTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 注册学校信息
 */  
public class RegisterSchoolActivity extends MyFragmentActivity {
	/**
	 * Null until a school comes back through onActivityResult; showSchoolInfo relies on it being
	 * set.
	 */
	private School selectedSchool;

	private CustomToolBar toolBar;
	LinearLayout selectSchoolLayout;
	private TextView schoolNameTextView;

  	private LinearLayout inviteCodeLayout;
  	EditText inviteCodeEditText;

  	TextView nextButton;

  	//true:邀请码要填写
  	boolean inviteCodeRequired = true;

  	/**
  	 * Read from the "ISTHIRDLOGIN" extra and false when that extra is absent; it decides which
  	 * branch goNext takes.
  	 */
  	private boolean thirdPartyLogin = false;
	UserAcc userAcc; 

	String appId;
	String accessToken;

	private RegisterTask registerTask;
	RegisterParam registerParam; 

	//异步任务结果返回监听器
	private ResultCallback taskListener = new RegisterSchoolTaskListener(this);

	//点击监听器
	private View.OnClickListener clickListener = new RegisterSchoolClickListener(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_school_activity);
		// Without any extras, the screen starts a fresh UserAcc and leaves appId and accessToken
		// null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			thirdPartyLogin = bundle.getBoolean("ISTHIRDLOGIN", false); 
			appId = bundle.getString("APPID");
			accessToken = bundle.getString("accessToken");
			userAcc = (UserAcc) bundle.getSerializable("REGISTER");
		} else {
			userAcc = new UserAcc();
		}
		initToolBar();
		initViews();  
	}
	
	/**
	 * 初始化工具栏View
	 */
	private void initToolBar() {
		toolBar  = (CustomToolBar) this.findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_school);   
		toolBar.setLeftBtnTitleText(R.string.cyrorio_login);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new RegisterSchoolBackListener(this));
	} 

	/**
	 * 初始化界面上的各个控件组件
	 */
	private void initViews() {     
		selectSchoolLayout = (LinearLayout)findViewById(R.id.select_school_layout);
		schoolNameTextView = (TextView) findViewById(R.id.school_textview);
		inviteCodeLayout = (LinearLayout) findViewById(R.id.invitecode_layout);
		inviteCodeEditText = (EditText) findViewById(R.id.invitecode_edittext);
		nextButton =  (TextView) findViewById(R.id.next_btn);

		//设置监听器
		inviteCodeLayout.setVisibility(View.GONE);
		selectSchoolLayout.setOnClickListener(clickListener); 
		nextButton.setOnClickListener(clickListener);
		nextButton.setEnabled(false);
		inviteCodeEditText.addTextChangedListener(new RegisterSchoolInputWatcher(this));
	}
	
	/**
	 * 显示选择学校信息，同时判断是否要显示邀请码
	 */
	private void showSchoolInfo() {
		// School id, name and English name are copied into userAcc, which is later forwarded or
		// submitted.
		schoolNameTextView.setText("" + selectedSchool.getName());

		userAcc.setSchoolId(selectedSchool.getId());
		userAcc.setSchoolName(selectedSchool.getName());
		userAcc.setSchoolEnName(selectedSchool.getEnName()); 

		if(selectedSchool.getOpenType() == 2) {
			//不需要邀请码
			inviteCodeLayout.setVisibility(View.GONE);
			inviteCodeRequired = false; 
		} else {
			//需要邀请码
			inviteCodeLayout.setVisibility(View.VISIBLE);
			inviteCodeRequired = true;
		}
		// Re-evaluated here because showing or hiding the invite field changes what isFormValid
		// requires.
		nextButton.setEnabled(isFormValid());
	}

	/**
	 * 校验邀请码是否正确
	 * @param inviteCode
	 */
	final void checkInviteCode(String inviteCode) {
		CyroRio.getInstance().getUserService().checkInviteCode(taskListener, inviteCode);  
	} 	

	/**
	 * 判断表单是否填写
	 * @return true : 表单符合条件
	 */
	final boolean isFormValid() {
		String school = schoolNameTextView.getText().toString();
		// The invite code counts only while its layout is shown, and it is not trimmed, so a
		// single space satisfies the check. Example: open type 2 hides the layout, so a school
		// name alone makes the form valid.
		if(!school.isEmpty() && (!inviteCodeLayout.isShown() || !inviteCodeEditText.getText().toString().isEmpty())) {
			return true;
		} 
		return false;
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
   		// The dialog is shown before the task check, so it also appears when a previous register
   		// task is still running.
   		showProgressDialog();
		// A new RegisterParam is built for each submission, carrying the access token and app
		// version; appId goes to the task itself.
		registerParam = new RegisterParam();
		registerParam.setUserAcc(userAcc);  
		registerParam.setAccessToken(accessToken);
		registerParam.setVersion(AppUtils.getAppVersionName(this));
		if(AppUtils.isTaskFinished(registerTask)) {
			registerTask = new RegisterTask(appId, taskListener); 
			registerTask.execute(registerParam);
		}
	}
	
	/**
	 * 请求IM令牌
	 */
	final void requestImToken() {
		CyroRio.getInstance().getUserService().getIMToken(taskListener, UserPrefs.getUserId(this)+"",
				UserPrefs.getUserName(this), UserPrefs.getHeadPhoto(this));  
	}
	
	/**
	 * 跳转到下一注册环节
	 */
	final void goNext() {
		// Third-party logins end here with a direct submission; other registrations continue to
		// the user-info step.
		if(thirdPartyLogin) {
			submitRegister();
		} else {
			//跳转到RegisterUserInfoActivity
			Intent intent = new Intent(this, RegisterUserInfoActivity.class);
			intent.putExtra("REGISTER", userAcc);
			startActivityForResult(intent, 0); 
		}
	} 

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending invite code check while the screen is not visible.
		CyroRio.getInstance().cancelRequests("checkInviteCode");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// RESULT_OK from the next step is passed back, and this screen closes too.
			setResult(Activity.RESULT_OK);
			finish();
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data.hasExtra("SELECTED_SCHOOL")) {
			School school = (School) data.getSerializableExtra("SELECTED_SCHOOL"); 
			// A null school leaves the earlier selection and display unchanged.
			if(school != null) {
				selectedSchool = school;
				showSchoolInfo(); 
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
