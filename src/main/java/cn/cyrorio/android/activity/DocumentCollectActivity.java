/*
 * Shows the user's collected documents, with a search bar added as the list's header row. Editor
 * actions and search-button taps go to DocumentCollectEditorActionListener and
 * DocumentCollectSearchClickListener, and service answers go to DocumentCollectCallback. On create
 * it shows the cache stored for a null keyword, then requests page 0 with no filter. Requests
 * pending under getExamCollection are cancelled on stop.
 */
package cn.cyrorio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.DocumentAdapter;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DocumentCollectActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;

	PullToRefreshListView listView;
	TextView emptyTextView;
	DocumentAdapter adapter;
	boolean loadingMore;
	String keyword;
	EditText searchEdit;
	private LinearLayout searchButton;
	InputMethodManager inputMethodManager;

	private ResultCallback searchListener = new DocumentCollectCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.document_collect_activity);

		initToolBar();
		initListView();
		loadCache();

		loadingMore = false;
		loadPage(0, null);
		// Kept in a package-visible field; nothing in this class uses it.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToastHelper.show("page_document_collection_list");
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_document_colloct);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new DocumentCollectBackListener(this));
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// Pulling is disabled here, unlike the document list, even though a refresh listener is
		// still attached below.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// 空提示信息
		emptyTextView = (TextView) findViewById(R.id.search_not_found_textview);
		// Starts hidden; nothing in this class makes it visible.
		emptyTextView.setVisibility(View.GONE);
		// Inflated without a parent because addHeaderView attaches it; it is added before
		// setAdapter, since older ListView versions reject headers added after an adapter.
		View searchBar = LayoutInflater.from(this).inflate(
				R.layout.document_collect_searchbar, null);
		searchEdit = (EditText) searchBar.findViewById(R.id.search_edittext);
		searchEdit
				.setOnEditorActionListener(new DocumentCollectEditorActionListener(
						this));
		searchButton = (LinearLayout) searchBar.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new DocumentCollectSearchClickListener(
				this));
		listView.getRefreshableView().addHeaderView(searchBar);
		adapter = new DocumentAdapter(this);
		adapter.setItems(new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new DocumentCollectRefreshListener(this));
		// Shows the refreshing state while the first request is pending.
		listView.setRefreshing();
	}

	/**
	 * The service URL-encodes a non-null keyword. A null keyword means no filter. Pages start at
	 * 0, with 10 items per request.
	 */
	final void loadPage(int page, String keyWord) {
		CyroRio.getInstance().getDocumentService()
				.getExamCollection(searchListener, keyWord, page, 10);
	}

	private void loadCache() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// The map holds keyword with a null value, so this reads the same entry that saveCache
		// writes when keyword is null.
		paramMap.put("keyword", null);
		DocumentListResult cache = (DocumentListResult) FileUtils.readCache(
				this, "getExamCollection", paramMap, DocumentListResult.class);
		if (cache != null) {
			adapter.setItems(cache.getResult());
		}
	}

	/**
	 * Stores whatever the adapter holds, keyed by the current keyword; only the entry written
	 * while keyword is null is read back by loadCache.
	 */
	final void saveCache() {
		DocumentListResult cache = new DocumentListResult();
		cache.setResult(adapter.getItems());
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("keyword", keyword);
		FileUtils.writeCache(this, "getExamCollection", paramMap, cache);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending requests registered under getExamCollection once the screen is no longer
		// visible.
		CyroRio.getInstance().cancelRequests("getExamCollection");
	}

}
