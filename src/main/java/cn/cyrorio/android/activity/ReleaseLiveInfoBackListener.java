/*
 * Closes the live-info release screen when the toolbar's left button is tapped, by finishing the
 * activity it holds.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class ReleaseLiveInfoBackListener implements CustomToolBar.OnLeftBtnClickListener {

	final ReleasePersonLiveInfoActivity activity;

	ReleaseLiveInfoBackListener(ReleasePersonLiveInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.finish();
	}
}
