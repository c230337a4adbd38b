/*
 * Holds the LiveInfoAdapter.ItemHandler given at construction and calls its submitComment on every
 * click, whichever view was clicked.
 */
package cn.cyrorio.android.adapter;

import android.view.View;

/**
 * Forwards a click on the send button of the row's comment bar to the holder's submitComment.
 */
final class LiveInfoCommentSendListener implements View.OnClickListener
{
    final LiveInfoAdapter.ItemHandler holder;
    
    LiveInfoCommentSendListener(LiveInfoAdapter.ItemHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        holder.submitComment();
    }
    
}
