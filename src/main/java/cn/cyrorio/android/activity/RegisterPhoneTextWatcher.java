package cn.cyrorio.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher for registration form input changes.
 *
 * <p>Updates register button enabled state when form fields change.
 *
 * @see RegisterPhoneActivity#isFormFilled()
 */
class RegisterPhoneTextWatcher implements TextWatcher {
    final RegisterPhoneActivity activity;

    RegisterPhoneTextWatcher(RegisterPhoneActivity activity) {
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
        // Recomputed after every edit, so the button follows isFormFilled even when text is
        // deleted.
        activity.registerButton.setEnabled(activity.isFormFilled());
    }
}
