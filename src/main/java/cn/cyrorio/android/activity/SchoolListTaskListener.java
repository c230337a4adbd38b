/*
 * Fills the school list from the getSchoolList result. The refresh spinner is stopped first,
 * whatever the outcome.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.bean.School;
import cn.cyrorio.android.bean.SchoolListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class SchoolListTaskListener implements ResultCallback {

	final SchoolListActivity activity;

	SchoolListTaskListener(SchoolListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if (methodName.equals("getSchoolList")) {
			activity.listView.onRefreshComplete();
			SchoolListResult schoolListResult = (SchoolListResult) result;
			if (schoolListResult != null) {
				if (schoolListResult.getCode() != null) {
					if (schoolListResult.getCode().equals("OK")) {
						List<School> schoolList = schoolListResult.getResult();
						// An empty or null list leaves the adapter's current items in place.
						if (schoolList != null && schoolList.size() > 0) {
							activity.schoolAdapter.setItems(schoolList);
						}
						// Any OK result turns pull-to-refresh off, so the list loads only once. A
						// non-OK code shows a load-failed toast and keeps refresh on so the user
						// can retry. A null code does nothing.
						activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						ToastUtil.showLoadFailed(activity);
					}
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		}
	}
}
