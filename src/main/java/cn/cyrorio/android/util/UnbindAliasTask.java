package cn.cyrorio.android.util;

import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;

import com.umeng.message.PushAgent;

/**
 * Removes this user's push alias off the main thread.
 */
final class UnbindAliasTask extends AsyncTask<Void, Void, Void> {

	// Read when the task is made: logout clears the stored user right after starting it.
	private final int userId = UserPrefs.getUserId(CyroRio.getInstance());

	@Override
	protected Void doInBackground(Void... params) {
		PushAgent mPushAgent = PushAgent.getInstance(CyroRio.getInstance());
		String pushAlias = "";
		// The alias must match the bound form. User 42 is "42" in production and "t_42" otherwise,
		// under alias type "CYRORIO".
		if(ApiUrl.isProduction()) {
			pushAlias = String.valueOf(userId);
		} else {
			pushAlias = "t_" + String.valueOf(userId);
		}
		try {
			// Failure is only logged; logout goes on regardless.
			mPushAgent.removeAlias(pushAlias, "CYRORIO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
