package cn.cyrorio.android;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.adapter.DocumentListAdapter;
import cn.cyrorio.android.bean.DocumentListResult;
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
 * Keyword search over documents. It shares search_layout with SearchHotSpotActivity and loads
 * results in pages of 20.
 */
public class SearchDocumentActivity extends MyFragmentActivity {

	ImageView backButton;
	EditText searchEdit;
	TextView searchButton;
	PullToRefreshListView listView;
	TextView notFoundText;
	DocumentListAdapter adapter;
	private ApiRequest<DocumentListResult> searchRequest;
	private ResultCallback requestListener = new DocumentSearchCallback(this);
	private View.OnClickListener clickListener = new DocumentClickListener(this);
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
		searchEdit.setOnEditorActionListener(new DocumentEditorActionListener(this));
		
		// Starts with pull disabled even though a refresh listener is attached below.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new DocumentListAdapter(this);
		// The adapter gets an empty list up front, so it has data before the first search returns.
		adapter.setData(new ArrayList());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new DocumentRefreshListener(this));
	}
	
	/**
	 * pageNum is passed through unchanged. The page size is fixed at 20, so page n covers roughly
	 * results n*20 to n*20+19.
	 */
	final void searchDocuments(int pageNum){
		if(searchRequest == null){
			searchRequest = new ApiRequest<DocumentListResult>(this, requestListener, DocumentListResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// The keyword is percent-encoded as UTF-8 before it goes into the params; the field keeps
		// it as typed for later pages. Every Java platform supports UTF-8, so the catch branch is
		// not reached in practice.
		String encodedKeyword = keyword;
		try {
			encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("keyword", encodedKeyword);
		params.put("pageNum", pageNum);
		params.put("pageSize", 20);
		searchRequest.request("searchByKeyword", params);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Cancels queued requests tagged "searchByKeyword", which is the method name used above.
		CyroRio.getInstance().cancelPendingRequests("searchByKeyword");
	}

}
