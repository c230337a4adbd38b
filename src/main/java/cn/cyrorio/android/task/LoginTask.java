/*
 * Logs in on a background thread with a password bound to a fresh server nonce, then passes the
 * result to a callback as "login". The task first fetches the nonce. It then builds a new
 * parameter object whose password is computed by CryptoUtil.hmacSha512 from the nonce and the
 * caller's password, and sends it with the app id and sign key. Null is delivered if the task was
 * cancelled, no nonce came back, or any step threw.
 */
package cn.cyrorio.android.task;

import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.util.ApiUrl;
import cn.cyrorio.android.util.CryptoUtil;

/**
 *  登录异步任务
 */
public class LoginTask extends AsyncTask<LoginParam, Void, BaseResult> {
    private ResultCallback listener;
    private String appId;

    public LoginTask(String appId, ResultCallback listener) {
        this.listener = listener;
        this.appId = appId;
    }

    protected BaseResult login(LoginParam... params) {
        BaseResult baseResult = null;
        // Cancellation is checked before and again after the nonce request, so a task cancelled
        // while waiting for the nonce skips the login call.
        if (!isCancelled()) {
            try {
                // 获取nonce
                String nonce = CyroRio.getInstance().getAccountService().getNonce();

                if (nonce == null || isCancelled()) {
                    return null;
                }

                LoginParam param = new LoginParam();
                UserAcc userAcc = new UserAcc();
                userAcc.setAccount(params[0].getUserAcc().getAccount());
                userAcc.setPasswd(CryptoUtil.hmacSha512(nonce, params[0].getUserAcc().getPasswd()));
                param.setUserAcc(userAcc);
                param.setAccessToken(params[0].getAccessToken());

                baseResult = CyroRio.getInstance().getAccountService()
                        .login(appId, ApiUrl.getSignKey(), param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baseResult;
    }

    protected void deliverResult(BaseResult result) {
        if (listener != null) {
            listener.onTaskResult("login", result);
        }
    }

    @Override
    protected BaseResult doInBackground(LoginParam... params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        deliverResult(result);
    }
}
