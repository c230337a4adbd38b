/*
 * Applies a getNewsByKeyword result to the hot-spot search screen. A non-null list replaces the
 * adapter's items or is appended to them, as loadingMore decides. A page of exactly 10 turns on
 * pull-up loading, and a shorter page turns it off.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class SearchHotSpotTaskListener implements ResultCallback {

	final SearchHotSpotActivity activity;

	SearchHotSpotTaskListener(SearchHotSpotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if ("getNewsByKeyword".equals(methodName)) {
			// The refresh spinner is stopped before the checks, so it also ends on a null result.
			activity.resultList.onRefreshComplete();
			HotSpotListResult hotSpotListResult = (HotSpotListResult) result;
			if (hotSpotListResult != null) {

				List<HotSpot> hotSpotList = hotSpotListResult.getResult();
				if (hotSpotList != null) {
					// loadingMore false replaces the list with a fresh search; true appends a
					// further page.
					if (!activity.loadingMore) {
						if (hotSpotList.size() >= 0) {
							activity.hotSpotAdapter.setItems(hotSpotList);
							if(hotSpotList.size()==10){
							    activity.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}
							if (hotSpotList.size() == 0) {
								activity.notFoundText.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// An empty further page appends nothing, and the size check below then
						// turns loading off.
						if (activity.loadingMore && hotSpotList.size() > 0) {
							activity.hotSpotAdapter.addItems(hotSpotList);
							activity.hotSpotAdapter.notifyDataSetChanged();
						}
					}

					// For example, a first page of 10 turns on PULL_FROM_END, and a later page of
					// 7 is appended and turns it off.
					if (hotSpotList.size() < 10) {
						activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} else {
					// A result with no list empties the adapter instead of showing the connection
					// toast.
					activity.hotSpotAdapter.clearItems();
				}

			} else {
				ToastUtil.showConnectFailed(activity);
			}
		}
	}
}
