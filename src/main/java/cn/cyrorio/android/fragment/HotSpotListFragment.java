/*
 * Shows one pull-to-refresh list of hot-spot news, filtered by news type and optionally by
 * publisher. onCreate reads the arguments set by newInstance. onCreateView then builds the
 * adapter, fills it from the file cache and requests page 0 from the news service, with results
 * going to NewsListResultCallback. onPause writes the adapter's current items back to the cache
 * under the same key parameters, and onStop cancels photo requests and this fragment's tagged list
 * requests.
 */
package cn.cyrorio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.adapter.HotSpotListAdapter;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 热点新闻列表Fragment
 */
public class HotSpotListFragment extends Fragment {

	private View rootView;

	/**
	 * 新闻类型，1：校园，2：美食等
	 */
	private String newsType;

	PullToRefreshListView listView;
	
	HotSpotListAdapter adapter;

	TextView emptyHintView;
	
	boolean loadingMore;

	/**
	 * 发布者ID，若空则表示加载所有用户新闻列表
	 */
	private Integer targetUserId;

	/**
	 * Tags this fragment's own list requests, so that onStop cancels only those.
	 */
	String requestTag;

	private ResultCallback resultCallback = new NewsListResultCallback(this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			newsType = arguments.getString("NEWSTYPE", null);
			// A user id of 0, as HotSpotFragment passes, leaves targetUserId null, meaning no
			// publisher filter; any other value is boxed into the field.
			if (arguments.getInt("NEWS_USERID", 0) != 0) {
				targetUserId = arguments.getInt("NEWS_USERID");
			}
		}
		// Built after the arguments are read; a null field prints as text, so type "1" with no
		// user gives "getNewsList1null".
		requestTag = "getNewsList" + newsType + targetUserId;
	}

	@Override
	public void onResume() {
		super.onResume();
		trackUserNewsPage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotspot_list_fragment, container, false);

		initViews();

		// Must follow initViews, since it fills the adapter created there; cached items show
		// before the server reply arrives.
		loadNewsFromCache();
		loadingMore = false;
		// Requests the first page, index 0, with a page size of 10 through loadNews.
		loadNews(0);
		return rootView;

	}

	private void initViews() {

		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new HotSpotListAdapter(getActivity());
		// The adapter starts with an empty list before any cache or network data arrives.
		adapter.setItems(new ArrayList<HotSpot>());
		adapter.setViewType(newsType);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new HotSpotRefreshListener(this));
		listView.setOnItemClickListener(new HotSpotItemClickListener(this));
		listView.setRefreshing(); // 自动加载新闻列表
		emptyHintView = (TextView) rootView.findViewById(R.id.empty_hint_textview);
		// Needs emptyHintView assigned just above, plus newsType and targetUserId from onCreate.
		updateEmptyHint();
	}

	/**
	 * A publisher filter takes precedence and the hint says whether the list is the current user's
	 * or another user's; otherwise it follows newsType, and any type other than 1 or 2 keeps the
	 * layout's own text.
	 */
	private void updateEmptyHint() {
		if (targetUserId!=null) {
			if (AppUtils.isCurrentUser(getActivity(), targetUserId)) {
				emptyHintView.setText(R.string.cyrorio_hint_hotspot_my);
			} else {
				emptyHintView.setText(R.string.cyrorio_hint_hotspot_ta);
			}
		} else {
			if ("1".equals(newsType)) {
				emptyHintView.setText(R.string.cyrorio_hint_hotspot_school);
			} else if ("2".equals(newsType)) {
				emptyHintView.setText(R.string.cyrorio_hint_hotspot_food);
			}	
		}

	}

	/**
	 * Page size is fixed at 10; requestTag lets onStop cancel this request.
	 */
	final void loadNews(int page) {
		// 从服务器载入新的新闻数据
		CyroRio.getInstance().getNewsService().getNewsList(resultCallback, page, 10, newsType, targetUserId, requestTag);
	}

	private void trackUserNewsPage() {
		// Only fires for a publisher-filtered list, not for the unfiltered school and food lists.
		if (targetUserId != null) {
			ToastHelper.show("page_user_news_release");
		}

	}

	/**
	 * The cache key holds the method name, newsType and targetUserId, so each user's list has its
	 * own entry.
	 */
	private void loadNewsFromCache() {
		Map<String, Object> params = new HashMap<String, Object>();
		// json文件名，请求参数，返回bean类名
		params.put("newsType", newsType);
		params.put("userId", targetUserId);
		HotSpotListResult result = (HotSpotListResult) FileUtils.readCache(this.getActivity(), "getNewsList", params, HotSpotListResult.class);
		if (result != null) {
			// Replaces the adapter's items with the cached list; with no cache, the empty list
			// from initViews remains.
			adapter.setItems(result.getResult());
		}
	}

	private void saveNewsToCache() {
		HotSpotListResult result = new HotSpotListResult();
		// Captures whatever the adapter holds now, so the next loadNewsFromCache shows the list as
		// last seen.
		result.setResult(adapter.getItems());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newsType", newsType);
		params.put("userId", targetUserId);
		FileUtils.writeCache(this.getActivity(), "getNewsList", params, result);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on every pause keeps the cache in step with the list as last shown.
		saveNewsToCache();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The photo tag is a fixed string rather than requestTag.
		CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
		// Requests are cancelled by tag, which is this fragment's own.
		CyroRio.getInstance().cancelRequests(requestTag);
	}

	/**
	 * 初始化一个HotSpotListFragment，newsType用来区分新闻类型
	 * 
	 * @param newsType
	 * @param userId
	 * @return fragment
	 */
	public static HotSpotListFragment newInstance(String newsType,int userId) {
		// A userId of 0 is stored as-is; onCreate treats it as no publisher filter.
		Bundle args = new Bundle();
		args.putString("NEWSTYPE", newsType);
		args.putInt("NEWS_USERID", userId);
		HotSpotListFragment fragment = new HotSpotListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
