/*
 * Shows the users the current user likes, backed by a file cache. onCreate shows any cached items,
 * then requests page 0 with a page size of 10, and results go to UserILikeListCallback. The
 * adapter's current items are written back to the cache on every onPause. onStop cancels pending
 * requests. onRestart asks again if the list is still refreshing, using loadingMore to choose
 * between page 0 and the next page worked out from the item count. Package-visible fields let the
 * listener classes share the list view, the adapter, the empty hint and loadingMore.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.FriendsListAdapter;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class UserILikeListActivity extends MyFragmentActivity
{
    private CustomToolBar toolBar; // 标题栏
    PullToRefreshListView listView; // 列表控件
    FriendsListAdapter adapter; // 列表适配器
    TextView emptyText; // 空列表提示
    /**
     * Chooses which page onRestart re-requests: the next page when true, page 0 when false.
     */
    boolean loadingMore; // 是否正在加载
    private ResultCallback resultListener = new UserILikeListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置布局文件
        setContentView(R.layout.pull_to_refresh_activity);

        initToolBar(); // 初始化标题栏
        initList(); // 初始化列表

        // 加载用户喜欢列表
        loadCachedList();
        // Cached items are shown first, then page 0 is requested; loadingMore is cleared before
        // that request.
        loadingMore = false;
        loadPage(0);

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 友盟统计，进入我喜欢的页面
        ToastHelper.show("page_user_I_like");
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar()
    {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_user_i_like);
        toolBar.setLeftBtnVisible(true);

        toolBar.setOnLeftBtnClickListener(new UserILikeListBackListener(this));
    }

    /**
     * 初始化列表
     */
    private void initList()
    {
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new FriendsListAdapter(this);
        adapter.setShowUnlikeButton(true); // 需要显示取消关注按钮
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new UserILikeListRefreshListener(this));
        // Shows the refreshing indicator before the page 0 request goes out in onCreate.
        listView.setRefreshing();

        emptyText = (TextView) findViewById(R.id.empty_hint_textview);
        // The empty-list hint gets its text here.
        emptyText.setText(R.string.cyrorio_hint_user_i_like);
    }

    /**
     * 加载某一页（异步）
     *
     * @param page 页码
     */
    final void loadPage(int page)
    {
        // The page size of 10 must match the division by 10 in onRestart, or the page number
        // worked out there will point at the wrong page.
        CyroRio.getInstance().getUserService().getUserILike(resultListener, page, 10);
    }

    /**
     * 加载缓存的列表
     */
    private void loadCachedList()
    {
        // Reads the cache entry keyed "getUserILike" with a null second key. When nothing is
        // cached, the adapter keeps its initial items.
        UserListResult cachedList = (UserListResult) FileUtils.readCache(UserILikeListActivity.this, "getUserILike", null, UserListResult.class);
        if (cachedList != null)
        {
            adapter.setItems(cachedList.getResult());
        }
    }

    /**
     * 保存列表缓存
     */
    private void saveCachedList()
    {
        UserListResult refreshedList = new UserListResult();
        // Saves whatever the adapter holds at that moment, including an empty list.
        refreshedList.setResult(adapter.getItems());
        FileUtils.writeCache(UserILikeListActivity.this, "getUserILike", null, refreshedList);
    }

    /**
     * 页面暂停时
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Runs on every pause, so the cache follows the latest list contents.
        saveCachedList(); // 保存列表缓存
    }

    /**
     * 页面隐藏前
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        // Pending requests tagged "getUserILike" are cancelled once the page is no longer visible;
        // a page cancelled before its answer is asked for again in onRestart.
        CyroRio.getInstance().cancelRequests("getUserILike");
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Still refreshing means the page was cancelled before its answer came.
        if (listView.isRefreshing())
        {
            // Integer division gives the next page. For example, with loadingMore true and 25
            // items, 25 / 10 = 2, so page 2 is requested; with loadingMore false, page 0 is
            // requested.
            loadPage(loadingMore ? adapter.getCount() / 10 : 0);
        }
    }
}
