package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

/**
 * Delete dialog for one live info comment. onConfirm sends the delete request, and onCancel only
 * closes the dialog.
 */
final class LiveInfoCommentDialogListener implements PopupDialog.ButtonClickListener
{
    final LiveInfoCommentAdapter.CommentHandler holder;
    
    LiveInfoCommentDialogListener(LiveInfoCommentAdapter.CommentHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onConfirm()
    {
        holder.deleteComment(holder.comment.getId());
        
        holder.deleteDialog.dismiss();
    }

    @Override
    public void onCancel()
    {
        holder.deleteDialog.dismiss();
    }
    
}
