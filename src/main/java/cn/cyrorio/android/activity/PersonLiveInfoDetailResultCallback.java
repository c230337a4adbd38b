/*
 * Handles four live info detail responses. It binds a loaded live info, finishes the screen after
 * an OK delete, and confirms or rolls back the comment that was last added to the adapter. It
 * undoes the optimistic like toggle when the like request fails.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CommentResult;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

/**
 * Callback for live info detail operations.
 */
class PersonLiveInfoDetailResultCallback implements ResultCallback {
    final PersonLiveInfoDetailActivity activity;

    PersonLiveInfoDetailResultCallback(PersonLiveInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("getLiveInfo".equals(method)) {
            LiveInfoResult liveInfoResult = (LiveInfoResult) result;
            // An OK code with a null live info does nothing. A non-OK code shows the load-failed
            // toast, and a null result shows the connect-failed toast.
            if (liveInfoResult != null) {
                if (liveInfoResult.getCode() != null && liveInfoResult.getCode().equals("OK")) {
                    if (liveInfoResult.getResult() != null) {
                        activity.liveInfo = liveInfoResult.getResult();
                        activity.bindLiveInfo();
                    }
                } else {
                    ToastUtil.showLoadFailed(activity);
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        } else if ("deleteLiveInfo".equals(method)) {
            BaseResult baseResult = (BaseResult) result;
            // The screen closes only on an OK delete, and every other outcome shows the
            // connect-failed toast.
            if (baseResult != null && baseResult.getCode() != null && baseResult.getCode().equals("OK")) {
                activity.finish();
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        } else if ("inputLiveInfoComment".equals(method)) {
            CommentResult commentResult = (CommentResult) result;
            if (commentResult != null) {
                if (commentResult.getCode() != null && commentResult.getCode().equals("OK")) {
                    // This assumes the pending comment is still the adapter's last item. On
                    // success it receives the server's id, and on any failure that same last item
                    // is removed.
                    int commentId = commentResult.getResult();
                    LiveInfoComment lastComment = (LiveInfoComment) activity.commentAdapter.getItem(activity.commentAdapter.getCount() - 1);
                    lastComment.setId(commentId);
                } else {
                    Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                    activity.commentAdapter.removeItem(activity.commentAdapter.getCount() - 1);
                }
            } else {
                Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
                activity.commentAdapter.removeItem(activity.commentAdapter.getCount() - 1);
            }
            // This runs in every comment branch, so the comment layout follows both the confirmed
            // and the removed comment.
            activity.updateCommentLayout();
        } else if ("clickLikeLiveInfo".equals(method)) {
            BaseResult likeResult = (BaseResult) result;
            // Only failure needs handling here, because the like was already toggled when the
            // button was clicked.
            if (likeResult == null || likeResult.getCode() == null || !likeResult.getCode().equals("OK")) {
                // Revert the optimistic like toggle
                activity.toggleLike();
                Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
