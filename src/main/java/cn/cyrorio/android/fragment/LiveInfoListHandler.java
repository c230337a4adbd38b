/*
 * Callback for live info list pages in PersonLiveInfoFragment. It reads the fragment's requestTag,
 * loadingMore flag, adapter, list view and empty hint. It also ends the refresh and sets which
 * pull directions stay enabled.
 */
package cn.cyrorio.android.fragment;

import android.view.View;

import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * Assumes a page size of 10. A full page means more may follow.
 */
class LiveInfoListHandler implements ResultCallback {

	final PersonLiveInfoFragment fragment;

	LiveInfoListHandler(PersonLiveInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTaskResult(String taskName, Object result) {
		// Results under any other task name are ignored.
		if(fragment.requestTag.equals(taskName)){
			fragment.listView.onRefreshComplete();
			// Hidden first; shown again below only if the adapter ends up empty.
			fragment.emptyHint.setVisibility(View.GONE);
			LiveInfoListResult listResult = (LiveInfoListResult) result;
			// A null result counts as a failed connection and leaves the list as it was.
			if(listResult!=null){
				List<LiveInfo> items = listResult.getResult();
				if(items!=null){
					// On a fresh load, a non-empty result replaces the list. In load-more mode,
					// items are appended.
					if(!fragment.loadingMore){
						// An empty fresh page keeps whatever the adapter already showed.
						if(items.size()>0){
							fragment.adapter.setItems(items);
							// A fresh load of 10 items enables pulling both ways, so a pull-up can
							// fetch page 1; 7 items skip this, and the check below limits pulling
							// to pull-down.
							if(items.size()==10){
								fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}else{
						if(items.size()>0){
							fragment.adapter.addItems(items);
						}
					}
					// A short page is the last one, so pull-up is turned off.
					if(items.size()<10){
						fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}

				// With nothing to show, the hint is displayed and all pulling is disabled.
				if(fragment.adapter.getCount()==0){
					fragment.emptyHint.setVisibility(View.VISIBLE);
					fragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else {
				ToastUtil.showConnectFailed(fragment.getActivity());
			}
		}
	}
}
