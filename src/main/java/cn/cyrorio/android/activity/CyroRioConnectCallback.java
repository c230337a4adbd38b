/*
 * Handles the outcome of connecting the RongIM client. On success it sets up the unread-message
 * listener through the RongCloudEvent singleton, and on an error it only logs. When the token is
 * rejected, it clears the stored IM token and logs in again with the stored account.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.RongCloudEvent;
import cn.cyrorio.android.util.UserPrefs;
import io.rong.imlib.RongIMClient;

class CyroRioConnectCallback extends RongIMClient.ConnectCallback {

	final CyroRio app;

	CyroRioConnectCallback(CyroRio app) {
		this.app = app;
	}

	@Override
	public void onSuccess(String s) {
		onImConnected(s);
	}

	public void onImConnected(String userid) {
		LogUtils.logInfo("CyroRio", "IM connect success....");

		RongCloudEvent rongCloudEvent = RongCloudEvent.getInstance();
		rongCloudEvent.setupUnreadListener();
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorCode) {
		LogUtils.logInfo("CyroRio", "IM connect error....");
	}

	@Override
	public void onTokenIncorrect() {
		LogUtils.logInfo("CyroRio", "IM connect onTokenIncorrect....");
		// The rejected token is removed from preferences before the re-login starts.
		UserPrefs.setIMToken(CyroRio.instance, null);
		app.loginWithStoredAccount();
	}
}
