/*
 * Handles the getUserById reply for NewPersonCenterFragment: on code OK with a user it sets the
 * fragment's user and stores it in the user DAO, also saving it to UserPrefs when it is the
 * viewer's own profile.
 */
package cn.cyrorio.android.fragment;

import android.widget.Toast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

class UserInfoResultCallback implements ResultCallback {

	final NewPersonCenterFragment fragment;

	UserInfoResultCallback(NewPersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskResult(String taskName, Object result) {
		if("getUserById".equals(taskName)){
			UserResult userResult = (UserResult) result;
			if(userResult!=null){
				if(userResult.getCode()!=null && userResult.getCode().equals("OK")){
					if (userResult.getResult() != null) {
						fragment.setUser(userResult.getResult());

						if(fragment.ownProfile){
							UserPrefs.saveUser(fragment.user);
						}

						CyroRio.getInstance().getUserDao().saveUser(fragment.user);
					}
				}else{
					if(userResult.getMsg()!=null){
						// A non-OK reply whose message mentions user_not_exist shows a not-exist
						// toast and closes the screen; other failures show nothing.
						if(userResult.getMsg().contains("user_not_exist")){
							Toast.makeText(fragment.getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
							fragment.getActivity().finish();
						}
					}
				}
			} else {
				// A null result is treated as a failed connection.
				ToastUtil.showConnectFailed(fragment.getActivity());
			}
		}
	}

}
