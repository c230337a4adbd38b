/*
 * Handles the two background results of the live-info release screen: submitting the post and
 * uploading its photo. A successful submission copies the returned id into liveInfoParam and hands
 * the post back to the caller with RESULT_OK. A failed submission clears submitting so that
 * publish can be tapped again. A successful upload records the photo URL and turns off photo
 * picking, so later taps preview the photo instead. It also submits at once if a publish tap was
 * waiting.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.UploadFileResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

class ReleaseLiveInfoTaskListener implements ResultCallback {

	final ReleasePersonLiveInfoActivity activity;

	ReleaseLiveInfoTaskListener(ReleasePersonLiveInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if ("inputLiveInfo".equals(methodName)) {
			CountResult countResult = (CountResult) result;
			if (countResult != null) {
				if (countResult.getCode() != null && countResult.getCode().equals("OK")) {
					Intent intent = new Intent();
					Integer id = countResult.getResult();
					// A null id leaves liveInfoParam's id unchanged, and the post is still
					// returned.
					if (id != null) {
						activity.liveInfoParam.setId(id);
					}
					intent.putExtra("RELEASE_LIVEINFO", activity.liveInfoParam);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else {
          activity.submitting = false;
          Toast.makeText(activity, "发布失败，请重试", Toast.LENGTH_SHORT).show();
				}
			} else {
        activity.submitting = false;
				ToastUtil.showConnectFailed(activity);
			}
      activity.dismissLoadingDialog();
		} else if ("TASK_UPLOAD_FILE".equals(methodName)) {
			UploadFileResult fileResult = (UploadFileResult) result;
			if (fileResult != null) {
				if (fileResult.getCode() != null && fileResult.getCode().equals("OK")) {
					String photoUrl = fileResult.getResult();
					activity.liveInfoParam.setPhotoUrl(photoUrl);
          activity.canPickPhoto = false;
					if (activity.submitting) {
						activity.submitLiveInfo();
					}
				} else {
					// A publish tap waiting for this upload is dropped, so the button works again.
					activity.submitting = false;
          Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				activity.submitting = false;
				ToastUtil.showConnectFailed(activity);
			}
      // Marked finished even when the upload fails, so a later publish tap submits without waiting
      // for a photo.
      activity.uploadFinished = true;
      activity.dismissLoadingDialog();
		}
	}
}
