package cn.cyrorio.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GetErrorListener implements Response.ErrorListener {
    final ApiRequest owner;

    GetErrorListener(final ApiRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (owner.callback != null) {
            owner.callback.onTaskResult(owner.requestTag, null);

        }
    }

}
