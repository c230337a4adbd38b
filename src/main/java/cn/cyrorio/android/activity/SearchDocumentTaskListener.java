/*
 * Applies a searchByKeyword result to the document search screen. Any non-null document list is
 * saved through the app's document DAO. It then replaces the adapter's items or is appended to
 * them, as loadingMore decides. A page of exactly 10 turns on pull-up loading, and a shorter page
 * turns it off, so paging stops at the first partial page.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.Document;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class SearchDocumentTaskListener implements ResultCallback {

	final SearchDocumentActivity activity;

	SearchDocumentTaskListener(SearchDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if ("searchByKeyword".equals(methodName)) {
			// The refresh spinner is stopped before the checks, so it also ends on a null result.
			activity.resultList.onRefreshComplete();
			DocumentListResult documentListResult = (DocumentListResult) result;
			if (documentListResult != null) {

				List<Document> documentList = documentListResult.getResult();
				if (documentList != null) {
					CyroRio.getInstance().getDocumentDao().saveDocuments(documentListResult.getResult());

					// loadingMore false means a new search, which replaces the list. True means a
					// further page, which is appended.
					if (!activity.loadingMore) {
						if (documentList.size() >= 0) {
							activity.documentAdapter.setItems(documentList);
							if(documentList.size()==10){
							    activity.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							if (documentList.size() == 0) {
                activity.notFoundText.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// An empty further page appends nothing, and the size check below then
						// turns loading off.
						if (activity.loadingMore && documentList.size() > 0) {
							activity.documentAdapter.addItems(documentList);
							activity.documentAdapter.notifyDataSetChanged();
						}
					}

					// For example, a first page of 10 turns on PULL_FROM_END, and a later page of
					// 4 is appended and turns it off.
					if (documentList.size() < 10) {
						activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
					}

				} else {
					// A result with no list empties the adapter instead of showing the connection
					// toast.
					activity.documentAdapter.clearItems();
				}

			} else {
				ToastUtil.showConnectFailed(activity);
			}
		}
	}
}
