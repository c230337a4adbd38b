/*
 * Re-checks the registration form after each edit and enables the next button only while
 * isFormValid returns true. The other two TextWatcher callbacks do nothing.
 */
package cn.cyrorio.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RegisterSchoolInputWatcher implements TextWatcher {

	final RegisterSchoolActivity activity;

	RegisterSchoolInputWatcher(RegisterSchoolActivity activity) {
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
		activity.nextButton.setEnabled(activity.isFormValid());
	}
}
