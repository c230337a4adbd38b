/*
 * Builds the addresses and parameter sets for calls to the mobile API. Every builder JSON-encodes
 * the payload through JsonUtils, adds the values of getAppId and getSignKey, and uses an empty
 * JSON object when data is null. buildUrlWithParams chains toJson, buildParamString and getFullUrl
 * into one GET address.
 */
package cn.cyrorio.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiUrl {
    public static boolean isProduction() {
        return true;
    }

    /**
     * isProduction always returns true, so the first address is the default, and a set
     * cyrorio.api.base system property replaces it.
     */
    public static String getBaseUrl() {
        // 接口访问地址
        String baseurl = isProduction() ? "http://mobile.campus.example/app/mobile/"
                : "http://test.mobile.campus.example/app/mobile/";
        return System.getProperty("cyrorio.api.base", baseurl);
    }

    public static String getUploadUrl() {
        // 附件上传地址
        return System.getProperty("cyrorio.api.upload", "http://file.campus.example/app/fileSystem/inputFile");
    }

    public static String getAppId() {
        return "1";
    }

    public static String getSignKey() {
        return "1";
    }

    /**
     * Joins the appId, sign and data fields with '&'. The result is null only if encoding throws,
     * and the Java platform's required UTF-8 support keeps that from happening.
     */
    public static String buildParamString(String appId, String sign, String data) {
        if (data == null)
            data = new JSONObject().toString();
        String paramStr = null;
        try {
            // Each value is URL-encoded, so JSON with spaces, '&', '=', '+', '%' or '#' stays one field.
            paramStr = "appId=" + URLEncoder.encode(appId, "UTF-8") + "&sign=" + URLEncoder.encode(sign, "UTF-8")
                    + "&data=" + URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramStr;
    }

    /**
     * Holds the same three fields as buildParamString, but leaves them unencoded and in a fixed
     * order: appId, sign, data.
     */
    public static List<NameValuePair> buildNameValuePairs(String appId, String sign, String data) {
        if (data == null)
            data = new JSONObject().toString();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("appId", appId));
        pairs.add(new BasicNameValuePair("sign", sign));
        pairs.add(new BasicNameValuePair("data", data));
        return pairs;
    }

    public static List<NameValuePair> buildNameValuePairsFromObject(Object object) {
        String paramData = JsonUtils.toJson(object);
        String appId = getAppId();
        String sign = getSignKey();
        return buildNameValuePairs(appId, sign, paramData);
    }

    public static Map<String, String> buildParamMap(String appId, String sign, String data) {
        if (data == null)
            data = new JSONObject().toString();
        // A HashMap keeps no key order, unlike the pair list above.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("sign", sign);
        params.put("data", data);
        return params;
    }

    public static Map<String, String> buildParamMapFromObject(Object obj) {
        String paramData = JsonUtils.toJson(obj);
        String appId = getAppId();
        String sign = getSignKey();
        return buildParamMap(appId, sign, paramData);
    }

    /**
     * This is plain concatenation, and the default bases end in '/', so a relative path that
     * starts with '/' yields a double slash.
     */
    public static String getFullUrl(String url) {
        return getBaseUrl() + url;
    }

    /**
     * Example: url "user/info" with the map {id=5} gives data {"id":5}. That is encoded as
     * %7B%22id%22%3A5%7D after appId and sign, then appended after '?' to the base plus
     * "user/info".
     */
    public static String buildUrlWithParams(String url, Object params) {
        String paramData = JsonUtils.toJson(params);
        String appId = getAppId();
        String sign = getSignKey();
        return buildUrlWithQuery(url, buildParamString(appId, sign, paramData));
    }

    public static String buildUrlWithQuery(String url, String query) {
        return getFullUrl(url) + "?" + query;
    }
}
