/*
 * Handles taps on the profile photo grid. It stores the tapped slot in the activity, then shows
 * the photo menu for a removable photo or opens the image picker otherwise.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final EditUserInfoActivity activity;
	PhotoItemClickListener(EditUserInfoActivity editUserInfoActivity) {
		this.activity = editUserInfoActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.photoPosition = position;//记住当前图片position
		if (activity.photoAdapter.canRemove(position)) {
			activity.showPhotoMenu();
		} else {
			activity.startPickImage();
		}
	}

}
