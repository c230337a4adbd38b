/*
 * Lists the user's friends. The list is shown first from a cached copy, then replaced by a
 * getFriends reply that is requested on every resume. A fixed header row opens the new-friends
 * screen and shows a red mark while CyroRio.newFriendCount is above zero, and a local broadcast
 * refreshes that mark. On stop, any pending request is cancelled and the adapter's current items
 * are saved back to the cache, so the next launch starts from them.
 */
package cn.cyrorio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.adapter.FriendsAdapter;
import cn.cyrorio.android.bean.Result;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 好友列表界面
 */
public class FriendsListActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;
    private PullToRefreshListView listView;
    FriendsAdapter friendsAdapter;

    private View headerView;
    private RelativeLayout newFriendsLayout;
    private ImageView headImage, redMarkImage;
    private TextView nameText;

    /**
     * Created on first use and reused on every resume.
     */
    private ApiRequest<UserListResult> friendsRequest;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD"
                    .equals(intent.getAction())) {
                // 更新新朋友标志
                updateRedMark();
            }
        }
    };

    private ResultCallback responseListener = new ResultCallback() {

        @Override
        public void onTaskSuccess(Result result) {
            // The cast is unconditional, because friendsRequest is the only request that uses this
            // callback.
            List<UserBase> list = ((UserListResult) result).getResult();
            // A null reply keeps the current items, such as the cached ones; an empty one clears
            // them.
            if (list != null) {
                friendsAdapter.setItems(list);
            }
        }

        // A failure leaves the list as it is, so the cached items stay on screen.
        @Override
        public void onTaskFail(int error, String message) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_activity_layout);

        initToolBar();
        initListView();
        // The cache is read after initListView, because it needs the adapter to exist.
        loadCachedFriends();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, the first included, so the list is fetched again each time the
        // screen comes back.
        requestFriends();
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_my_friends);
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
        // Pull gestures are off, so new data arrives only through the request sent in onResume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        initHeaderView();
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);

        friendsAdapter = new FriendsAdapter(this);
        listView.setAdapter(friendsAdapter);
    }

    private void initHeaderView() {
        // The header reuses the friend row layout, with a fixed icon and title in place of a
        // friend's data.
        headerView = LayoutInflater.from(this).inflate(R.layout.friends_list_item, null);
        newFriendsLayout = (RelativeLayout) headerView.findViewById(R.id.friends_list_item_layout);
        headImage = (ImageView) headerView.findViewById(R.id.friend_head_imageview);
        nameText = (TextView) headerView.findViewById(R.id.friend_name_textview);
        redMarkImage = (ImageView) headerView.findViewById(R.id.friend_red_mark_imageview);

        headImage.setBackgroundResource(R.drawable.user_friends_icon);
        nameText.setText(R.string.cyrorio_new_friends);
        updateRedMark();

        newFriendsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendsListActivity.this,
                        NewFriendsActivity.class);
                startActivity(intent);
            }
        });
    }

    final void updateRedMark() {
        // Driven by the shared count in CyroRio, not by this list.
        if (CyroRio.newFriendCount > 0) {
            redMarkImage.setVisibility(View.VISIBLE);
        } else {
            redMarkImage.setVisibility(View.GONE);
        }
    }

    private void requestFriends() {
        if (friendsRequest == null) {
            friendsRequest = new ApiRequest<UserListResult>(this,
                    responseListener, UserListResult.class);
        }
        friendsRequest.execute("getFriends", null);
    }

    private void loadCachedFriends() {
        // The cache is keyed with the same name and null params as the live request.
        UserListResult result = (UserListResult) ResultCache.load(this, "getFriends", null,
                UserListResult.class);
        if (result != null) {
            friendsAdapter.setItems(result.getResult());
        }
    }

    /**
     * Saves whatever the adapter holds at that moment, whether the cached items or a fresh reply.
     */
    private void saveFriendsCache() {
        UserListResult result = new UserListResult();
        result.setResult(friendsAdapter.getItems());
        ResultCache.save(this, "getFriends", null, result);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The request is cancelled before the save, so a late reply does not replace the items
        // once they have been written.
        CyroRio.getInstance().cancelPendingRequests("getFriends");

        saveFriendsCache();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
