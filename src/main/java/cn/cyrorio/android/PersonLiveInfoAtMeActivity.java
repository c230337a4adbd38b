package cn.cyrorio.android;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.cyrorio.android.bean.LiveInfoCommentResult;
import cn.cyrorio.android.adapter.CommentsAdapter;
import cn.cyrorio.android.callback.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists live-info comments related to the user. Cached items show immediately, page 0 is requested
 * on every resume, and the adapter's items are cached again on every pause.
 */
public class PersonLiveInfoAtMeActivity extends MyFragmentActivity {


    private CustomToolBar toolBar;
    PullToRefreshListView listView;
    CommentsAdapter adapter;
    boolean loading;
    private ApiRequest<LiveInfoCommentResult> request;
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_activity_layout);
        initToolBar();
        initListView();
        // Must run after initListView, since it fills the adapter created there.
        loadCachedComments();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume so a flag left from before the stop does not carry over.
        loading = false;
        loadComments(0);
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_about_me);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new AtMeBackListener(this));
    }

    private void initListView() {
        listView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new CommentsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AtMeRefreshListener(this));
    }

    final void loadComments(int pageNum) {
        if (request == null) {
            request = new ApiRequest<LiveInfoCommentResult>(this, callback, LiveInfoCommentResult.class);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageNum", pageNum);
        // The page size is fixed at 20. onResume always asks for page 0.
        map.put("pageSize", 20);
        // The key is sent with a null value rather than left out.
        map.put("isRead", null);
        request.query("getRelativeLiveInfoComment", map);
    }

    private void loadCachedComments() {
        // The cache key is the method name with null parameters. saveComments must use the same
        // key, or cached items never load.
        LiveInfoCommentResult result = (LiveInfoCommentResult) ResultCache.load(this, "getRelativeLiveInfoComment", null, LiveInfoCommentResult.class);
        if (result != null) {
            adapter.setItems(result.getResult());
        }
    }

    private void saveComments() {
        LiveInfoCommentResult result = new LiveInfoCommentResult();
        // Saves everything the adapter holds at that moment.
        result.setResult(adapter.getItems());
        ResultCache.save(this, "getRelativeLiveInfoComment", null, result);
    }

    private ResultCallback callback = new AtMeCallback(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause lets the next onCreate show the last list before the network reply
        // arrives.
        saveComments();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled by method name. onResume issues a new one.
        CyroRio.getInstance().cancelPendingRequests("getRelativeLiveInfoComment");
    }
}
