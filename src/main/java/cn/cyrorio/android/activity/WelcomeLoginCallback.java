/*
 * Handles the welcome screen's login result. Together with the delay runnable, it enters the app
 * once both the login and the delay have finished, whichever ends last. A successful login
 * connects the IM service first.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserPrefs;

class WelcomeLoginCallback implements ResultCallback {
    final WelcomeActivity activity;
    WelcomeLoginCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String jobName, Object result) {
        if ("login".equals(jobName)) {
            BaseResult loginResult = (BaseResult)result;

            if (loginResult != null && loginResult.getCode() != null) {
                if (loginResult.getCode().equals("OK")) {
                    CyroRio.getInstance().connectRongIM();
                } else {
                    if (loginResult.getMsg() != null) {
                        String msg = loginResult.getMsg();

                        // Only these two messages clear the stored login state and log out; other
                        // errors keep it.
                        if (msg.contains("passwd_is_wrong") || "not_login".equals(msg)) {
                            UserPrefs.setLogined(activity, false);

                            AppUtils.logout();
                        }
                    }
                }
            }

            // This flag is set on every login result, even a null or failed one, so the app is
            // still entered after a failed login.
            activity.loginFinished = true;

            if (activity.delayFinished) {
                activity.enterApp();
            }
        }
    }
}
