/*
 * Handles two server results for the comment list screen. "getNewsComments" ends the refresh,
 * fills or extends the adapter depending on loadingMore, picks the pull mode from a page size of
 * 15, and shows the empty hint when nothing is listed. "inputNewsComment" passes the posted
 * comment and its server id to appendComment, then shows a success or failure toast.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.widget.Toast;

import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class HotSpotCommentListCallback implements ResultCallback {
    final HotSpotCommentListActivity activity;
    HotSpotCommentListCallback(HotSpotCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object data) {
        if ("getNewsComments".equals(method)) {
            activity.commentListView.onRefreshComplete();
            activity.emptyHintView.setVisibility(View.GONE);

            HotSpotCommentResult result = (HotSpotCommentResult) data;
            // Unlike the posting branch, the result code is not checked here; any non-null result
            // with a list is applied.
            if (result != null) {
                List<HotSpotComment> comments = result.getResult();
                if (comments != null) {
                    // A fresh load replaces the list with a non-empty page. While loading more,
                    // every page is appended.
                    if (!activity.loadingMore) {
                        if (comments.size() > 0) {
                            activity.commentAdapter.setItems(comments);
                        }
                    } else {
                        // An empty page while loading more adds nothing, but the code still goes
                        // on below and sets PULL_FROM_START.
                        activity.commentAdapter.addItems(comments);
                    }

                    // Example: a page of 15 keeps BOTH, so the next pull-up can fetch more. A page
                    // of 14 or fewer is taken as the last page, and only pull-down is left.
                    if (comments.size() < 15) {
                        activity.commentListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        activity.commentListView
                                .setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

                // This runs after the mode is set, so an empty list always ends with pulls
                // disabled, whatever the page size was.
                if (activity.commentAdapter.getCount() == 0) {
                    activity.emptyHintView.setVisibility(View.VISIBLE);
                    activity.commentListView
                            .setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        } else if ("inputNewsComment".equals(method)) {
            CountResult countResult = (CountResult) data;
            if (countResult != null) {
                if (countResult.getCode() != null
                        && countResult.getCode().equals(
                                "OK")) {

                    // After a comment posts, it is put at the top of the list with the comment id
                    // returned by the server.
                    int commentId = countResult.getResult();
                    activity.appendComment(activity.commentParam, commentId);
                    Toast.makeText(activity, "评论成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A non-OK or missing code gives the failure toast; a null result gives the
                    // connection toast.
                    Toast.makeText(activity, "评论失败",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        }
    }
}
