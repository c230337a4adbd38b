/*
 * Closes the user-info registration screen when the toolbar's left button is tapped, by finishing
 * the activity it holds.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class RegisterUserInfoBackListener implements CustomToolBar.OnLeftBtnClickListener {

	final RegisterUserInfoActivity activity;

	RegisterUserInfoBackListener(RegisterUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.finish();
	}
}
