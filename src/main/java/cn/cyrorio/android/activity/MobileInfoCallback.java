/*
 * Handles MainUIActivity's async results by method name. initMobileInfo only stores the user's
 * like quota and does nothing on failure. updateUser saves the returned user to preferences and to
 * the local database, then refreshes the user centre fragment. Other method names are ignored.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

/**
 * Handles the main screen's initMobileInfo and updateUser results.
 */
class MobileInfoCallback implements ResultCallback {
    final MainUIActivity activity;

    MobileInfoCallback(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("initMobileInfo".equals(method)) {
            MobileInfoResult mir = (MobileInfoResult) result;
            // Only an "OK" reply with a result body stores the like quota.
            if (mir != null && mir.getCode() != null && mir.getCode().equals("OK")
                    && mir.getResult() != null) {
                UserPrefs.updateUserLikeCount(activity, mir.getResult().getUserLikeCount());
            }
        } else if ("updateUser".equals(method)) {
            UserResult userResult = (UserResult) result;
            if (userResult != null && userResult.getCode() != null
                    && userResult.getCode().equals("OK")) {
                // An OK reply with no user body counts as an edit failure. A null or non-OK reply
                // shows the connect-failed toast instead.
                if (userResult.getResult() != null) {
                    User user = userResult.getResult();
                    UserPrefs.saveUser(user);
                    CyroRio.getInstance().getUserDao().saveUser(user);
                    // userCenterFragment must exist when this reply arrives, because it is used
                    // without a null check; this call runs only after both saves.
                    activity.userCenterFragment.refreshProfile();
                } else {
                    Toast.makeText(activity, "修改资料失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        }
    }
}
