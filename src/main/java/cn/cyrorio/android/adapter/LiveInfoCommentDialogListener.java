package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

/**
 * Delete dialog for one live info comment. onCancel sends the delete request, and onConfirm only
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
    public void onCancel()
    {
        holder.deleteComment(holder.comment.getId());
        
        holder.deleteDialog.dismiss();
    }

    @Override
    public void onConfirm()
    {
        holder.deleteDialog.dismiss();
    }
    
}
