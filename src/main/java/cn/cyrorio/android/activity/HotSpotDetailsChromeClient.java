/*
 * WebChromeClient of HotSpotDetailsActivity that copies each progress report from the WebView onto
 * the activity's progressBar.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in the progress bar and hides the bar when loading is done.
 */
class HotSpotDetailsChromeClient extends WebChromeClient {
    final HotSpotDetailsActivity activity;

    HotSpotDetailsChromeClient(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // onDestroy sets the bar to null; a late callback then does nothing.
        if (activity.progressBar == null) {
            return;
        }
        activity.progressBar.setProgress(newProgress);
        // At 100 or more the bar is GONE. Any lower value, such as 40 during a reload, makes it
        // VISIBLE again, so each new load shows the bar again.
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
