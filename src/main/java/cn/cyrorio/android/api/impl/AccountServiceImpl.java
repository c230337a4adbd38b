/*
 * Runs the account calls as blocking requests: each builds a URL through ApiUrl, sends it with
 * HttpClient2, parses the JSON reply with JsonUtils and returns the result object to the caller.
 * Login, registration and SMS code submission share one success path. When the reply's code equals
 * "OK", saveUserSession reads its result field as a User, stores it in UserPrefs and the user DAO,
 * and stamps the login time. It then starts two AsyncTasks that register the push alias and the
 * school tag. getNonce and getSmsCode only fetch and parse, without touching the session.
 */
package cn.cyrorio.android.api.impl;

import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.api.AccountService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.SmsCodeParam;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.util.ApiUrl;
import cn.cyrorio.android.util.HttpClient2;
import cn.cyrorio.android.util.JsonUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.UserPrefs;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AccountServiceImpl implements AccountService {

    @Override
    public BaseResult register(String appId, String sign, RegisterParam param) {
        String url = ApiUrl.getFullUrl(API_REGISTER);
        List<NameValuePair> params = ApiUrl.buildNameValuePairs(appId, sign, JsonUtils.toJson(param));

        // Only the URL and the field names are logged: the data field carries the password.
        LogUtils.logDebug(TAG, url);

        // Each entry logs as its index and name only, e.g. "0=====<name>". getValue() is never
        // logged.
        for(int i = 0; i < params.size(); i++){
            LogUtils.logDebug(TAG, i + "=====" + params.get(i).getName());
        }


        // A null reply leaves baseResult null, so callers must handle a null return as well as a
        // non-OK code.
        String json = HttpClient2.post(url, params);
        LogUtils.logDebug(TAG, API_REGISTER + " " + json);
        BaseResult baseResult = null;
        if (json != null) {
            baseResult = JsonUtils.fromJson(json, BaseResult.class);
            // Only a code exactly equal to "OK" saves the session. A null parse, a null code or
            // any other code returns without side effects.
            if (baseResult != null && baseResult.getCode() != null && baseResult.getCode().equals("OK")) {
                saveUserSession(json);
            }
        }
        return baseResult;
    }

    @Override
    public BaseResult login(String appId, String sign, LoginParam param) {
        String url = ApiUrl.getFullUrl(API_LOGIN);
        List<NameValuePair> params = ApiUrl.buildNameValuePairs(appId, sign, JsonUtils.toJson(param));

        // Only the URL and the field names are logged: the data field carries the credentials.
        LogUtils.logDebug(TAG, url);

        for(int i = 0; i < params.size(); i++){
            LogUtils.logDebug(TAG, i + "=====" + params.get(i).getName());
        }

        // The token is masked: the log shows "***" when one is set and "null" when it is absent.
        LogUtils.logDebug(TAG, "AccessToken = " + (param.getAccessToken() != null ? "***" : null));

        String json = HttpClient2.post(url, params);
        LogUtils.logDebug(TAG, API_LOGIN + " " + json);
        BaseResult baseResult = null;
        if (json != null) {
            baseResult = JsonUtils.fromJson(json, BaseResult.class);
            if (baseResult != null && baseResult.getCode() != null && baseResult.getCode().equals("OK")) {
                saveUserSession(json);
            }
        }
        return baseResult;
    }

    @Override
    public BaseResult submitSmsCode(SmsCodeParam param) {
        // Submitting goes through the password-change path. The caller's param object is changed
        // in place to carry method "changePasswd" before it is posted.
        param.setMethod("changePasswd");
        return postSmsCode(param);
    }

    @Override
    public String getNonce() {
        String url = ApiUrl.buildUrlWithParams(API_GET_NONCE, null);
        LogUtils.logDebug(TAG, url);
        String json = HttpClient2.get(url);
        LogUtils.logDebug(TAG, API_GET_NONCE + " " + json);
        if (json != null) {
            BasicResult basicResult = JsonUtils.fromJson(json, BasicResult.class);
            // Returns the result string only on an "OK" code. No reply, a null parse and any other
            // code all give null, so callers cannot tell them apart.
            if (basicResult != null && basicResult.getCode() != null && basicResult.getCode().equals("OK")) {
                return basicResult.getResult();
            }
        }
        return null;
    }

    /**
     * Posts the param as given, without setting its method. A successful reply also saves the
     * session.
     */
    public BaseResult postSmsCode(SmsCodeParam param) {
        BaseResult baseResult = null;
        String url = ApiUrl.getFullUrl(API_SUBMIT_SMS_CODE);
        // The form fields come from the param object's own properties rather than from one JSON
        // data field as in login and register.
        List<NameValuePair> params = ApiUrl.buildNameValuePairsFromObject(param);
        // The URL without its query: param carries the SMS code and the new password.
        LogUtils.logDebug(TAG, url);
        String json = HttpClient2.post(url, params);
        LogUtils.logDebug(TAG, API_SUBMIT_SMS_CODE + " " + json);
        if (json != null) {
            baseResult = JsonUtils.fromJson(json, BaseResult.class);
            if (baseResult != null && baseResult.getCode() != null && baseResult.getCode().equals("OK")) {
                saveUserSession(json);
            }
        }
        return baseResult;
    }

    @Override
    public BasicResult getSmsCode(String phoneNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNum", phoneNum);
        String url = ApiUrl.buildUrlWithParams(API_GET_SMS_CODE, params);
        LogUtils.logDebug(TAG, url);
        String json = HttpClient2.get(url);
        LogUtils.logDebug(TAG, API_GET_SMS_CODE + " " + json);
        // The parsed reply is returned whatever its code, and the session is not touched; checking
        // the code is left to the caller.
        BasicResult basicResult = JsonUtils.fromJson(json, BasicResult.class);

        return basicResult;
    }

    /**
     * Runs addAlias on a background thread, binding the user id to the push service under the
     * given alias type. Any exception is printed and reported as false.
     */
    class AliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String type;

        public AliasTask(String alias, String type) {
            this.alias = alias;
            this.type = type;
        }

        protected Boolean addAlias(Void... params) {
            boolean ret = false;
            try {
                ret = PushAgent.getInstance(CyroRio.getInstance()).addAlias(alias, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        protected void onAliasResult(Boolean s) {
            // Boolean.TRUE.equals also treats a null result as failure. Failures are not logged.
            if (Boolean.TRUE.equals(s)) {
                LogUtils.logInfo(TAG, "alias was set successfully.");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return addAlias(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onAliasResult(result);
        }
    }


    /**
     * Splits a comma-separated tag string, so "a,b" adds two tags. The result text, or "Fail" when
     * add throws, goes to onTagsResult, which does nothing with it.
     */
    class TagAddTask extends AsyncTask<Void, Void, String> {
        String[] tags;
        String tag;

        public TagAddTask(String tag) {
            this.tag = tag;
            tags = tag.split(",");
        }

        protected String addTags(Void... params) {
            String ret = "Fail";
            try {
                ret = PushAgent.getInstance(CyroRio.getInstance()).getTagManager().add(tags).toString();
                LogUtils.logInfo(TAG, ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        protected void onTagsResult(String s) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return addTags(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onTagsResult(result);
        }
    }

    /**
     * Every caller reaches this only after an "OK" reply. If the result field does not parse to a
     * User, nothing is stored or started.
     */
    private void saveUserSession(String json) {
        String userJson = JsonUtils.getJsonString(json, "result");
        User user = JsonUtils.fromJson(userJson, User.class);
        if (user != null) {
            UserPrefs.saveUser(user);
            CyroRio.getInstance().getUserDao().saveUser(user);
            // Records the current time in milliseconds as the last login time, after the user is
            // stored in both preferences and the DAO.
            UserPrefs.setLastLoginTime(CyroRio.getInstance(), System.currentTimeMillis());
            String tag = "";
            // The push tag depends on the environment: with school id 12, production gets
            // "school_12" and any other environment gets "t_school_12".
            if(ApiUrl.isProduction()) {
                tag = "school_" + UserPrefs.getSchoolId(CyroRio.getInstance());
            }else {
                tag = "t_school_" + UserPrefs.getSchoolId(CyroRio.getInstance());
            }

            // Register the push alias for the user and the push tag for the school
            new AliasTask(String.valueOf(user.getId()), "CYRORIO").execute();
            // Neither task is awaited, so their outcome reaches only the log and the session save
            // does not depend on it.
            new TagAddTask(tag).execute();
            // The stored-account IM login starts only when no IM token is saved yet. A later login
            // with a stored token skips it.
            if(UserPrefs.getIMToken(CyroRio.getInstance()) == null){
                CyroRio.getInstance().loginWithStoredAccount();
            }
        }
    }

    private static final String TAG = "CyroRio";
    /**
     * Endpoint names handed to ApiUrl; register posts to "regist".
     */
    private static final String API_GET_SMS_CODE = "getSmsCode";
    private static final String API_SUBMIT_SMS_CODE = "submitSmsCode";
    private static final String API_GET_NONCE = "getNonce";
    private static final String API_LOGIN = "login";
    private static final String API_REGISTER = "regist";
}
