/*
 * Click handler for the password-reset screen. The send-code button checks the phone number before
 * asking for an SMS code, and the reset button resets the password only after the activity's own
 * input validation passes.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.widget.Toast;

import cn.cyrorio.android.util.AppUtils;

class ForgetPasswordClickListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;
    ForgetPasswordClickListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == activity.sendCodeButton.getId()) {
            // The input is trimmed before the checks, so input made only of spaces counts as empty
            // and gets the enter-number toast.
            activity.phoneNum = activity.phoneEditText.getText().toString().trim();
            if (activity.phoneNum.isEmpty()) {
                Toast.makeText(activity,
                        "请输入手机号码",
                        Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isPhoneNumber(activity.phoneNum)) {
                activity.sendSmsCode();
            } else {
                Toast.makeText(activity,
                        "手机号码错误，请重新输入",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == activity.resetButton.getId()) {
            if (activity.validateInput()) {
                activity.resetPassword();
            }

        }
    }
}
