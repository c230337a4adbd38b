/*
 * Routes taps on the school-registration screen. The school row opens the school list for a result
 * with request code 1. The next button either checks the typed invite code, when one is required,
 * or moves on with goNext.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;

class RegisterSchoolClickListener implements View.OnClickListener {

	final RegisterSchoolActivity activity;

	RegisterSchoolClickListener(RegisterSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.selectSchoolLayout.getId()) {
			Intent schoolIntent = new Intent(activity, SchoolListActivity.class);
			activity.startActivityForResult(schoolIntent, 1);
		} else if (v.getId() == activity.nextButton.getId()) {
			if (activity.inviteCodeRequired) {
				activity.checkInviteCode(activity.inviteCodeEditText.getText().toString());
			} else {
				activity.goNext();
			}
		}
	}
}
