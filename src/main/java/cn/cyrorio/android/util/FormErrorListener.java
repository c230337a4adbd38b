/*
 * Error handler for requests built for an ApiRequest: it prints the error and reports a null
 * result to the owner's callback under the owner's request tag.
 */
package cn.cyrorio.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FormErrorListener implements Response.ErrorListener {
    final ApiRequest owner;

    FormErrorListener(final ApiRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // With no callback set, the error is only printed.
        if (owner.callback != null) {
            // Callbacks such as LiveInfoListHandler treat a null result as a failed connection.
            owner.callback.onTaskResult(owner.requestTag, null);

        }
    }

}
