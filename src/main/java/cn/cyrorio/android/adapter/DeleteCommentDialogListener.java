/*
 * Handles the two buttons of a comment row's delete dialog: confirming deletes the comment held by
 * the row's click listener, and either button closes the dialog.
 */
package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

class DeleteCommentDialogListener implements PopupDialog.ButtonClickListener {

	final HotSpotCommentAdapter.CommentClickListener holder;

	DeleteCommentDialogListener(HotSpotCommentAdapter.CommentClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onConfirm() {
		// A comment without a server id only exists locally
		if (holder.comment.getId() != 0) {
			// Only the id is passed on here, and this branch does not touch the adapter's list.
			holder.deleteComment(holder.comment.getId());
		} else {
			holder.adapter.removeItem(holder.position);
		}
		holder.deleteDialog.dismiss();
	}

	@Override
	public void onCancel() {
		holder.deleteDialog.dismiss();
	}

}
