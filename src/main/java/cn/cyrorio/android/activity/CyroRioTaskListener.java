/*
 * Reacts to the app's background results for login and for fetching the IM token. A successful
 * login goes straight on to connectRongIM. A login refused for a wrong password or for not being
 * logged in clears the logged-in flag, logs out and opens the login screen in a cleared task. A
 * fetched token is saved to preferences, and then connectRongIM is called.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserPrefs;

class CyroRioTaskListener implements ResultCallback {

	final CyroRio app;

	CyroRioTaskListener(CyroRio app) {
		this.app = app;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if ("login".equals(methodName)) {
			BaseResult loginResult = (BaseResult) result;

			// A null result, a null code or a null message ends the branch with no action.
			if (loginResult != null) {
				if (loginResult.getCode() != null && loginResult.getCode().equals("OK")) {
					app.connectRongIM();
				}
				else if (loginResult.getMsg() != null) {
					String errorMsg = loginResult.getMsg();
					// passwd_is_wrong is matched as a substring, while not_login must match
					// exactly. Any other error message is ignored.
					if (errorMsg.contains("passwd_is_wrong") || "not_login".equals(errorMsg)) {
						UserPrefs.setLogined(CyroRio.getInstance(), false);
						AppUtils.logout();
						Intent intent = new Intent(CyroRio.getInstance(), LoginActivity.class);
						// CLEAR_TASK with NEW_TASK leaves the login screen as the only screen in
						// its task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						app.startActivity(intent);
					}
				}
			}
		} else if ("IM/getIMToken".equals(methodName)) {
			BasicResult tokenResult = (BasicResult) result;
			// The connect call happens only when the result, its code and its token are all
			// present and the code is OK. Otherwise nothing happens.
			if (tokenResult != null) {
				if (tokenResult.getCode() != null) {
					if (tokenResult.getCode().equals("OK")) {
						if (tokenResult.getResult() != null) {
							String token = tokenResult.getResult();
							UserPrefs.setIMToken(CyroRio.getInstance(), token);

							app.connectRongIM();
						}
					}
				}
			}
		}
	}
}
