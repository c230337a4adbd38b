package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;

class ReleaseLiveInfoPhotoClickListener implements View.OnClickListener {

	final ReleasePersonLiveInfoActivity activity;

	ReleaseLiveInfoPhotoClickListener(ReleasePersonLiveInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
    // While canPickPhoto is set, a tap picks a new photo. Otherwise it opens a preview with
    // request code 3.
    if (activity.canPickPhoto) {
      activity.pickPhoto();
    } else {
      Intent intent = new Intent(activity, PreviewPhotoActivity.class);
      intent.putExtra(PreviewPhotoActivity.PHOTO_URL_EXTRA,
          activity.liveInfoParam.getPhotoUrl());
      activity.startActivityForResult(intent, 3);
    }
	}
}
