/*
 * Submits a password change on a background thread and hands the outcome to a callback on the UI
 * thread. doInBackground builds a fresh parameter object from the caller's first argument,
 * encoding the password with CryptoUtil before sending it to the account service. onPostExecute
 * passes whatever came back, possibly null, to the listener under the name "changePasswd".
 */
package cn.cyrorio.android.task;

import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.SmsCodeParam;
import cn.cyrorio.android.util.CryptoUtil;

/**
 *  修改密码异步任务
 */
public class ChangePasswordTask extends AsyncTask<SmsCodeParam, Void, BaseResult> {
    private ResultCallback listener;

    public ChangePasswordTask(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Only params[0] is read; executing with no arguments throws inside the try and yields null.
     * The caller's object is left untouched because the encoded password goes into a copy.
     */
    protected BaseResult changePasswd(SmsCodeParam... params) {
        BaseResult smsCodeResult = null;
        try {
            SmsCodeParam s = new SmsCodeParam();
            s.setSmsCode(params[0].getSmsCode());
            s.setPhoneNum(params[0].getPhoneNum());
            s.setPasswd(CryptoUtil.encodePasswd(params[0].getPasswd()));
            s.setNonce(params[0].getNonce());
            s.setMethod(params[0].getMethod());
            smsCodeResult = CyroRio.getInstance().getAccountService().submitSmsCode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smsCodeResult;
    }

    protected void deliverResult(BaseResult result) {
        if (listener != null) {
            listener.onTaskResult("changePasswd", result);
        }
    }

    @Override
    protected BaseResult doInBackground(SmsCodeParam... params) {
        return changePasswd(params);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        deliverResult(result);
    }
}
