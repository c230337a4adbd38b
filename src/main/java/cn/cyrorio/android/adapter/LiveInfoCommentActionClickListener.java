package cn.cyrorio.android.adapter;

import android.view.View;

/**
 * Forwards a click on a comment's action button to the holder's submitComment.
 */
final class LiveInfoCommentActionClickListener implements View.OnClickListener
{
    final LiveInfoCommentAdapter.CommentHandler holder;
    
    LiveInfoCommentActionClickListener(LiveInfoCommentAdapter.CommentHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        holder.submitComment();
    }
    
}
