/*
 * Finishes a head-photo upload on the user-info registration screen. A success stores the returned
 * URL on the activity and in the account data. If the next button was tapped while the upload was
 * pending, it then goes on to the phone step. A failure or a null result puts back the default
 * upload icon and shows a toast.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.UploadFileResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

class RegisterUserInfoTaskListener implements ResultCallback {

	final RegisterUserInfoActivity activity;

	RegisterUserInfoTaskListener(RegisterUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if ("TASK_UPLOAD_FILE".equals(methodName)) {
			UploadFileResult fileResult = (UploadFileResult) result;
			if (fileResult != null) {
				if (fileResult.getCode() != null && fileResult.getCode().equals("OK")) {
					activity.headPhotoUrl = fileResult.getResult();
					activity.userAcc.setHeadPhoto(activity.headPhotoUrl);
					// nextClicked is set by the next button. Only then does a finished upload go
					// straight on to the phone step.
					if (activity.nextClicked) {
						activity.goToRegisterPhone();
					}
				} else {
          activity.headImageView.setImageResource(R.drawable.upload_user_head_icon);
					Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			} else {
        activity.headImageView.setImageResource(R.drawable.upload_user_head_icon);
				ToastUtil.showConnectFailed(activity);
			}
      // Every result, success or not, marks the upload finished, clears any pending next tap and
      // closes the dialog. A later next tap is therefore judged afresh.
      activity.uploadFinished = true;
			activity.nextClicked = false;
      activity.dismissLoadingDialog();
		}
	}
}
