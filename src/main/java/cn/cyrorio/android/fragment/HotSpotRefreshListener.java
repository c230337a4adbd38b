/*
 * Turns pull-to-refresh gestures on the hot spot list into page loads, setting loadingMore first
 * so NewsListResultCallback knows whether to replace or append the items.
 */
package cn.cyrorio.android.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HotSpotRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

	final HotSpotListFragment fragment;

	HotSpotRefreshListener(HotSpotListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadingMore = false;
		fragment.loadNews(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadingMore = true;
		// Pages hold ten items, so 20 loaded items request page 2.
		fragment.loadNews(fragment.adapter.getCount() / 10);
	}
}
