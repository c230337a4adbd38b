/*
 * Closes the school-registration screen when the toolbar's left button is tapped, by finishing the
 * activity it holds.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class RegisterSchoolBackListener implements CustomToolBar.OnLeftBtnClickListener {

	final RegisterSchoolActivity activity;

	RegisterSchoolBackListener(RegisterSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.finish();
	}
}
