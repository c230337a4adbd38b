/*
 * Lets the comment adapter tell the live info detail activity that its comments changed, so that
 * the activity rebuilds its comment layout.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.adapter.LiveInfoCommentAdapter;

class LiveInfoCommentListener implements LiveInfoCommentAdapter.CommentListener {
    final PersonLiveInfoDetailActivity activity;

    LiveInfoCommentListener(PersonLiveInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentChanged() {
        activity.updateCommentLayout();
    }
}
