/*
 * Handles the "getRelativeLiveInfoComment" response for the @me list. It replaces or appends
 * comments depending on the activity's loadingMore flag and sets the pull mode from the page size
 * of 10. It shows the empty hint when the adapter has no items, and clears the @me unread count on
 * any OK response.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentResult;
import cn.cyrorio.android.task.ResultCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Callback for loading @me comments.
 */
class PersonLiveInfoAtMeResultCallback implements ResultCallback {
    final PersonLiveInfoAtMeActivity activity;

    PersonLiveInfoAtMeResultCallback(PersonLiveInfoAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("getRelativeLiveInfoComment".equals(method)) {
            // The refresh spinner stops and the hint hides for every response, including failures.
            // A failed response changes nothing else.
            activity.listView.onRefreshComplete();
            activity.emptyHintView.setVisibility(View.GONE);
            LiveInfoCommentResult commentResult = (LiveInfoCommentResult) result;
            if (commentResult != null && commentResult.getCode() != null
                    && commentResult.getCode().equals("OK")) {
                List<LiveInfoComment> comments = commentResult.getResult();
                if (comments != null) {
                    // loadingMore false means a pull-down reload that replaces the items; true
                    // means a pull-up page that is appended.
                    if (!activity.loadingMore) {
                        // An empty reload leaves the old items in place, because setItems only
                        // runs on a non-empty list.
                        if (comments.size() > 0) {
                            activity.adapter.setItems(comments);
                            // A full page means more may follow
                            if (comments.size() == 10) {
                                activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    } else if (activity.loadingMore && comments.size() > 0) {
                        activity.adapter.addItems(comments);
                        activity.adapter.notifyDataSetChanged();
                    }

                    // A short page marks the end of the list. For example, 7 comments allow only
                    // pull-down from then on. A page of exactly 10 keeps or sets BOTH after a
                    // reload.
                    if (comments.size() < 10) {
                        activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                // This check runs after the mode changes above, so DISABLED overrides them when
                // nothing is loaded.
                if (activity.adapter.getCount() == 0) {
                    activity.emptyHintView.setVisibility(View.VISIBLE);
                    activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // The reset happens only for an OK response, even one with a null or empty list.
                CyroRio.getInstance().getUnreadCountUtil().setLiveInfoAtUnread(0);
            }
        }
    }
}
