package cn.cyrorio.android;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.adapter.HotSpotListAdapter;
import cn.cyrorio.android.bean.HotSpotListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hot-spot search screen. It has the same layout and paging as SearchDocumentActivity, but calls
 * "getNewsByKeyword" and also handles item clicks.
 */
public class SearchHotSpotActivity extends MyFragmentActivity {

	ImageView backButton;
	EditText searchEdit;
	TextView searchButton;
	PullToRefreshListView listView;
	TextView notFoundText;
	HotSpotListAdapter adapter;
	private ApiRequest<HotSpotListResult> searchRequest;
	private ResultCallback requestListener = new HotSpotSearchCallback(this);
	private View.OnClickListener clickListener = new HotSpotClickListener(this);
	String keyword;
	InputMethodManager inputMethodManager;
	boolean loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		
		backButton = (ImageView)findViewById(R.id.left_btn);
		searchEdit = (EditText)findViewById(R.id.search_edittext);
		searchButton = (TextView)findViewById(R.id.search_btn);
		listView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
		notFoundText = (TextView)findViewById(R.id.search_not_found_textview);
		// Hidden at start, before any search has run.
		notFoundText.setVisibility(View.GONE);
		backButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		searchEdit.setOnEditorActionListener(new HotSpotEditorActionListener(this));
		
		// Pull is disabled at first, though a refresh listener is set further down.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new HotSpotListAdapter(this);
		// The adapter gets an empty list, so it has data before the first search result arrives.
		adapter.setData(new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new HotSpotRefreshListener(this));
		listView.setOnItemClickListener(new HotSpotItemClickListener(this));
	}
	
	/**
	 * Sends one page of results. The page size is fixed at 20, and pageNum is passed as given.
	 */
	final void searchHotSpots(int pageNum){
		if(searchRequest == null){
			searchRequest = new ApiRequest<HotSpotListResult>(this, requestListener, HotSpotListResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Percent-encodes the keyword as UTF-8 for the request, leaving the field as typed for
		// later pages. The UnsupportedEncodingException cannot occur for UTF-8.
		String encodedKeyword = keyword;
		try {
			encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("keyword", encodedKeyword);
		params.put("pageNum", pageNum);
		params.put("pageSize", 20);
		searchRequest.request("getNewsByKeyword", params);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// The cancel tag has to match the method name sent in searchHotSpots.
		CyroRio.getInstance().cancelPendingRequests("getNewsByKeyword");
	}

}
