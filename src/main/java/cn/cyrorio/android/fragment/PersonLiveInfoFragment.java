/*
 * Shows a pull-to-refresh list of live info posts whose mode comes from the hosting activity's
 * intent: all posts, the viewer's own, or one user's. On create view it fills the adapter from a
 * file cache keyed by mode, on resume it requests page 0 from the live info service when needLoad
 * is set, and on pause it writes the adapter's items back to that cache. Replies go to
 * LiveInfoListHandler, and a post returned through onActivityResult is inserted at the top before
 * a delayed ReloadTask runs.
 */
package cn.cyrorio.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.adapter.LiveInfoAdapter;
import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoListResult;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UserPrefs;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PersonLiveInfoFragment extends Fragment {

	/**
	 * 0 lists all posts, 1 the viewer's own, 2 those of userId; it selects the service mode, cache
	 * key, hint text and release button visibility.
	 */
	private int type= 0;
	/**
	 * Stays null unless the intent carries PERSON_LIVEINFO_USERID; only the getByUserId mode puts
	 * it into the cache key.
	 */
	private Integer userId;

	private View rootView;
	PullToRefreshListView listView;
	LiveInfoAdapter adapter;
	private TextView releaseButton;
	TextView emptyHint;
	/**
	 * True by default, so the first resume loads page 0; setNeedLoad lets a host skip that load.
	 */
	boolean needLoad = true;
	boolean loadingMore;
	private ResultCallback resultCallback = new LiveInfoListHandler(this);
	// Tags this fragment's own list requests, so that onStop cancels only those.
	String requestTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent startIntent = getActivity().getIntent();
		if(startIntent.hasExtra("PERSON_LIVEINFO_TYPE")){
			type = startIntent.getIntExtra("PERSON_LIVEINFO_TYPE", 0);
		}
		if(startIntent.hasExtra("PERSON_LIVEINFO_USERID")){
			userId = startIntent.getIntExtra("PERSON_LIVEINFO_USERID", 0);
			// A zero id, which is also what getIntExtra returns when the extra is not an int,
			// closes the hosting activity.
			if(userId==0){
				getActivity().finish();
			}
		}
		// Type and user id are joined as text, e.g. type 2 with user 57 gives getLiveInfoList257,
		// and type 0 with no user gives getLiveInfoList0null.
		requestTag = "getLiveInfoList" + type + userId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.person_liveinfo_fragment, container, false);

		initViews();

		// The cached list is shown before the network load in onResume, so the screen is not empty
		// while waiting.
		loadCache();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PersonLiveinfoFragment");

		if(needLoad){
			loadingMore = false;
			loadPage(0);
		}

		reportReleasePage();
	}

	private void initViews() {

		listView = (PullToRefreshListView)rootView.findViewById(R.id.pull_to_refresh_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setFocusable(false);
        adapter = new LiveInfoAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setRefreshing();

		releaseButton = (TextView)rootView.findViewById(R.id.release_liveinfo_btn);
		releaseButton.setOnClickListener(new ReleaseClickListener(this));

		if(type==0){
			releaseButton.setVisibility(View.VISIBLE);
		}else{
			releaseButton.setVisibility(View.GONE);
		}

		emptyHint = (TextView) rootView.findViewById(R.id.empty_hint_textview);
		initEmptyHint();
	}

	private void initEmptyHint() {
		if(type==0){
			emptyHint.setText(R.string.cyrorio_hint_liveinfo);
		}else if(type==1){
			emptyHint.setText(R.string.cyrorio_hint_liveinfo_my);
		}else if(type==2){
			emptyHint.setText(R.string.cyrorio_hint_liveinfo_ta);
		}
	}

	public void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	/**
	 * Builds a LiveInfo locally from the released parameters, the stored user profile and the
	 * current time, then puts it first so it shows before the server returns it.
	 */
	private void addReleasedInfo(LiveInfoParam liveInfoParam){
		LiveInfo liveInfo = new LiveInfo();
		liveInfo.setUserId(UserPrefs.getUserId(getActivity()));
		UserBase user = new UserBase();
		user.setId(UserPrefs.getUserId(getActivity()));
		user.setNickName(UserPrefs.getUserName(getActivity()));
		user.setHeadPhoto(UserPrefs.getHeadPhoto(getActivity()));
		liveInfo.setUser(user);
		liveInfo.setContent(liveInfoParam.getContent());
		liveInfo.setPhotoUrl(liveInfoParam.getPhotoUrl());
		liveInfo.setReleaseTime(AppUtils.getCurrentTime());
		liveInfo.setId(liveInfoParam.getId());
		adapter.addItem(0, liveInfo);

		emptyHint.setVisibility(View.GONE);
	}

	/**
	 * Requests ten items of the given page, tagged with requestTag so onStop can cancel it.
	 */
	void loadPage(int page){
		String mode = null;
		if(type==0){
			mode = "getAll";
		}else if(type==1){
			mode = "getMine";
		}else if(type==2){
			mode = "getByUserId";
		}
		CyroRio.getInstance().getLiveInfoService().getLiveInfoList(resultCallback, userId, mode, page, 10, requestTag);
	}

	private void reportReleasePage() {
		if(type!=0){
			ToastHelper.show("page_user_liveinfo_release");
		}
	}

	private void loadCache() {
		// Cache parameters mirror the request mode, plus userId for another user's list, so each
		// kind of list has its own cache entry.
		Map<String, Object> params = new HashMap<String, Object>();
		if(type==0){
			params.put("mode", "getAll");
		}else if(type==1){
			params.put("mode", "getMine");
		}else if(type==2){
			params.put("mode", "getByUserId");
			params.put("userId", userId);
		}
		LiveInfoListResult listResult = (LiveInfoListResult)FileUtils.readCache(getActivity(), "getLiveInfoList", params, LiveInfoListResult.class);
		if(listResult!=null){
			adapter.setItems(listResult.getResult());
		}
	}

	/**
	 * Must build the same parameters as loadCache, or saved lists would not be found again.
	 */
	private void saveCache() {
		Map<String, Object> params = new HashMap<String, Object>();
		if(type==0){
			params.put("mode", "getAll");
		}else if(type==1){
			params.put("mode", "getMine");
		}else if(type==2){
			params.put("mode", "getByUserId");
			params.put("userId", userId);
		}
		LiveInfoListResult listResult = new LiveInfoListResult();
		listResult.setResult(adapter.getItems());
		FileUtils.writeCache(getActivity(), "getLiveInfoList", params, listResult);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and a RELEASE_LIVEINFO extra adds a post.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data.hasExtra("RELEASE_LIVEINFO")) {
			LogUtils.logDebug("CyroRio", "onActivityResult RELEASE_LIVEINFO");
			LiveInfoParam liveInfoParam = (LiveInfoParam) data.getSerializableExtra("RELEASE_LIVEINFO");
			addReleasedInfo(liveInfoParam);
			Handler handler = new Handler();
			handler.postDelayed(new ReloadTask(this), 1000);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("PersonLiveinfoFragment");

		// Saving on every pause keeps the cache in step with what was last shown, including
		// locally added posts.
		saveCache();
	}

	@Override
	public void onStop() {
		super.onStop();
		CyroRio.getInstance().cancelRequests(requestTag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
