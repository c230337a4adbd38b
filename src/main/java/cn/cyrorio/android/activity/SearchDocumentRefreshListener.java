/*
 * Loads the next page of document results on pull-up. Pull-down does nothing.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchDocumentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SearchDocumentActivity activity;

	SearchDocumentRefreshListener(SearchDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadingMore = true;
		// The page number is the count of loaded items divided by 10. For example, 20 loaded items
		// request page 2, counting from 0.
		int nextPage = activity.documentAdapter.getItems().size() / 10;
		activity.searchPage(nextPage);
	}
}
