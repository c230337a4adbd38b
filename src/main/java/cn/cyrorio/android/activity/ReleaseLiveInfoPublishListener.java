/*
 * Publishes the live-info post from the toolbar's right button and ignores taps while submitting
 * is set. Empty trimmed content shows a toast. Otherwise the content is stored and submitted at
 * once if the photo upload has finished. If not, the submitting flag set here lets the upload
 * handler submit later.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.widget.CustomToolBar;

class ReleaseLiveInfoPublishListener implements CustomToolBar.OnRightBtnRightClickListener {

	final ReleasePersonLiveInfoActivity activity;

	ReleaseLiveInfoPublishListener(ReleasePersonLiveInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		if (!activity.submitting) {
			String content = activity.contentEditText.getText().toString().trim();
			if (content.isEmpty()) {
        Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				activity.liveInfoParam.setContent(content);
				if (activity.uploadFinished) {
					activity.submitLiveInfo();
				} 
				activity.submitting = true;
				activity.showLoadingDialog();
			}
		}
	}
}
