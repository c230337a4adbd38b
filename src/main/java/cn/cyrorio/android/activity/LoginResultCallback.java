/*
 * One callback handles two requests in a row. It passes itself to the token request, so both
 * replies come back through this onTaskResult. The token request reads the user id, name and photo
 * from UserPrefs, so they must already hold the logged-in user. A failure at either step leaves
 * LoginActivity open and shows a toast.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

/**
 * Handles the login and IM token results for LoginActivity. A good login (its user is already
 * stored by the account service) fetches the IM token; the token stores the login state and opens
 * the main screen.
 */
class LoginResultCallback implements ResultCallback {
    final LoginActivity activity;

    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("login".equals(method)) {
            BaseResult loginResult = (BaseResult) result;
            // A null reply means no result came back, so the connect-failed toast is shown instead
            // of a login message.
            if (loginResult == null) {
                ToastUtil.showConnectFailed(activity);
            } else if (loginResult.getCode() != null && loginResult.getCode().equals("OK")) {
                // Passing this callback routes the token reply into the IM/getIMToken branch
                // below.
                CyroRio.getInstance().getUserService().getIMToken(this,
                        UserPrefs.getUserId(activity) + "",
                        UserPrefs.getUserName(activity),
                        UserPrefs.getHeadPhoto(activity));
            } else if (loginResult.getMsg() != null && loginResult.getMsg().contains("passwd_is_wrong")) {
                // Wrong credentials are told apart from other failures only by msg containing
                // passwd_is_wrong. A null msg falls through to the generic failure toast.
                Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        } else if ("IM/getIMToken".equals(method)) {
            BasicResult tokenResult = (BasicResult) result;
            if (tokenResult == null) {
                ToastUtil.showConnectFailed(activity);
            } else if (tokenResult.getCode() != null && tokenResult.getCode().equals("OK")
                    && tokenResult.getResult() != null) {
                // All the state is written before the main screen starts, so MainUIActivity finds
                // the token and the login flag already stored.
                UserPrefs.setIMToken(activity, tokenResult.getResult());
                UserPrefs.setLogined(activity, true);
                // The stored key is hmacSha512 of account and password, as autoLogin sends it.
                UserPrefs.setPasswd(activity, activity.loginParam.getUserAcc().getPasswd());
                // appId is stored as the fixed string 1 on every successful login.
                UserPrefs.setAppId(activity, "1");
                Intent intent = new Intent(activity, MainUIActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so back from the main screen
                // does not return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // A non-OK code and an OK reply without a token both show this toast.
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
