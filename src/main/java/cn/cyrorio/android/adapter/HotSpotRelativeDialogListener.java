package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

/**
 * Buttons of a comment's delete dialog. The delete runs from onConfirm, and onCancel only closes
 * the dialog.
 */
final class HotSpotRelativeDialogListener implements PopupDialog.ButtonClickListener
{
    final HotSpotRelativeAdapter.CommentClickListener holder;
    
    HotSpotRelativeDialogListener(HotSpotRelativeAdapter.CommentClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void onConfirm()
    {
        // A comment without a server id exists only locally
        if( holder.comment.getId() != 0 )
        {
            holder.sendDeleteRequest(holder.comment.getId());
        }
        else
        {
            holder.adapter.removeItem(holder.position);
        }
        
        // Closes in both branches, before any server reply arrives.
        holder.deleteDialog.dismiss();
    }

    @Override
    public void onCancel()
    {
        holder.deleteDialog.dismiss();
    }
    
}
