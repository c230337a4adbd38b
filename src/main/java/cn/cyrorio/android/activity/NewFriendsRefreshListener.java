/*
 * Reloads the new friends list each time the user pulls it down. The request and its handling are
 * left entirely to the activity's loadFriends.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Listener for pull-to-refresh in NewFriendsActivity.
 */
class NewFriendsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final NewFriendsActivity activity;

    NewFriendsRefreshListener(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadFriends();
    }
}
