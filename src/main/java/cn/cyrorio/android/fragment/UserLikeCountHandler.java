/*
 * Callback for the getUserLikeMeCount task that writes a fresh count both to the fragment's text
 * view and to UserPrefs.
 */
package cn.cyrorio.android.fragment;

import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.UserPrefs;

/**
 * Shows and stores the count of users who like the current user.
 */
class UserLikeCountHandler implements ResultCallback {

	final UserCenterFragment fragment;

	UserLikeCountHandler(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskResult(String taskName, Object result) {
		if("getUserLikeMeCount".equals(taskName)){
			// A null result, a missing code or any code other than "OK" leaves the shown and
			// stored values as they were.
			CountResult countResult = (CountResult) result;
			// Only an "OK" reply with a count replaces the stored one.
			if(countResult!=null && countResult.getCode()!=null && countResult.getCode().equals("OK")
					&& countResult.getResult()!=null){
				// intValue unboxes the count, so the result must be a boxed number.
				int count = countResult.getResult().intValue();
				fragment.likeMeCountText.setText(count+"");
				// Stored as well as shown, so the last known count is kept until the next fetch.
				UserPrefs.setUserLikeMeCount(fragment.getActivity(), count);
			}
		}
	}

}
