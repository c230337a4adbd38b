/*
 * Handles taps on the user-info registration screen. The head image starts image picking. The next
 * button records the trimmed nickname and goes to the phone step. Each gender label sets the
 * gender and becomes filled while the other becomes outlined. The next button works with the
 * head-photo upload through the activity's uploadFinished, nextClicked and headPhotoUrl fields,
 * which RegisterUserInfoTaskListener updates when the upload reports back.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.ToastUtil;

class RegisterUserInfoClickListener implements View.OnClickListener {

	final RegisterUserInfoActivity activity;

	RegisterUserInfoClickListener(RegisterUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.headImageView.getId()) {
			activity.pickImage();
		} else if (v.getId() == activity.nextButton.getId()) {
			// Set before the upload check, so an upload still running goes on to the phone step by
			// itself once it succeeds.
			activity.nextClicked = true;
			activity.userAcc.setNickName(activity.nameEditText.getText().toString().trim());
			// uploadFinished false means an upload has not reported back yet. The dialog waits
			// and the upload handler continues.
			if (!activity.uploadFinished) {
        activity.showLoadingDialog();
			} else {
        // With the upload finished, a null headPhotoUrl blocks the step, and a toast asks for a
        // head photo.
        if (activity.headPhotoUrl != null) {
          activity.goToRegisterPhone();
        } else {
          ToastUtil.showToast(activity, "请上传头像");
        }
      }

		} else if (v.getId() == R.id.sex_male_textview) {

      // The gender is stored as the label's character, and the styles of the two labels are
      // swapped to match.
      activity.userAcc.setGender("男");

      activity.maleTextView.setTextColor(activity.getResources().getColor(R.color.white));
      activity.maleTextView.setBackgroundResource(R.drawable.orange_rounded_rect);

			activity.femaleTextView.setTextColor(activity.getResources().getColor(R.color.orange));
			activity.femaleTextView.setBackgroundResource(R.drawable.orange_border_rounded_rect);
		} else if (v.getId() == R.id.sex_female_textview) {

      activity.userAcc.setGender("女");

			activity.maleTextView.setTextColor(activity.getResources().getColor(R.color.orange));
			activity.maleTextView.setBackgroundResource(R.drawable.orange_border_rounded_rect);

      activity.femaleTextView.setTextColor(activity.getResources().getColor(R.color.white));
      activity.femaleTextView.setBackgroundResource(R.drawable.orange_rounded_rect);
		}
	}
}
