/*
 * Two-way pull listener that turns pulls into page loads on the related-comments screen. It sets
 * loadingMore before each request so that HotSpotAtMeCallback knows whether to replace the list or
 * append to it.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HotSpotAtMeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final HotSpotAtMeActivity activity;
    HotSpotAtMeRefreshListener(HotSpotAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉更新，刷新最新数据
        activity.loadingMore = false;
        // Pulling down resets loadingMore so the result replaces the list from page 0.
        activity.loadPage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadingMore = true;
        // The next page index is the item count divided by the page size of 10. With 20 items
        // loaded it asks for page 2, and 25 items also give page 2 through integer division.
        int nextPage = activity.relativeAdapter.getCount()
                / 10;
        activity.loadPage(nextPage);
    }
}
