/*
 * Applies a hot spot list reply to HotSpotListFragment: it ends the refresh spinner, replaces or
 * appends items according to loadingMore, and sets the pull mode from the reply size, allowing
 * pull-up only after a full page.
 */
package cn.cyrorio.android.fragment;

import android.view.View;

import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class NewsListResultCallback implements ResultCallback {

	final HotSpotListFragment fragment;

	NewsListResultCallback(HotSpotListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskResult(String taskName, Object result) {
		// Replies under any other task name are ignored, so the fragment reacts only to its own
		// requestTag.
		if(fragment.requestTag.equals(taskName)){
			fragment.listView.onRefreshComplete();
			fragment.emptyHintView.setVisibility(View.GONE);
			HotSpotListResult listResult = (HotSpotListResult) result;
			if(listResult!=null){
				List<HotSpot> items = listResult.getResult();
				if(items!=null){
					if(!fragment.loadingMore){
						if(items.size()>0){
							fragment.adapter.setItems(items);
							// A full first page of ten enables pull-up for more; any reply under
							// ten, appended or not, falls back to pull-down only below.
							if(items.size()==10){
								fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}else{
						if(items.size()>0){
							fragment.adapter.addItems(items);
						}
					}
					if(items.size()<10){
						fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

				// If nothing is shown after this reply, the empty hint appears and both pulls are
				// disabled.
				if(fragment.adapter.getCount()==0){
					fragment.emptyHintView.setVisibility(View.VISIBLE);
					fragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				ToastUtil.showConnectFailed(fragment.getActivity());
			}
		}
	}
}
