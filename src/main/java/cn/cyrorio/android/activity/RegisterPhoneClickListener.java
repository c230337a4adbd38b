/*
 * Handles the two buttons of the phone registration form. Register validates the form and submits
 * it once until the result callback clears registerPending. Send code checks the phone number and
 * requests an SMS code for it.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.widget.Toast;

import cn.cyrorio.android.util.AppUtils;

/**
 * Click listener for registration-related views.
 *
 * <p><b>Responsibility:</b>
 * - Handle register button click (validate form, submit registration)
 * - Handle send code button click (validate phone, request SMS code)
 */
class RegisterPhoneClickListener implements View.OnClickListener {
    final RegisterPhoneActivity activity;

    RegisterPhoneClickListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.registerButton.getId()) {
            // The pending flag blocks repeated submits while a registration is in flight. It is
            // set only after submitRegister, and RegisterPhoneResultCallback clears it on each
            // failure.
            if (activity.registerPending) {
                return;
            }
            if (activity.validateAndCollectInput()) {
                activity.submitRegister();
                activity.registerPending = true;
            }
        } else if (v.getId() == activity.sendCodeButton.getId()) {
            // The phone number is trimmed before checking, so input made only of spaces counts as
            // empty.
            String phone = activity.phoneEditText.getText().toString().trim();

            if (phone.isEmpty()) {
                Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if (AppUtils.isPhoneNumber(phone)) {
                // The phone number is kept in userAcc. The result callback later reads that
                // account to store the hashed password after login.
                activity.userAcc.setAccount(phone);
                activity.requestSmsCode();
            } else {
                Toast.makeText(activity, "手机号码错误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
