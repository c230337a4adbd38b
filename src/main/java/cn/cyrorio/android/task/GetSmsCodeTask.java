/*
 * Requests an SMS verification code for the first string argument on a background thread and hands
 * the result to a callback under the name "getSmsCode". Any exception from the account service is
 * logged and becomes a null result, which the listener must handle.
 */
package cn.cyrorio.android.task;

import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.BasicResult;

/**
 * 获取短信验证码异步任务
 */
public class GetSmsCodeTask extends AsyncTask<String, Void, BasicResult> {
    private ResultCallback listener;

    public GetSmsCodeTask(ResultCallback listener) {
        this.listener = listener;
    }

    protected BasicResult fetchSmsCode(String... params) {
        BasicResult basicResult = null;
        try {
            basicResult = CyroRio.getInstance().getAccountService().getSmsCode(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basicResult;
    }

    protected void deliverResult(BasicResult result) {
        if (listener != null) {
            listener.onTaskResult("getSmsCode", result);
        }
    }

    @Override
    protected BasicResult doInBackground(String... params) {
        return fetchSmsCode(params);
    }

    @Override
    protected void onPostExecute(BasicResult result) {
        deliverResult(result);
    }
}
