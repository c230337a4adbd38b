/*
 * Long-click listener on HotSpotDetailsActivity's page. Returning true marks every long press as
 * handled, so the view's own long-press handling never runs.
 */
package cn.cyrorio.android.activity;

import android.view.View;

/**
 * Consumes long presses on the hot spot page, so the WebView shows no text selection.
 */
class HotSpotDetailsLongClickListener implements View.OnLongClickListener {
    final HotSpotDetailsActivity activity;

    HotSpotDetailsLongClickListener(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
