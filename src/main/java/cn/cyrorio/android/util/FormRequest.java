/*
 * Volley StringRequest for an ApiRequest that sends its parameters as a form and adds a session
 * cookie. Parameters and headers are built when Volley asks for them, not when the request is
 * made. The session id is read from UserPrefs through the CyroRio instance each time.
 */
package cn.cyrorio.android.util;

import cn.cyrorio.android.activity.CyroRio;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class FormRequest extends StringRequest {
    final ApiRequest owner;
    final Map params;
    FormRequest(ApiRequest owner,int method,String url, Response.Listener<String> listener, Response.ErrorListener errorListener,Map params) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.params = params;
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Converts the stored map through ApiUrl.buildParamMapFromObject each time Volley asks for
        // the body parameters.
        return ApiUrl.buildParamMapFromObject(params);
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Read on each call, so a session id stored after the request was built is still used.
        String sessionId = UserPrefs.getSessionId(CyroRio.getInstance());
        Map<String, String> headers = null;
        if(sessionId != null) {
            headers = new HashMap<String, String>();
            // This map is returned in place of the default headers, not merged with them.
            headers.put("Cookie", "JSESSIONID=" + sessionId);
        }else{
            // With no stored session id, the request carries StringRequest's default headers.
            headers = super.getHeaders();
        }
        return headers;
    }
}
