/*
 * Checks that an account and password are entered, hashes the password with the account and runs a
 * LoginTask whose result goes to LoginResultCallback. The register and forgot-password flows are
 * started for a result on request 0, and RESULT_OK from either finishes this screen. The IP switch
 * menu saves the chosen list position in UserPrefs as the IP type.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.adapter.StringItemAdapter;
import cn.cyrorio.android.task.LoginTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.CryptoUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen. On success it fetches the IM token, stores the login state, opens the main screen
 * on a fresh task and finishes.
 */
public class LoginActivity extends Activity {
	
	private ImageView userIcon;
	private EditText accountEdit;
	private EditText passwordEdit;
	TextView loginButton;
	TextView registerButton;
	TextView forgetButton;
	PopupWindow ipPopup;
	private TextView ipText;
	private TextView popupTitle;
	private ListView popupList;
	StringItemAdapter ipAdapter;
	private LoginTask loginTask;
	LoginParam loginParam;
	/**
	 * The callback holds a reference to this activity.
	 */
	private ResultCallback taskListener = new LoginResultCallback(this);
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn:
				attemptLogin();
				break;
			case R.id.register_btn:
				// The register chain returns RESULT_OK on request 0 once it has opened the main screen.
				Intent registerIntent = new Intent(LoginActivity.this,RegisterSchoolActivity.class);
				startActivityForResult(registerIntent, 0);
				break;
			case R.id.forget_psw_btn:
				// This left title makes the reset page log in and open the main screen itself.
				Intent forgetIntent = new Intent(LoginActivity.this,ForgetPasswordActivity.class);
				forgetIntent.putExtra("FORGET_PASSWORD_LEFT_TITLE", getString(R.string.cyrorio_login));
				startActivityForResult(forgetIntent, 0);
				break;

			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push agent is told the app started each time this screen is created.
        PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
        setContentView(R.layout.login);
        initViews();
        // Created once and refilled by validateInput on each attempt, so a retry reuses the same
        // object.
        loginParam = new LoginParam();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    
    private void initViews() {
		userIcon = (ImageView) findViewById(R.id.user_icon);
		accountEdit = (EditText) findViewById(R.id.account_edittext);
		passwordEdit = (EditText) findViewById(R.id.psw_edittext);
		loginButton = (TextView) findViewById(R.id.login_btn);
		loginButton.setText("登    录");
		registerButton = (TextView) findViewById(R.id.register_btn);
		forgetButton = (TextView) findViewById(R.id.forget_psw_btn);
		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		forgetButton.setOnClickListener(clickListener);
		// The account is pre-filled from saved preferences; the password is not.
		accountEdit.setText(UserPrefs.getAccount(this));
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the enter key and IME_ACTION_DONE the keyboard's done action;
				// returning true consumes the event.
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});
		String userIconUrl = UserPrefs.getHeadPhoto(this);
		// 120 dp is converted to pixels and used for both width and height, with the app icon as
		// placeholder and error image.
		int size = DisplayUtil.dip2px(this, 120.0F);
		ImageDisplayUtils.display(userIconUrl, userIcon, R.drawable.cyrorio_icon, R.drawable.cyrorio_icon,
				size, size);
	}

	final void attemptLogin() {
		if (!validateInput()) {
			return;
		}
		startLogin();
	}
	
	private void startLogin() {
		// Only one login task runs at a time: AppUtils.isTaskFinished cancels an unfinished one
		// before the next starts.
		if (AppUtils.isTaskFinished(loginTask)) {
			// A new task is created for each run, since a task object can be executed only once.
			loginTask = new LoginTask("1", taskListener);
			loginTask.execute(loginParam);
		}
	}
	
	private boolean validateInput() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// The check is for empty, not blank, so an account of only spaces passes.
		if (account.isEmpty()) {
			Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (password.isEmpty()) {
			Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		UserAcc userAcc = new UserAcc();
		userAcc.setAccount(account);
		// Only the hmacSha512 result of account and password is put in the request, not the typed
		// password.
		password = CryptoUtil.hmacSha512(account, password);
		userAcc.setPasswd(password);
		loginParam.setUserAcc(userAcc);
		return true;
	}
	
	final void updateIpText() {
		int ip = UserPrefs.getIPType(CyroRio.getInstance());
		// Type 0 is labelled as the external network; every other value as the test network.
		if (ip==0) {
			ipText.setText("切换IP,当前为:外网");
		}else {
			ipText.setText("切换IP,当前为:测试");
		}
			
	}
	
	final void showIpMenu() {
		View v = LayoutInflater.from(LoginActivity.this)
				.inflate(R.layout.title_menu_window, null);
		popupTitle = (TextView) v.findViewById(R.id.menu_title);
		popupList = (ListView) v.findViewById(R.id.menu_listview);
		popupTitle.setText("切换IP");
		ipAdapter = new StringItemAdapter(this);
		List<String> ipList = new ArrayList<String>();
		ipList.add("外网");
		ipList.add("测试");
		ipAdapter.setItems(ipList);
		popupList.setAdapter(ipAdapter);
		// Focusable and full screen, with a background drawable set so that outside touches can
		// dismiss it.
		ipPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		ipPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transprency));
		// 点击popupwindow意外的地方dismiss此pop
		ipPopup.setOutsideTouchable(true);
		popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is saved directly as the IP type, so the order of the two
				// items must match the values updateIpText checks.
				UserPrefs.setIPType(CyroRio.getInstance(), position);
				updateIpText();
				ipPopup.dismiss();
			}
		});
		

	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both flows use request 0, so RESULT_OK from either closes this screen.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the analytics call in onResume.
		MobclickAgent.onPause(this);
	}

}
