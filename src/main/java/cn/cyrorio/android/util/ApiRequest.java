/*
 * Sends GET and POST calls to the mobile API through Volley. It turns a parameter map into JSON
 * that ApiUrl wraps with fixed fields, and passes this instance to each request and listener
 * object. Each request is queued on the CyroRio singleton under a tag, which defaults to the
 * relative URL.
 */
package cn.cyrorio.android.util;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.task.ResultCallback;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Volley请求封装类。
 */
public class ApiRequest<T> {
    /**
     * callback and responseClass are only stored here; the request and listener objects built
     * below receive this instance to reach them.
     */
    ResultCallback callback;
    Class<T> responseClass;
    String requestTag;

    public ApiRequest(ResultCallback callback, Class<T> responseClass) {
        this.callback = callback;
        this.responseClass = responseClass;
    }


    public void getWithQuery(String url, Map<String, Object> param, String requestTag) {
        // Kept on the instance and overwritten by each call, so a reused instance holds only the
        // latest tag.
        this.requestTag = requestTag;
        // Parameters travel in the query string as URL-encoded JSON, so a null map still sends an
        // empty object.
        url = ApiUrl.buildUrlWithParams(url, param);
        LogUtils.logDebug("CyroRio", url);
        StringRequest request = new QueryRequest(this, url, new QuerySuccessListener(this), new QueryErrorListener(this));
        request.setShouldCache(true);
        CyroRio.getInstance().addRequest(request, this.requestTag);
    }

    public void getWithQuery(String url, Map<String, Object> param) {
        getWithQuery(url, param, url);
    }

    public void postForm(String url, Map<String, Object> params, String requestTag) {
        this.requestTag = requestTag;
        String fullUrl = ApiUrl.getFullUrl(url);
        // Only this log line uses the query form; the request itself is given the raw map.
        LogUtils.logDebug("CyroRio", ApiUrl.buildUrlWithParams(url, params));
        StringRequest request = new FormRequest(this, Request.Method.POST, fullUrl, new FormSuccessListener(this), new FormErrorListener(this), params);
        request.setShouldCache(true);
        CyroRio.getInstance().addRequest(request, this.requestTag);
    }

    public void postForm(String url, Map<String, Object> params) {
        postForm(url, params, url);
    }

    final void handleNotLogin(String jsonMsg) {
        if (jsonMsg != null) {
            // Only the exact message "not_login" starts an automatic login; null or any other text
            // is ignored.
            if ("not_login".equals(jsonMsg)) {
                CyroRio.getInstance().autoLogin();
            }
        }
    }
}
