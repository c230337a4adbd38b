/*
 * Pull-to-refresh listener for the friends list. FriendsListCallback ends the refresh when a
 * "getFriends" result arrives.
 */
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

        // Pulling to refresh reloads the friend list from the server.
        activity.loadFriends();
    }
}
