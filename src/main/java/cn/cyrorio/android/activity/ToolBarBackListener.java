/*
 * Back button handler for the edit screen. It saves the user info, passing whether any field or
 * photo changed, then finishes the activity.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class ToolBarBackListener implements CustomToolBar.OnLeftBtnClickListener {
	final EditUserInfoActivity activity;
	ToolBarBackListener(EditUserInfoActivity editUserInfoActivity) {
		this.activity = editUserInfoActivity;
	}

	@Override
	public void onClick() {
		activity.saveUserInfo(activity.dataChanged || activity.photoAdapter.isChanged());
		activity.finish();
	}

}
