package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

/**
 * Delete dialog for a live info post. onConfirm sends the delete for holder.liveInfo, and onCancel
 * only closes.
 */
final class LiveInfoDialogListener implements PopupDialog.ButtonClickListener
{
    final LiveInfoAdapter.ItemHandler holder;
    
    LiveInfoDialogListener(LiveInfoAdapter.ItemHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onConfirm()
    {
        holder.deleteLiveInfo(holder.liveInfo.getId());
        
        // Closes at once. The row is removed later, in the result callback.
        holder.deleteDialog.dismiss();
    }

    @Override
    public void onCancel()
    {
        holder.deleteDialog.dismiss();
    }
    
}
