/*
 * Lists documents page by page in a pull-to-refresh list, with toolbar buttons for back, upload,
 * collect and search. On create it shows the list cached under the getExamList key at once, then
 * asks the document service for page 0; answers arrive at DocumentListCallback. Whatever the
 * adapter holds is written back to that cache on every pause. Requests still pending under
 * getExamList are cancelled on stop.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.DocumentAdapter;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.ScanToLoginWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DocumentActivity extends MyFragmentActivity {

	PullToRefreshListView listView;
	DocumentAdapter adapter;
	boolean loadingMore;
	ScanToLoginWindow scanToLoginWindow;

	CustomToolBar toolBar;

	private ResultCallback documentListener = new DocumentListCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_refresh_activity);
		initToolBar();
		initListView();
		// 读取缓存
		loadCache();

		// The request goes out after the cache is shown, so cached items fill the list while page
		// 0 loads, with loadingMore starting false.
		loadingMore = false;
		loadPage(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToastHelper.show("page_document_list");
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_document);
		toolBar.setLeftBtnTitleText(R.string.cyrorio_function);
		toolBar.setLeftBtnVisible(true);
		toolBar.setRightBtnRightBackground(R.drawable.upload_btn_selector);
		toolBar.setRightBtnCenterBackground(R.drawable.collect_btn_selector);
		toolBar.setRightBtnLeftBackground(R.drawable.search_btn_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setRightBtnCenterVisible(true);
		toolBar.setRightBtnLeftVisible(true);
		toolBar.setOnLeftBtnClickListener(new DocumentBackListener(this));
		toolBar.setOnRightBtnRightClickListener(new DocumentUploadListener(this));
		toolBar.setOnRightBtnCenterClickListener(new DocumentCollectListener(
				this));
		toolBar.setOnRightBtnLeftClickListener(new DocumentSearchListener(this));
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// 设置listview每次加载位置
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new DocumentAdapter(this);
		adapter.setItems(new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new DocumentRefreshListener(this));
		// Shows the refreshing header from the start, matching the page-0 request that onCreate
		// sends next.
		listView.setRefreshing(true);
	}

	/**
	 * Asks for 10 items of the given page, e.g. page 0 is the first ten and page 1 the next ten.
	 */
	final void loadPage(int page) {
		CyroRio.getInstance().getDocumentService()
				.getExamList(documentListener, page, 10);
	}

	private void loadCache() {
		// A null parameter map selects the cache entry for the unfiltered list; if nothing is
		// cached, the empty list set in initListView stays.
		DocumentListResult cache = (DocumentListResult) FileUtils.readCache(
				this, "getExamList", null, DocumentListResult.class);
		if (cache != null) {
			adapter.setItems(cache.getResult());
		}
	}

	private void saveCache() {
		DocumentListResult cache = new DocumentListResult();
		cache.setResult(adapter.getItems());
		FileUtils.writeCache(this, "getExamList", null, cache);
	}

	/**
	 * Saving on every pause keeps the cache current whenever the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveCache();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels pending requests registered under getExamList once the screen is no longer
		// visible.
		CyroRio.getInstance().cancelRequests("getExamList");
	}

}
