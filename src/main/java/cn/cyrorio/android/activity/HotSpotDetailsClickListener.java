/*
 * A single click handler shared by several views of HotSpotDetailsActivity, which picks the action
 * by view id. An id outside the four does nothing.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.R;

/**
 * Like, comment, share and reload buttons of the hot spot details screen.
 */
class HotSpotDetailsClickListener implements View.OnClickListener {
    final HotSpotDetailsActivity activity;

    HotSpotDetailsClickListener(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hotspot_like_btn) {
            activity.sendLike();
        } else if (id == R.id.hotspot_comment_btn) {
            // Passes the current hotSpot as an extra; this works because HotSpot is Serializable.
            Intent intent = new Intent(activity, HotSpotCommentListActivity.class);
            intent.putExtra(HotSpotCommentListActivity.EXTRA_HOTSPOT, activity.hotSpot);
            activity.startActivity(intent);
        } else if (id == R.id.hotspot_share_btn) {
            activity.showShareMenu();
        } else if (id == R.id.error_reload_textview) {
            // The error page is hidden before reloading. If the reload fails again,
            // HotSpotDetailsWebViewClient shows it again.
            activity.errorPageLayout.setVisibility(View.GONE);
            activity.webView.reload();
        }
    }
}
