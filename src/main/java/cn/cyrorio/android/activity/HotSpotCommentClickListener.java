/*
 * Forwards any click to HotSpotCommentListActivity.sendComment. Whether the button can be clicked
 * is decided by CommentTextWatcher, from the field's length.
 */
package cn.cyrorio.android.activity;

import android.view.View;

/**
 * The send button of the hot spot comment list posts the typed comment.
 */
class HotSpotCommentClickListener implements View.OnClickListener {
    final HotSpotCommentListActivity activity;

    HotSpotCommentClickListener(HotSpotCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendComment();
    }
}
