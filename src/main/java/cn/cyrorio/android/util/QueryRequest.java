package cn.cyrorio.android.util;

import cn.cyrorio.android.activity.CyroRio;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class QueryRequest extends StringRequest {
    final ApiRequest owner;
    // Read when the request is made: logout clears the stored session right after making one.
    final String sessionId = UserPrefs.getSessionId(CyroRio.getInstance());

    QueryRequest(ApiRequest ar, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(url,listener,errorListener);
        owner = ar;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = null;
        if(sessionId != null) {
            headers = new HashMap<String, String>();
            headers.put("Cookie", "JSESSIONID=" + sessionId);
        }else{
            headers = super.getHeaders();
        }
        return headers;
    }
}
