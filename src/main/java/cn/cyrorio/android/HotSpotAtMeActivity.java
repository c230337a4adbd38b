/*
 * Shows the hotspot comments related to the user in a list that refreshes from the top and pages
 * from the bottom, 20 comments per page. It starts from a cached copy and then loads page 0, which
 * replaces that copy. isRefreshing tells the shared reply handler whether an incoming page
 * replaces the items or is appended to them. Items are saved to the cache on pause, and the
 * pending request is cancelled on stop.
 */
package cn.cyrorio.android;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import cn.cyrorio.android.adapter.HotSpotCommentAdapter;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.Result;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSpotAtMeActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;
    PullToRefreshListView listView;
    HotSpotCommentAdapter commentsAdapter;

    private ApiRequest<HotSpotCommentResult> commentsRequest;

    /**
     * Written just before each requestComments call, by onCreate and both pull handlers, and read
     * when the reply arrives.
     */
    boolean isRefreshing;

    LocalBroadcastManager broadcastManager;

    private ResultCallback responseListener = new ResultCallback() {

        @Override
        public void onTaskSuccess(Result result) {
            // The refresh indicator is closed on success and on failure alike.
            listView.onRefreshComplete();
            if (result instanceof HotSpotCommentResult) {
                List<HotSpotComment> list = ((HotSpotCommentResult) result)
                        .getResult();
                // A null or empty page changes nothing, so a refresh that returns no comments
                // keeps the old items.
                if (list != null && list.size() > 0) {
                    if (isRefreshing) {
                        // 下拉刷新，清除原来资讯
                        commentsAdapter.setItems(list);
                    } else {
                        // Appending writes into the list the adapter already holds, then passes
                        // that same list back through setItems.
                        List<HotSpotComment> items = commentsAdapter.getItems();
                        items.addAll(list);
                        commentsAdapter.setItems(items);
                    }
                }
            }
        }

        @Override
        public void onTaskFail(int error, String message) {
            listView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_activity_layout);

        initToolBar();
        initListView();
        loadCachedComments();

        // With isRefreshing true, page 0 replaces whatever the cache loaded.
        isRefreshing = true;
        requestComments(0);

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_about_me);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        commentsAdapter = new HotSpotCommentAdapter(this);
        commentsAdapter.setEnableLoadMore(true);
        // The adapter starts from an empty list rather than none, so the pull-up handler can count
        // its items before any reply.
        commentsAdapter.setItems(new ArrayList<HotSpotComment>());
        listView.setAdapter(commentsAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // The last-updated label shows the abbreviated date and time of this pull.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                requestComments(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = false;
                // Page comes from the item count, rounded up. For example, 40 items ask for page
                // 2, and 25 items ask for page 2 too.
                requestComments((commentsAdapter.getItems().size() + 19) / 20);
            }
        });
    }

    final void requestComments(int page) {
        if (commentsRequest == null) {
            commentsRequest = new ApiRequest<HotSpotCommentResult>(this,
                    responseListener, HotSpotCommentResult.class);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        // isRead is sent as a null value alongside the page parameters.
        params.put("isRead", null);
        commentsRequest.execute("getRelativeNewsComment", params);
    }

    private void loadCachedComments() {
        // The cache is loaded and saved with null params rather than page parameters, so a single
        // entry holds every page.
        HotSpotCommentResult result = (HotSpotCommentResult) ResultCache.load(this, "getRelativeNewsComment",
                null, HotSpotCommentResult.class);
        if (result != null) {
            commentsAdapter.setItems(result.getResult());
        }
    }

    private void saveCachedComments() {
        HotSpotCommentResult result = new HotSpotCommentResult();
        result.setResult(commentsAdapter.getItems());
        ResultCache.save(this, "getRelativeNewsComment", null, result);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves all loaded pages together; the next onCreate shows them until page 0 arrives.
        saveCachedComments();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the pending comments request is cancelled; the items loaded so far stay in the
        // adapter.
        CyroRio.getInstance().cancelPendingRequests("getRelativeNewsComment");
    }
}
