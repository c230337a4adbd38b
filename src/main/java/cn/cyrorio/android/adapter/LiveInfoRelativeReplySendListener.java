/*
 * Holds the LiveInfoRelativeAdapter.CommentClickListener given at construction and calls its
 * submitComment on every click, whichever view was clicked.
 */
package cn.cyrorio.android.adapter;

import android.view.View;

/**
 * Sends this row's comment through the holder when its button is clicked.
 */
final class LiveInfoRelativeReplySendListener implements View.OnClickListener
{
    final LiveInfoRelativeAdapter.CommentClickListener holder;
    
    LiveInfoRelativeReplySendListener(LiveInfoRelativeAdapter.CommentClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        holder.submitComment();
    }
}
