package cn.cyrorio.android;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.cyrorio.android.adapter.FriendsAdapter;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.callback.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Shows new friends, loaded once when the activity is created.
 */
public class NewFriendsActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;
    private PullToRefreshListView listView;
    FriendsAdapter adapter;
    private ApiRequest<UserListResult> request;
    LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_activity_layout);
        initToolBar();
        initListView();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        loadNewFriends();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_new_friends);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new NewFriendsBackListener(this));
    }

    private void initListView() {
        listView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
        // Refresh is disabled, so there is no pull gesture. The list is fetched only from
        // onCreate.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new FriendsAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadNewFriends() {
        // Created on first use and reused afterwards.
        if (request == null) {
            request = new ApiRequest<UserListResult>(this, callback, UserListResult.class);
        }
        request.query("getNewFriends", null);
    }

    private ResultCallback callback = new NewFriendsCallback(this);

    @Override
    protected void onStop() {
        super.onStop();
        // Pending getNewFriends requests are dropped on stop. Because loading happens only in
        // onCreate, coming back from stop does not refetch.
        CyroRio.getInstance().cancelPendingRequests("getNewFriends");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
