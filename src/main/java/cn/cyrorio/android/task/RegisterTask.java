/*
 * Registers an account on a background thread and passes the result to a callback under the name
 * "regist". A nonce is fetched from the account service only when the caller's parameter has none.
 * The nonce is written back into that same object, so the caller sees it afterwards.
 */
package cn.cyrorio.android.task;

import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.util.ApiUrl;

/**
 * 注册异步任务
 */
public class RegisterTask extends AsyncTask<RegisterParam, Void, BaseResult> {
    private ResultCallback listener;
    private String appId;

    public RegisterTask(String appId, ResultCallback listener) {
        this.appId = appId;
        this.listener = listener;
    }

    protected BaseResult register(RegisterParam... params) {
        BaseResult baseResult = null;
        try {
            if (params[0].getNonce() == null) {
                // 获取nonce
                String nonce = CyroRio.getInstance().getAccountService().getNonce();
                // Without a nonce the register call is skipped and the listener receives null,
                // just as when any exception is caught.
                if (nonce == null) {
                    return null;
                }
                params[0].setNonce(nonce);
            }
            baseResult = CyroRio.getInstance().getAccountService()
                    .register(appId, ApiUrl.getSignKey(), params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResult;
    }

    protected void deliverResult(BaseResult result) {
        if (listener != null) {
            listener.onTaskResult("regist", result);
        }
    }

    @Override
    protected BaseResult doInBackground(RegisterParam... params) {
        return register(params);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        deliverResult(result);
    }
}
