/*
 * Receives the file download result for one document row. A null path means the download failed;
 * any other path is recorded as the document's local copy.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.task.ResultCallback;

class DocumentDownloadListener implements ResultCallback {

	final DocumentAdapter.DocumentClickListener holder;

	DocumentDownloadListener(DocumentAdapter.DocumentClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onTaskResult(String taskName, Object response) {
		if (taskName.equals("TASK_DOWNLOAD_FILE")) {
			String localPath = (String) response;
			// Results for any other task name are ignored.
			if (localPath == null) {
				Toast.makeText(holder.adapter.context, holder.document.getTitle() + " 下载失败", Toast.LENGTH_SHORT).show();
			} else {
				// The path is set in memory, then saved under the document id, then the list is
				// refreshed, so the row and later reads from the store agree.
				holder.document.setLocalUrl(localPath);
				CyroRio.getInstance().getDocumentDao().updateLocalUrl(holder.document.getId(), holder.document.getLocalUrl());
				holder.adapter.notifyDataSetChanged();
				Toast.makeText(holder.adapter.context, holder.document.getTitle() + " 下载成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
