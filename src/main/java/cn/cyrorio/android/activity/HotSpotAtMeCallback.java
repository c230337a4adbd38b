/*
 * Handles the "getRelativeNewsComment" result for the related-comments screen, using pages of ten
 * items. A non-empty first page replaces the list, a later page is appended, and the pull mode
 * follows the page size. Once an OK answer is applied, clearUnread(0) is called on the shared
 * unread counter.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.task.ResultCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Loads pages of related comments. loadingMore tells a replacing first page from an appended one.
 */
class HotSpotAtMeCallback implements ResultCallback {
    final HotSpotAtMeActivity activity;
    HotSpotAtMeCallback(HotSpotAtMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object data) {
        if ("getRelativeNewsComment".equals(method)) {
            activity.listView.onRefreshComplete();
            activity.emptyHintTextView.setVisibility(View.GONE);
            HotSpotCommentResult result = (HotSpotCommentResult) data;
            // A null result or a non-OK code only stops the refresh; no toast appears and the
            // unread count is not cleared.
            if (result != null
                    && result.getCode() != null
                    && result.getCode().equals(
                            "OK")) {
                List<HotSpotComment> comments = result.getResult();
                if (comments != null) {
                    if (activity.loadingMore == false) {
                        if (comments.size() > 0) {
                            activity.relativeAdapter.setItems(comments);
                            // A full page of 10 may be followed by more, so pulling from the end
                            // is enabled as well.
                            if(comments.size()==10){
                            	activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    } else if(activity.loadingMore == true){
                    	if (comments.size() > 0) {
							activity.relativeAdapter.addItems(comments);
							activity.relativeAdapter.notifyDataSetChanged();
						}                        
                    }
                      // Applies to both fresh and appended pages. Example: a page of 7 after 20
                      // loaded items means the end was reached, so only pull-down remains.
                      if(comments.size()<10){
                    	  activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                      }
                }
                // An empty adapter overrides the modes set above, showing the hint and disabling
                // both pulls.
                if (activity.relativeAdapter.getCount() == 0) {
                    activity.emptyHintTextView.setVisibility(View.VISIBLE);
                    activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                CyroRio
                        .getInstance()
                        .getUnreadCountUtil()
                        .clearUnread(0);
            }
        }
    }
}
