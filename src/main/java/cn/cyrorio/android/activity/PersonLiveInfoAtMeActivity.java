/*
 * Lists live-info comments related to the current user in a pull-to-refresh list. onCreate fills
 * the adapter from a file cache so earlier items show at once. Every onResume then requests page 0
 * through commentListener. onPause writes the adapter's current items back to the same cache, and
 * onStop cancels pending comment requests.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.LiveInfoRelativeAdapter;
import cn.cyrorio.android.bean.LiveInfoCommentResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的生活圈@我
 * 
 */
public class PersonLiveInfoAtMeActivity extends MyFragmentActivity {

  PullToRefreshListView listView;
  LiveInfoRelativeAdapter adapter;
  TextView emptyHintView;
  /**
   * Flag for whether a load-more page is in progress; it is cleared on every resume.
   */
  boolean loadingMore;
  private CustomToolBar toolBar;
  private ResultCallback commentListener = new PersonLiveInfoAtMeResultCallback(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pull_to_refresh_activity);
    initToolBar();
    initListView();
    // Runs before onResume's network load, so cached items fill the screen until the reply
    // arrives.
    loadCachedComments();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Every resume clears loadingMore and reloads from page 0, so returning to the screen always
    // fetches the newest page.
    loadingMore = false;
    loadComments(0);
    ToastHelper.show("page_liveinfo_at_list");
  }

  private void initToolBar() {
    toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
    toolBar.setCenterTitleText(R.string.cyrorio_about_me);
    toolBar.setLeftBtnVisible(true);
    toolBar.setOnLeftBtnClickListener(new PersonLiveInfoAtMeBackListener(this));
  }

  private void initListView() {
    listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
    // Only pulling from the top is enabled, so this list offers no pull-up paging.
    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    adapter = new LiveInfoRelativeAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnRefreshListener(new PersonLiveInfoAtMeRefreshListener(this));
    // Shows the refresh indicator at once, since onResume will start a load.
    listView.setRefreshing();
    emptyHintView = (TextView) findViewById(R.id.empty_hint_textview);
    emptyHintView.setText(R.string.cyrorio_hint_at_comment);
  }


  /**
   * Requests a page of 10 comments; 0 is the first page.
   */
  final void loadComments(int page) {
    CyroRio.getInstance().getLiveInfoService()
        .getRelativeLiveInfoComment(commentListener, page, 10, null);
  }


  private void loadCachedComments() {
    // The cache entry is keyed by the action name with no parameters, the same key
    // saveCachedComments writes.
    LiveInfoCommentResult initComments = (LiveInfoCommentResult) FileUtils.readCache(this,
        "getRelativeLiveInfoComment", null, LiveInfoCommentResult.class);
    if (initComments != null) {
      adapter.setItems(initComments.getResult());
    }
  }

  private void saveCachedComments() {
    LiveInfoCommentResult liveInfoCommentResults = new LiveInfoCommentResult();
    // Whatever the adapter holds at pause time, cached or fetched, becomes the next cached list.
    liveInfoCommentResults.setResult(adapter.getItems());
    FileUtils.writeCache(this, "getRelativeLiveInfoComment", null,
        liveInfoCommentResults);
  }


  @Override
  protected void onPause() {
    super.onPause();
    saveCachedComments();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cancels pending comment requests so no reply arrives after the screen has stopped.
    CyroRio.getInstance().cancelRequests("getRelativeLiveInfoComment");
  }
}
