/*
 * Turns pull gestures on the collected-documents list into page loads. Pulling down does nothing
 * here. Pulling up sets loadingMore first, so the result callback appends the page instead of
 * replacing the list.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DocumentCollectRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DocumentCollectActivity activity;
    DocumentCollectRefreshListener(DocumentCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadingMore = true;
        // Appends the next page, count / 10, with the current keyword; e.g. 10 items request
        // page 1.
        activity.loadPage(activity.adapter.getCount() / 10, activity.keyword);
    }
}
