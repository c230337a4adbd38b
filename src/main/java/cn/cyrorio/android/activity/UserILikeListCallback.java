/*
 * Applies results of the liked-users job to its list screen. A result counts only when its code is
 * OK. The list is then replaced or appended to according to loadingMore, the pull mode is set from
 * the page size of 10, and the users are saved through the user DAO. After any OK result, an empty
 * adapter shows the empty text and turns pulling off.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class UserILikeListCallback implements ResultCallback {
    final UserILikeListActivity activity;
    UserILikeListCallback(UserILikeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String jobName, Object result) {
        if ("getUserILike".equals(jobName)) {
            // This runs before any check, so the refresh indicator stops on every outcome of this
            // job.
            activity.listView.onRefreshComplete();

            UserListResult listResult = (UserListResult) result;
            if (listResult != null) {
                if (listResult.getCode() != null
                        && listResult.getCode().equals("OK")) {
                    List<UserBase> usersResult = listResult.getResult();

                    if (usersResult != null) {
                        // loadingMore false means a pull-down refresh that replaces the list,
                        // even with an empty page; true means a pull-up that appends the next page.
                        if (activity.loadingMore == false) {
                            activity.adapter.setItems(usersResult);
                            if (usersResult.size() == 10) {
                                activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            if (activity.loadingMore == true && usersResult.size() > 0) {
                                activity.adapter.addItems(usersResult);
                                activity.adapter.notifyDataSetChanged();
                            }
                        }

                        // A short page, for example 4 users, leaves only pull-down refresh, since
                        // no further page is expected.
                        if (usersResult.size() < 10) {
                            activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // Users are saved after the list is updated and only when the list is
                        // non-null.
                        CyroRio.getInstance().getUserDao().saveUsers(usersResult);
                    }

                    // This checks the adapter, not the page, so an empty append page still keeps
                    // the items already shown.
                    if (activity.adapter.getCount() == 0) {
                        activity.emptyText.setVisibility(View.VISIBLE);
                        activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    // A non-OK code shows the connection toast; a null result shows nothing at
                    // all.
                    ToastUtil.showConnectFailed(activity);
                }
            }
        }
    }
}
