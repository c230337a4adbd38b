package cn.cyrorio.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only logs a failed request.
 */
class VolleyErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
