/*
 * Shows the friend list under a fixed "new friends" header row, whose red mark follows a static
 * unread count. On create it shows the friends cached on disk, then fetches a fresh list on every
 * resume. In onStop it cancels pending requests and writes the adapter's list back to the same
 * cache. A local broadcast receiver is kept registered from onCreate to onDestroy.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.FriendsListAdapter;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FriendsListActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;

	PullToRefreshListView listView;
	FriendsListAdapter adapter;
	private View headerView;
	private RelativeLayout newFriendsLayout;
	private ImageView headImageView;
	private TextView nameTextView;
	private ImageView redMarkImageView;
	TextView emptyHintTextView;

	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_to_refresh_activity);

		initToolBar();
		initViews();

		// Must follow initViews, which creates the adapter; with no cache the adapter keeps its
		// initial contents.
		loadCachedFriends();
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD");
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new FriendsReceiver(this);
	
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the first, so the cached list is soon replaced by fresh
		// data.
		loadFriends();
		ToastHelper.show("page_friends_list");
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_my_friends);

		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new FriendsListToolBarListener(this));
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// header
		initHeaderView();
		// The header is added before setAdapter, which older platform versions require.
		listView.getRefreshableView().addHeaderView(headerView);

		adapter = new FriendsListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new FriendsListRefreshListener(this));
		// Shows the refresh indicator at once while the first fetch runs.
		listView.setRefreshing();

		emptyHintTextView = (TextView) findViewById(R.id.empty_hint_textview);
		emptyHintTextView.setText(R.string.cyrorio_hint_friend);
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.friends_list_item, null);

		newFriendsLayout = (RelativeLayout) headerView
				.findViewById(R.id.friends_list_item_layout);
		headImageView = (ImageView) headerView
				.findViewById(R.id.friend_head_imageview);
		nameTextView = (TextView) headerView
				.findViewById(R.id.friend_name_textview);
		redMarkImageView = (ImageView) headerView
				.findViewById(R.id.friend_red_mark_imageview);

		// The header reuses the friend item layout with a fixed icon and label.
		headImageView.setImageResource(R.drawable.user_friends_icon);
		nameTextView.setText(R.string.cyrorio_new_friends);
		updateRedMark();

		newFriendsLayout
				.setOnClickListener(new FriendsListNewFriendsClickListener(this));
	}
	
	final void updateRedMark() {
		// Any count above zero shows the mark; zero or less hides it completely.
		if (UnreadCountUtil.newFriendUnread > 0) {
			redMarkImageView.setVisibility(View.VISIBLE);
		} else {
			redMarkImageView.setVisibility(View.GONE);
		}
	}

	private ResultCallback requestListener = new FriendsListCallback(this);

	final void loadFriends() {
		CyroRio.getInstance().getUserService().getFriends(requestListener);
	}
	
	private void loadCachedFriends() {
		UserListResult cache = (UserListResult) FileUtils.readCache(this,
				"getFriends", null, UserListResult.class);
		if (cache != null) {
			adapter.setItems(cache.getResult());
		}
	}
	
	private void saveCachedFriends() {
		// Saves whatever the adapter holds at that moment.
		UserListResult cache = new UserListResult();
		cache.setResult(adapter.getItems());
		FileUtils.writeCache(this, "getFriends", null, cache);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
		CyroRio.getInstance().cancelRequests("getFriends");
		
		// Runs after the fetch is cancelled, so the saved list is the one now on screen.
		saveCachedFriends();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onCreate.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}
}
