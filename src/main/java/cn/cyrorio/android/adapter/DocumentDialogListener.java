/*
 * Answers the download confirmation dialog: confirm starts the document download and then closes
 * the dialog, and cancel only closes it. The holder and its dialog are reached through the menu
 * listener that built this listener.
 */
package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

class DocumentDialogListener implements PopupDialog.ButtonClickListener {

	final DocumentMenuListener menuListener;

	DocumentDialogListener(DocumentMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onConfirm() {
		menuListener.holder.downloadDocument();
		menuListener.holder.dialog.dismiss();
	}

	@Override
	public void onCancel() {
		menuListener.holder.dialog.dismiss();
	}

}
