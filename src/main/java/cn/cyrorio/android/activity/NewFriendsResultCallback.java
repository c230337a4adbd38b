/*
 * Handles the "getNewFriends" response for the new friends screen. It ends the loading and refresh
 * state, fills the adapter, and stores the users in the user DAO. When the list ends up empty, it
 * shows the empty hint and turns off pulling.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Callback for request results in NewFriendsActivity.
 */
class NewFriendsResultCallback implements ResultCallback {
    final NewFriendsActivity activity;

    NewFriendsResultCallback(NewFriendsActivity activity) {
        this.activity = activity;
    }

    /**
     * Handle request result.
     *
     * @param method the request name
     * @param result the result object
     */
    @Override
    public void onTaskResult(String method, Object result) {
        if ("getNewFriends".equals(method)) {
            // These steps run before the result is inspected, so a null or failed response still
            // ends the refresh spinner and clears the loading flag.
            activity.loading = false;
            activity.listView.onRefreshComplete();
            activity.emptyHintView.setVisibility(View.GONE);
            UserListResult userListResult = (UserListResult) result;
            if (userListResult != null) {
                if (userListResult.getCode() != null && userListResult.getCode().equals("OK")) {
                    List<UserBase> users = userListResult.getResult();
                    // An empty OK list leaves the adapter's earlier items in place, because
                    // setItems only runs on a non-empty list.
                    if (users != null && users.size() > 0) {
                        activity.friendsAdapter.setItems(users);
                        CyroRio.getInstance().getUserDao().saveUsers(users);
                    }
                    // The new friend unread count is reset on every OK response, even one with no
                    // users.
                    CyroRio.getInstance().getUnreadCountUtil().setNewFriendUnread(0);
                } else {
                    ToastUtil.showConnectFailed(activity);
                }
                // A null result skips this check, so the empty hint stays hidden after a
                // connection failure.
                if (activity.friendsAdapter.getCount() == 0) {
                    activity.emptyHintView.setVisibility(View.VISIBLE);
                    // With pulling disabled, the empty screen cannot be refreshed again by
                    // pull-down.
                    activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        }
    }
}
