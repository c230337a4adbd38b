package cn.cyrorio.android;

import android.os.Bundle;

import cn.cyrorio.android.adapter.FriendsAdapter;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Users the current user likes. Cached data is shown first, then the first page is fetched.
 * Pulling from the top reloads the list.
 */
public class UserILikeListActivity extends MyFragmentActivity{

	private CustomToolBar toolBar;
	PullToRefreshListView listView;
	FriendsAdapter adapter;
	boolean isLoading;
	private ApiRequest<UserListResult> userListRequest;
	private ResultCallback requestListener = new UserListCallback(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_activity_layout);
		initToolBar();
		initListView();
		// The cached list is shown before the network request, so the screen is not empty while
		// loading.
		loadCachedList();
		// Reset before the first load so the refresh path starts out not busy.
		isLoading = false;
		// Page 0 is the first page, 20 users per page.
		loadUserList(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initToolBar(){
		toolBar = (CustomToolBar)findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_user_i_like);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new UserListBackListener(this));
	}
	
	private void initListView(){
		listView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new FriendsAdapter(this);
		adapter.setLikeMode(true);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new UserListRefreshListener(this));
	}
	
	final void loadUserList(int pageNum){
		if(userListRequest == null){
			userListRequest = new ApiRequest<UserListResult>(this, requestListener, UserListResult.class);
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pageNum);
		params.put("pageSize", 20);
		userListRequest.request("getUserILike", params);
	}
	
	private void loadCachedList(){
		// The key is "getUserILike" with null params, and it must match the key in saveCachedList
		// for the cache to be found.
		UserListResult result = (UserListResult)ResultCache.readResult(this, "getUserILike", null, UserListResult.class);
		// A missing cache leaves the adapter empty until the request returns.
		if(result != null){
			adapter.setData(result.getResult());
		}
	}
	
	private void saveCachedList(){
		UserListResult result = new UserListResult();
		// Saves whatever the adapter holds now, which may be the cached data if no response has
		// arrived yet.
		result.setResult(adapter.getData());
		ResultCache.saveResult(this, "getUserILike", null, result);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so the next onCreate starts from the latest list shown.
		saveCachedList();
	}

	@Override
	protected void onStop(){
		super.onStop();
		CyroRio.getInstance().cancelPendingRequests("getUserILike");
	}
}
