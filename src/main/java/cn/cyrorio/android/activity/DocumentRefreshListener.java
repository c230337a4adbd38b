/*
 * Turns pull gestures on the document list into page loads. It sets loadingMore first, so the
 * result callback knows whether to replace the list or append to it.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DocumentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DocumentActivity activity;
    DocumentRefreshListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadingMore = false;
        activity.loadPage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadingMore = true;
        // The next page index is the item count divided by 10; for example, 20 loaded items
        // request page 2.
        activity.loadPage(activity.adapter.getCount() / 10);
    }
}
