/*
 * Turns pulls on the list of a PersonLiveInfoFragment into page loads. It sets the fragment's
 * loadingMore flag before calling loadPage, so LiveInfoListHandler knows whether to replace the
 * list or add to it.
 */
package cn.cyrorio.android.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

	final PersonLiveInfoFragment fragment;

	PullRefreshListener(PersonLiveInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadingMore = false;
		// A pull-down always restarts from page 0 in replace mode.
		fragment.loadPage(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With 20 items loaded, 20 / 10 asks for page 2; a partial last page such as 25 items
		// would ask for page 2 again.
		fragment.loadingMore = true;
		// The next page index is the item count divided by the page size of 10.
		fragment.loadPage(fragment.adapter.getCount() / 10);
	}
}
