package cn.cyrorio.android.adapter;

import cn.cyrorio.android.widget.PopupDialog;

/**
 * Buttons of the download confirmation dialog. Both dismiss the dialog the document listener owns.
 */
class DocumentDialogListener implements PopupDialog.ButtonClickListener {

	final DocumentMenuListener holder;

	DocumentDialogListener(DocumentMenuListener holder) {
		this.holder = holder;
	}

	@Override
	public void onConfirm() {
		holder.holder.downloadDocument();
		holder.holder.dialog.dismiss();
	}

	@Override
	public void onCancel() {
		holder.holder.dialog.dismiss();
	}

}
