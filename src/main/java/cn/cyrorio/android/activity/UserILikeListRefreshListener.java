/*
 * Maps pull gestures on the liked-users list to page loads. It sets loadingMore first, so the
 * callback replaces the list or appends to it.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class UserILikeListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final UserILikeListActivity activity;
    UserILikeListRefreshListener(UserILikeListActivity activity) {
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
        // The page index is the count divided by 10; for example, 10 loaded users request page 1.
        activity.loadPage(activity.adapter.getCount() / 10);
    }
}
