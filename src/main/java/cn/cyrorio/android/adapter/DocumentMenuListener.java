/*
 * Carries out a document's popup menu, picked by position: 0 download, 1 open, 2 collect, 3
 * uncollect, 4 share. It works through the row's click listener, reading and setting its document,
 * anchor view and confirmation dialog, and it keeps the in-memory document and the stored one in
 * step.
 */
package cn.cyrorio.android.adapter;

import android.view.Gravity;
import android.widget.Toast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.DocumentMenuWindow;
import cn.cyrorio.android.widget.PopupDialog;

class DocumentMenuListener implements DocumentMenuWindow.OnMenuItemClickListener {

	final DocumentAdapter.DocumentClickListener holder;

	DocumentMenuListener(DocumentAdapter.DocumentClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onMenuItemClick(int position) {
		// The menu is closed first for every position, including positions outside 0 to 4.
		holder.menuWindow.dismiss();
		if (position == 0) { // 下载
			String filePath = FileUtils.getAppDirectory(
					holder.adapter.context, "/exam_file");
			// The dialog is built once per row and then reused, so its path text is the one
			// computed on the first download tap.
			if (holder.dialog == null) {
				holder.dialog = new PopupDialog(holder.adapter.context,
						"即将开始下载", "文件存储位置：" + filePath, "取消", "确定",
						new DocumentDialogListener(this));
			}
			holder.dialog.showAtLocation(holder.anchorView, Gravity.CENTER, 0, 0);
            ToastHelper.show("btn_document_download");
		} else if (position == 1) { // 打开
			String localUrl = holder.document.getLocalUrl();
			// If the saved file is gone, the path is cleared in memory and in the store, and the
			// list is refreshed so the row shows the document as not downloaded.
			if (!FileUtils.fileExists(localUrl)) {
				holder.document.setLocalUrl(null);
				CyroRio.getInstance().getDocumentDao()
						.updateLocalUrl(holder.document.getId(), holder.document.getLocalUrl());
            	holder.adapter.notifyDataSetChanged();
				Toast.makeText(holder.adapter.context, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
			} else {
				FileUtils.openFile(holder.adapter.context, localUrl);
			}
            ToastHelper.show("btn_document_download");
		} else if (position == 2) { // 收藏
			// The status is set before saving, so the stored document carries the new value;
			// position 3 does the same with "0".
			holder.document.setCollectStatus("1");
            holder.submitCollectDocument(holder.document.getId());
            CyroRio.getInstance().getDocumentDao()
					.updateDocument(holder.document);
            ToastHelper.show("btn_document_collect");
		} else if (position == 3) { // 取消收藏
		    holder.document.setCollectStatus("0");
            holder.submitCollectDocument(holder.document.getId());
            CyroRio.getInstance().getDocumentDao()
					.updateDocument(holder.document);
            ToastHelper.show("btn_document_uncollect");
		} else if (position == 4) { // 分享
            String url = holder.document.getHtmlUrl();
			// The share text is attribute 2 and attribute 3, joined by a line break.
			String shareContent = holder.document.getAttribute2() + "\n" + holder.document.getAttribute3();
			holder.adapter.showShareMenu(holder.anchorView, url, holder.document.getTitle(), shareContent);
			ToastHelper.show("btn_document_share");
		}
	}

}
