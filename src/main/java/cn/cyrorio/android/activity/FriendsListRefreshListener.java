package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FriendsListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final FriendsListActivity activity;
    FriendsListRefreshListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Pulling to refresh requests the unread count, not the friend list itself.
        activity.requestUnreadCount();
    }
}
