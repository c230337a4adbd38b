/*
 * WebViewClient of HotSpotDetailsActivity. Link taps are loaded in place, and a load error reveals
 * the activity's errorPageLayout.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the WebView and shows the error page when the page cannot be loaded.
 */
class HotSpotDetailsWebViewClient extends WebViewClient {
    final HotSpotDetailsActivity activity;

    HotSpotDetailsWebViewClient(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url in the same view and returning true stops the system from passing the
        // link to another app.
        view.loadUrl(url);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This only shows the error layout. HotSpotDetailsClickListener hides it again when the
        // user reloads.
        activity.errorPageLayout.setVisibility(View.VISIBLE);
    }
}
