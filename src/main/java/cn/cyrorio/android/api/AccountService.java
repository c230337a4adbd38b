/*
 * Declares the blocking account calls, each returning its result directly: fetching a nonce,
 * requesting and submitting an SMS code, and login and registration signed with an app id and
 * sign.
 */
package cn.cyrorio.android.api;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.SmsCodeParam;

public interface AccountService {
    String getNonce();

    BasicResult getSmsCode(String phoneNum);

    BaseResult submitSmsCode(SmsCodeParam param);

    BaseResult login(String appId, String sign, LoginParam param);

    BaseResult register(String appId, String sign, RegisterParam param);
}
