/*
 * Handles two person center responses. For "updateUser", it saves the returned user to
 * preferences, the fragment, the user DAO and a file cache. For "inputLikeUser", it may open the
 * become-friend window and then refresh the fragment's like and friend status from the activity's
 * user.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Callback for request results in PersonCenterActivity.
 *
 * <p>Handles user update and like results, updates UI accordingly.
 *
 * @see PersonCenterActivity
 */
class PersonCenterResultCallback implements ResultCallback {
    final PersonCenterActivity activity;

    PersonCenterResultCallback(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("updateUser".equals(method)) {
            // The progress dialog is dismissed for every update response before the result is
            // inspected.
            activity.dismissProgress();
            UserResult userResult = (UserResult) result;
            if (userResult != null && userResult.getCode() != null
                    && userResult.getCode().equals("OK")) {
                if (userResult.getResult() != null) {
                    User user = userResult.getResult();
                    UserPrefs.saveUser(user);
                    activity.personCenterFragment.setUser(user);
                    // 更新用户缓存
                    Map<String, Object> cacheParam = new HashMap<>();
                    cacheParam.put("userId", UserPrefs.getUserId(activity));
                    UserResult userCache = new UserResult();
                    userCache.setResult(user);
                    CyroRio.getInstance().getUserDao().saveUser(user);
                    FileUtils.writeCache(activity, "getUserById", cacheParam, userCache);
                } else {
                    // An OK code with no user shows an edit failure toast, while a null response
                    // or a non-OK code shows the connect-failed toast.
                    Toast.makeText(activity, "修改资料失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        } else if ("inputLikeUser".equals(method)) {
            // No progress dialog is dismissed on this path, and a failed like is ignored without
            // any message.
            LikeUserResult likeResult = (LikeUserResult) result;
            if (likeResult != null && likeResult.getCode() != null
                    && likeResult.getCode().equals("OK")) {
                if (likeResult.getResult() != null) {
                    // A true like status opens the become-friend window and sets the friend status
                    // to "1". The like status passed below comes from activity.user, which this
                    // branch does not change.
                    if (likeResult.getResult().isUserLikeUserStatus()) {
                        //表示点赞成功
                        activity.showBecomeFriendWindow();
                        activity.user.setFriendStatus("1");
                    }
                    activity.personCenterFragment.updateStatus(activity.user.getLikeUserStatus(), activity.user.getFriendStatus());
                }
            }
        }
    }
}
