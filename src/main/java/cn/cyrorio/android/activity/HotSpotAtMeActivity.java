/*
 * Shows a paged list of comments involving the user, ten per page, behind a pull-to-refresh list.
 * The adapter starts with an empty list, is replaced by the disk cache if there is one, and page 0
 * is then requested. The adapter's items are written back to the cache on every pause. Requests
 * still pending are cancelled on stop.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.HotSpotRelativeAdapter;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class HotSpotAtMeActivity extends MyFragmentActivity {
	
	PullToRefreshListView listView;
	HotSpotRelativeAdapter relativeAdapter;
	TextView emptyHintTextView;

	boolean loadingMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_to_refresh_activity);
		
		initToolBar();
		initViews();
		// Called after initViews, so a cached result replaces the empty list set there.
		loadCachedComments();

		// Stays false until a pull-up asks for the next page.
		loadingMore = false;
		// Page 0 is requested even when cached items are already shown.
		loadPage(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		ToastHelper.show("page_news_at_list");
	}
	
	private void initToolBar() {
		// custom tool bar title
		CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_about_me);

		// left btn
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new HotSpotAtMeToolBarListener(this));
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		relativeAdapter = new HotSpotRelativeAdapter(this);
		// Starts with an empty list so the adapter has items before any cache or page arrives.
		relativeAdapter.setItems(new ArrayList());
		listView.setAdapter(relativeAdapter);
		
		listView.setOnRefreshListener(new HotSpotAtMeRefreshListener(this));
		listView.setRefreshing();
		
		// empty
		emptyHintTextView = (TextView) findViewById(R.id.empty_hint_textview);
		emptyHintTextView.setText(R.string.cyrorio_hint_at_comment);
	}

	private ResultCallback requestListener = new HotSpotAtMeCallback(this);

	final void loadPage(int page) {
		CyroRio
				.getInstance()
				.getNewsService()
				.getRelativeNewsComment(requestListener, page,
						10, (Integer) null);
	}

	private void loadCachedComments() {
		// Uses the same key that saveCachedComments writes.
		HotSpotCommentResult cache = (HotSpotCommentResult) FileUtils
				.readCache(this, "getRelativeNewsComment",
						null, HotSpotCommentResult.class);
		if (cache != null) {
			relativeAdapter.setItems(cache.getResult());
		}
	}

	private void saveCachedComments() {
		HotSpotCommentResult cache = new HotSpotCommentResult();
		cache.setResult(relativeAdapter.getItems());
		FileUtils.writeCache(this, "getRelativeNewsComment",
				null, cache);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saving on each pause keeps the cache current whenever the page leaves the foreground.
		saveCachedComments();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every pending request with this tag.
		CyroRio.getInstance().cancelRequests("getRelativeNewsComment");
	}
}
