/*
 * Receives the async task results of HotSpotDetailsActivity, told apart by method name: the
 * content request and the like request. Both success paths end in updateFromSpot, which redraws
 * the screen from a HotSpot. Any other method name is ignored.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

/**
 * Handles the content and like results of the hot spot details screen.
 */
class HotSpotDetailsResultCallback implements ResultCallback {
    final HotSpotDetailsActivity activity;

    HotSpotDetailsResultCallback(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("1.1/getNewsContent".equals(method)) {
            HotSpotContentResult contentResult = (HotSpotContentResult) result;
            if (contentResult != null) {
                // A reply that is not OK, or that has no result, is dropped without a message;
                // only a null reply shows the connect-failed toast.
                if ("OK".equals(contentResult.getCode()) && contentResult.getResult() != null) {
                    activity.updateFromSpot(contentResult.getResult());
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        } else if ("clickLikeNews".equals(method)) {
            BaseResult likeResult = (BaseResult) result;
            if (likeResult != null && "OK".equals(likeResult.getCode())) {
                // The server toggles the like, so the screen flips its state and count too.
                HotSpot hotSpot = activity.hotSpot;
                // Example: likeStatus 1 with likeCount 5 becomes 0 with 4. Any status other than 1
                // counts as not liked and becomes 1, with the count raised by one.
                if (hotSpot.getLikeStatus() == 1) {
                    hotSpot.setLikeStatus(0);
                    hotSpot.setLikeCount(hotSpot.getLikeCount() - 1);
                } else {
                    hotSpot.setLikeStatus(1);
                    hotSpot.setLikeCount(hotSpot.getLikeCount() + 1);
                }
                // The same HotSpot object is changed in place, so anything else holding
                // activity.hotSpot sees the new status and count too.
                activity.updateFromSpot(hotSpot);
            } else {
                // A null reply and a non-OK reply both end here and show the same like-failed
                // toast.
                Toast.makeText(activity, "点赞失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
