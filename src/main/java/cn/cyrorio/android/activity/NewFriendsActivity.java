package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.FriendsListAdapter;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Shows new friends, loaded when the activity is created, on every pull-down and again on
 * return when a load was dropped at stop.
 */
public class NewFriendsActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;
    PullToRefreshListView listView;
    View emptyHintView;
    FriendsListAdapter friendsAdapter;
    LocalBroadcastManager localBroadcastManager;
    boolean loading; // a getNewFriends request is waiting for its answer

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_activity);
        initToolBar();
        initListView();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        loadFriends();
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
        // Pull-down reloads the list through NewFriendsRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        friendsAdapter = new FriendsListAdapter(this);
        listView.setAdapter(friendsAdapter);
        listView.setOnRefreshListener(new NewFriendsRefreshListener(this));
        emptyHintView = findViewById(R.id.empty_hint_textview);
    }

    void loadFriends() {
        loading = true;
        CyroRio.getInstance().getUserService().getNewFriends(callback);
    }

    private ResultCallback callback = new NewFriendsResultCallback(this);

    @Override
    protected void onStop() {
        super.onStop();
        // Pending getNewFriends requests are dropped on stop; one dropped before its answer is
        // sent again in onRestart.
        CyroRio.getInstance().cancelRequests("getNewFriends");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (loading) {
            loadFriends();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
