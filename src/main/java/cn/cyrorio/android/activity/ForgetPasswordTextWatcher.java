/*
 * Watches the password-reset inputs and, after each text change, sets the reset button's enabled
 * state from isInputFilled on the activity. The other two TextWatcher callbacks do nothing.
 */
package cn.cyrorio.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ForgetPasswordTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;
    ForgetPasswordTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 根据输入情况设置重置密码按钮是否可用
        activity.resetButton.setEnabled(activity.isInputFilled());
    }
}
