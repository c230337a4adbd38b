/*
 * Closes the owning edit activity's popup window, through the activity's popupWindow field, on any
 * click it receives.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
	final EditUserInfoActivity activity;
	DismissClickListener(EditUserInfoActivity editUserInfoActivity) {
		activity = editUserInfoActivity;
	}

	@Override
	public void onClick(View view) {
		activity.popupWindow.dismiss();
	}
}
