/*
 * Drives phone registration across three responses. An OK "regist" requests an IM token.
 * "getSmsCode" stores the returned nonce in registerParam. An OK token is saved with the login
 * state, a hashed password and an app id, and then the main screen opens on a fresh task. Each
 * failure path dismisses the progress dialog and clears registerPending where one was in flight,
 * so the user can register again.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.CryptoUtil;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

/**
 * Result callback for registration-related requests.
 *
 * <p>Handles registration result, SMS code request, and IM token retrieval.
 *
 * <p><b>Responsibility:</b>
 * - Handle registration success/failure
 * - Handle duplicate account, incorrect code, duplicate submission errors
 * - Handle SMS code request result
 * - Handle IM token retrieval and login after registration
 */
class RegisterPhoneResultCallback implements ResultCallback {
    final RegisterPhoneActivity activity;

    RegisterPhoneResultCallback(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {

        // Unlike the other callbacks, this calls equals on method itself, so method must be
        // non-null.
        if (method.equals("regist")) {
            BaseResult regResult = (BaseResult) result;
            if (regResult == null) {
                activity.dismissProgress();
                activity.registerPending = false;
                ToastUtil.showConnectFailed(activity);
                return;
            }

            // A non-OK code is explained by its msg value: an existing account, a wrong code, or a
            // duplicate submit. Any other msg gives the generic registration failure toast.
            if (regResult.getCode() == null || !regResult.getCode().equals("OK")) {
                activity.dismissProgress();
                String errorCode = regResult.getMsg();
                if ("account_is_exist".equals(errorCode)) {
                    Toast.makeText(activity, "用户已存在", Toast.LENGTH_SHORT).show();
                } else if ("code_error".equals(errorCode)) {
                    Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
                } else if ("duplicate_submit".equals(errorCode)) {
                    Toast.makeText(activity, "重复发送验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
                }
                activity.registerPending = false;
                return;
            }

            // On success the progress dialog stays up and registerPending stays true until the
            // token response arrives.
            activity.requestImToken();
        } else if (method.equals("getSmsCode")) {
            BasicResult codeResult = (BasicResult) result;
            if (codeResult == null) {
                ToastUtil.showConnectFailed(activity);
                return;
            }

            // A response with a null code is dropped silently, with no toast, and no nonce is
            // stored.
            if (codeResult.getCode() == null) {
                return;
            }

            if (!codeResult.getCode().equals("OK")) {
                Toast.makeText(activity, "验证码获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The nonce is stored even if it is null, replacing any earlier one.
            String nonce = codeResult.getResult();
            activity.registerParam.setNonce(nonce);
        } else if ("IM/getIMToken".equals(method)) {
            BasicResult tokenResult = (BasicResult) result;
            if (tokenResult == null) {
                activity.dismissProgress();
                activity.registerPending = false;
                ToastUtil.showConnectFailed(activity);
                return;
            }

            if (tokenResult.getCode() != null && tokenResult.getCode().equals("OK")) {
                if (tokenResult.getResult() != null) {
                    String token = tokenResult.getResult();
                    UserPrefs.setIMToken(activity, token);
                    // 设置登录状态
                    UserPrefs.setLogined(activity, true);
                    // Instead of the plain password, this stores CryptoUtil.hmacSha512 computed
                    // over the account and password from userAcc.
                    UserPrefs.setPasswd(activity, CryptoUtil.hmacSha512(activity.userAcc.getAccount(), activity.userAcc.getPasswd()));
                    UserPrefs.setAppId(activity, "1");
                    Intent intent = new Intent(activity, MainUIActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the registration screens, so the
                    // main UI becomes the only activity in the new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.setResult(Activity.RESULT_OK);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // An OK code without a token is treated as a failed login, the same as a
                    // non-OK code.
                    activity.dismissProgress();
                    activity.registerPending = false;
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.dismissProgress();
                activity.registerPending = false;
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
