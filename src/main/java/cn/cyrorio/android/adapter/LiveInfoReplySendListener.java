/*
 * Holds the LiveInfoCommentAdapter.CommentHandler given at construction and calls its
 * submitComment on every click, whichever view was clicked.
 */
package cn.cyrorio.android.adapter;

import android.view.View;

/**
 * Forwards a click on the send button of the reply bar to the holder's submitComment.
 */
final class LiveInfoReplySendListener implements View.OnClickListener
{
    final LiveInfoCommentAdapter.CommentHandler holder;
    
    LiveInfoReplySendListener(LiveInfoCommentAdapter.CommentHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        holder.submitComment();
    }
    
}
