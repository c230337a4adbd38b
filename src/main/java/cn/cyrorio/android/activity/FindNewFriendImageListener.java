/*
 * Volley image listener for the find-new-friend screen whose success and error callbacks are both
 * empty, so neither a loaded image nor a failure triggers any action here.
 */
package cn.cyrorio.android.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class FindNewFriendImageListener implements ImageLoader.ImageListener {
    final FindNewFriendActivity activity;
    FindNewFriendImageListener(FindNewFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {

    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

    }
}
