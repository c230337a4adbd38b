/*
 * Pull-to-refresh handler of the hot spot comment list. Both directions call loadComments with a
 * page number, and loadingMore tells the activity whether the result is appended or replaces the
 * list.
 */
package cn.cyrorio.android.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HotSpotCommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final HotSpotCommentListActivity activity;

    HotSpotCommentRefreshListener(HotSpotCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down reloads page 0, whose result replaces the list.
        activity.loadingMore = false;
        activity.loadComments(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pages hold 15 comments; the next page follows the comments already loaded.
        activity.loadingMore = true;
        // The flag is set before the call. The page comes from integer division: 30 loaded
        // comments gives page 2, and 29 gives page 1.
        activity.loadComments(activity.commentAdapter.getCount() / 15);
    }
}
