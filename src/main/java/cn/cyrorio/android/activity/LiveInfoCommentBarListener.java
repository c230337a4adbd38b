/*
 * Passes the comment bar's send click to the live info detail activity's comment submission,
 * reaching the activity through the detail click listener that created this one.
 */
package cn.cyrorio.android.activity;

import android.view.View;

class LiveInfoCommentBarListener implements View.OnClickListener {
    final PersonLiveInfoDetailClickListener clickListener;

    LiveInfoCommentBarListener(PersonLiveInfoDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        clickListener.activity.submitComment();
    }
}
