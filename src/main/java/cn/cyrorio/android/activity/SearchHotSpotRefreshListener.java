/*
 * Loads the next page of hot-spot results on pull-up. Pull-down does nothing.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchHotSpotRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SearchHotSpotActivity activity;

	SearchHotSpotRefreshListener(SearchHotSpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadingMore = true;
		// The page number is the count of loaded items divided by 10. For example, 30 loaded items
		// request page 3, counting from 0.
		int nextPage = activity.hotSpotAdapter.getItems().size() / 10;
		activity.searchPage(nextPage);
	}
}
