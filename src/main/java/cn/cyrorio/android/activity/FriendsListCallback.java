/*
 * Applies the "getFriends" server result to the friends list screen. It ends the pull-to-refresh
 * animation and hides the empty hint, then on an OK answer replaces the adapter's items and saves
 * the friends through the user DAO. When the adapter ends up empty, the hint is shown and pulling
 * is disabled. A non-OK code shows a load-failure toast, and a null result a connection-failure
 * toast.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class FriendsListCallback implements ResultCallback {

    final FriendsListActivity activity;
    FriendsListCallback(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object data) {
        // 朋友列表
        if ("getFriends".equals(method)) {
            // Refresh ends and the hint is hidden before any check, so failed loads also stop the
            // refresh animation.
            activity.listView.onRefreshComplete();
            activity.emptyHintTextView.setVisibility(View.GONE);
            UserListResult result = (UserListResult) data;
            if (result != null) {
                if (result.getCode() != null
                        && result.getCode().equals("OK")) {
                    List<UserBase> friendsList = result.getResult();
                    if (friendsList != null) {
                        // An empty list also replaces the adapter's earlier (cached) friends.
                        activity.adapter.setItems(friendsList);
                        // Cache the head images of the friends
                        CyroRio.getInstance().getUserDao()
                                .saveUsers(friendsList);

                    }
                } else {
                    ToastUtil.showLoadFailed(activity);
                }

                // This check also runs after a non-OK code, so a failed load with no earlier items
                // still shows the hint and turns off pull-to-refresh.
                if (activity.adapter.getCount() == 0) {
                    activity.emptyHintTextView.setVisibility(View.VISIBLE);
                    activity.listView
                            .setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        }
    }
}
