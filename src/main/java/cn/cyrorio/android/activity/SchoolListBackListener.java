/*
 * Closes the school list when the toolbar's left button is tapped, by finishing the activity it
 * holds.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class SchoolListBackListener implements CustomToolBar.OnLeftBtnClickListener {

	final SchoolListActivity activity;

	SchoolListBackListener(SchoolListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.finish();
	}
}
