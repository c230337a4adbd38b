package cn.cyrorio.android.adapter;

import android.view.View;

/**
 * Forwards a click on the row's comment action to the holder's submitComment.
 */
final class LiveInfoActionClickListener implements View.OnClickListener
{
    final LiveInfoAdapter.ItemHandler holder;
    
    LiveInfoActionClickListener(LiveInfoAdapter.ItemHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        holder.submitComment();
    }
    
}
