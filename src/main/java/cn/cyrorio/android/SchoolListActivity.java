package cn.cyrorio.android;

import android.os.Bundle;

import cn.cyrorio.android.adapter.SchoolListAdapter;
import cn.cyrorio.android.bean.SchoolListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Shows the school list. The list cannot be pulled to refresh, and it reloads each time the screen
 * is resumed.
 */
public class SchoolListActivity extends MyFragmentActivity{
	private PullToRefreshListView listView;
	private CustomToolBar toolBar;
	SchoolListAdapter adapter;
	
	private ApiRequest<SchoolListResult> schoolListRequest;
	private ResultCallback requestListener = new SchoolListCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_activity_layout);
		initToolBar();
		initListView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, not only on first creation, so the list is fetched again after
		// returning from another screen.
		loadSchools();
	}
	
	private void initToolBar(){
		toolBar = (CustomToolBar)findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText("查找学校");
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new SchoolListBackListener(this));
	}
	
	private void initListView(){
		listView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
		// Pull-to-refresh is disabled, so onResume is the only thing that triggers a load.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new SchoolListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SchoolItemClickListener(this));
	}
	
	private void loadSchools(){
		// The request object is created once and reused by later onResume calls.
		if(schoolListRequest == null){
			schoolListRequest = new ApiRequest<SchoolListResult>(this, requestListener, SchoolListResult.class);
		}
		schoolListRequest.request("getSchoolList", null);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Cancels queued requests tagged "getSchoolList" when the screen is no longer visible.
		CyroRio.getInstance().cancelPendingRequests("getSchoolList");
	}

}
