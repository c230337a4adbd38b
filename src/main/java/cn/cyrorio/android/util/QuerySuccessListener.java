package cn.cyrorio.android.util;

import com.android.volley.Response;

class QuerySuccessListener implements Response.Listener<String> {
    final ApiRequest owner;

    QuerySuccessListener(final ApiRequest owner) {
        this.owner = owner;

    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        LogUtils.logDebug("CyroRio", owner.requestTag + " " + response);
        if (owner.callback != null) {
            String jsonMsg = JsonUtils.getJsonText(response, "msg");
            owner.handleNotLogin(jsonMsg);
            owner.callback.onTaskResult(owner.requestTag, JsonUtils.fromJson(response, owner.responseClass));
        }
    }


}
