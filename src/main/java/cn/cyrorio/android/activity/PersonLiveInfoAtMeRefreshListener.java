/*
 * Drives both pull directions of the @me comments list and records which one is active in the
 * activity's loadingMore flag.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for @me comments list.
 */
class PersonLiveInfoAtMeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PersonLiveInfoAtMeActivity activity;

    PersonLiveInfoAtMeRefreshListener(PersonLiveInfoAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads page 0, and the result callback replaces the items because
        // loadingMore is false.
        activity.loadingMore = false;
        activity.loadComments(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadingMore = true;
        // The next page is taken as count / 10, which assumes pages of 10. For example, 20 loaded
        // items request page 2.
        activity.loadComments(activity.adapter.getCount() / 10);
    }
}
