/*
 * Resets a password by SMS. The user first asks for a code to be sent to a phone number, then
 * submits the number, the code and a new password. Sending a code starts a 60-second countdown on
 * the send button, driven by handler and countdownRunnable, and the button stays disabled while it
 * runs. The reset button is enabled only while all three fields are non-empty; validateInput then
 * checks them and fills smsParam, which resetPassword sends. Both tasks report to taskListener,
 * which shows toasts and closes the screen with RESULT_OK after a successful reset.
 */
package cn.cyrorio.android;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.ResetPasswordResult;
import cn.cyrorio.android.bean.Result;
import cn.cyrorio.android.bean.SendSmsCodeResult;
import cn.cyrorio.android.bean.SmsCodeParam;
import cn.cyrorio.android.task.ResetPasswordTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.task.SendSmsCodeTask;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;
    String leftTitle;
    EditText phoneEdit;
    TextView sendCodeButton;
    private EditText codeEdit, passwordEdit;
    TextView resetButton;

    /**
     * Rewritten with the trimmed number by the send click, by hasAllInput on every edit and by
     * validateInput.
     */
    String phoneNum;
    private String smsCode;

    /**
     * Filled only by a validateInput call that passes, and sent unchanged by resetPassword.
     */
    SmsCodeParam smsParam = new SmsCodeParam();

    private SendSmsCodeTask sendCodeTask;
    private ResetPasswordTask resetTask;

    Handler handler;
    Runnable countdownRunnable;
    /**
     * Seconds left before a new code can be requested; the runnable re-enables the button when it
     * reaches 0.
     */
    int countdown = 0;

    private ResultCallback taskListener = new ResultCallback() {

        @Override
        public void onTaskSuccess(Result result) {
            if (result instanceof SendSmsCodeResult) {
                Toast.makeText(ForgetPasswordActivity.this, "验证码已发送至手机",
                        Toast.LENGTH_SHORT).show();
            } else if (result instanceof ResetPasswordResult) {
                Toast.makeText(ForgetPasswordActivity.this, "密码已重置",
                        Toast.LENGTH_SHORT).show();
                // Lets the calling screen know that the reset succeeded before this one closes.
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onTaskFail(int error, String message) {
            // A null or empty server message falls back to a generic text.
            if (message == null || message.isEmpty()) {
                message = "失败，请稍候再试";
            }
            Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit to any of the three fields, so the button only tracks whether
            // they are empty; the format checks wait for the click.
            resetButton.setEnabled(hasAllInput());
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
                case R.id.send_code_btn: {
                    // 发送验证码
                    phoneNum = phoneEdit.getText().toString().trim();
                    if (AppUtil.isPhoneNum(phoneNum)) {
                        // Only the format of the number is checked before a code is requested.
                        startCountdown();
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, "手机号错误码，请重新输入",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case R.id.reset_psw_btn: {
                    // 重设密码
                    if (validateInput()) {
                        resetPassword();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.forget_password);

        initToolBar();
        initViews();

        handler = new Handler();
        countdownRunnable = new Runnable() {

            @Override
            public void run() {
                // The first run comes at once from startCountdown, so 60 shows as 59 straight
                // away. The button is freed after 59 more runs, one each second.
                countdown--;
                if (countdown == 0) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("获取验证码");
                } else {
                    sendCodeButton.setEnabled(false);
                    String info = "获取验证码(" + countdown + "秒)";
                    sendCodeButton.setText(info);
                    handler.postDelayed(this, 1000);
                }
            }
        };
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_reset_password);
        // The left title is taken from an intent extra set by the caller.
        leftTitle = getIntent().getStringExtra("FORGET_PASSWORD_LEFT_TITLE");
        toolBar.setLeftTitleText(leftTitle);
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
        sendCodeButton = (TextView) findViewById(R.id.send_code_btn);
        codeEdit = (EditText) findViewById(R.id.code_edittext);
        passwordEdit = (EditText) findViewById(R.id.psw_edittext);
        resetButton = (TextView) findViewById(R.id.reset_psw_btn);

        sendCodeButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);

        resetButton.setEnabled(false); // 默认不可以点击重设，输入验证后才可以

        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    /**
     * The countdown starts when the request is sent, whatever the reply turns out to be.
     */
    final void startCountdown() {
        // Does nothing while the last sendCodeTask is still running.
        if (AppUtil.isTaskFinished(sendCodeTask)) {
            // send request to server
            sendCodeTask = new SendSmsCodeTask(taskListener);
            sendCodeTask.execute(phoneNum);
            // The count is set before the runnable is first posted, since its first run decrements
            // it.
            countdown = 60;
            sendCodeButton.setEnabled(false);
            // count down
            handler.post(countdownRunnable);
        }
    }

    final void resetPassword() {
        // Does nothing while the last resetTask is still running.
        if (AppUtil.isTaskFinished(resetTask)) {
            resetTask = new ResetPasswordTask(taskListener);
            resetTask.execute(smsParam);
        }
    }

    /**
     * Besides testing the fields, it stores the trimmed phone number and the code into phoneNum
     * and smsCode.
     */
    final boolean hasAllInput() {
        String password = passwordEdit.getText().toString();
        phoneNum = phoneEdit.getText().toString().trim();
        smsCode = codeEdit.getText().toString();
        return !phoneNum.isEmpty() && !smsCode.isEmpty() && !password.isEmpty();
    }

    /**
     * Checks in order and stops at the first failure, with a toast: empty number, bad number
     * format, empty code, then a password shorter than 6 characters. For example, a valid number
     * and code with the password "12345" fail only the last check.
     */
    final boolean validateInput() {
        String password = passwordEdit.getText().toString();
        phoneNum = phoneEdit.getText().toString().trim();
        smsCode = codeEdit.getText().toString();

        if (phoneNum.isEmpty()) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!AppUtil.isPhoneNum(phoneNum)) {
            Toast.makeText(this, "手机号错误码，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (smsCode.isEmpty()) {
            Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (password.isEmpty() || password.length() < 6) {
            Toast.makeText(this, "请输入密码，至少6位", Toast.LENGTH_SHORT).show();
            return false;
        }

        smsParam.setPhoneNum(phoneNum);
        smsParam.setPasswd(password);
        smsParam.setSmsCode(smsCode);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops a countdown that is still running from touching the button
        // after the screen is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
