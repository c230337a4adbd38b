/*
 * Click listener whose handler does nothing, so clicks on the view it is set on have no effect.
 */
package cn.cyrorio.android.activity;

import android.view.View;

/**
 * No op
 */
class NoOpClickListener implements View.OnClickListener {
	final EditUserInfoActivity activity;
	NoOpClickListener(EditUserInfoActivity editUserInfoActivity) {
		activity = editUserInfoActivity;
	}

	@Override
	public void onClick(View view) {
	}

}
