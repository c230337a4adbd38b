/*
 * Stores the customer service account returned by the lookup job. Its id goes into preferences,
 * where the feedback button reads it, and the user record is saved through the user DAO.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.UserPrefs;

class SettingsCustomServiceCallback implements ResultCallback {
    final SettingsActivity activity;
    SettingsCustomServiceCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String jobName, Object result) {
        if ("getCustomServiceInfo".equals(jobName)) {
            UserResult userResult = (UserResult)result;

            // Both steps need a non-null result with code OK and a user; in any other case nothing
            // is stored and no error is shown.
            if (userResult != null && userResult.getCode() != null
                    && userResult.getCode().equals("OK")
                    && userResult.getResult() != null) {
                User userInfo = userResult.getResult();
                UserPrefs.setCustomServiceId(activity, userInfo.getId());
                CyroRio.getInstance().getUserDao().saveUser(userInfo);
            }
        }
    }
}
