/*
 * Hosts the hot-spot list fragment under a toolbar with back, search, mentions and publish
 * buttons, each opening its own screen. The mentions button shows a dot when
 * CyroRio.newsCommentCount is positive at setup, or when a local unread broadcast arrives while
 * the activity exists. The receiver is registered in onCreate and removed in onDestroy.
 */
package cn.cyrorio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.cyrorio.android.fragment.HotSpotListFragment;
import cn.cyrorio.android.widget.ClickHandler;
import cn.cyrorio.android.widget.CustomToolBar;

public class HotSpotListActivity extends MyFragmentActivity {
	
	private HotSpotListFragment fragment;
	CustomToolBar toolBar;
	ClickHandler widget;
	private LocalBroadcastManager broadcastManager;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This receiver only turns the dot on; nothing in this class hides it again.
			if ("cn.cyrorio.android.intent.action.INTENT_ACTION_HOTSPOT_AT_UNREAD".equals(action)) {
				toolBar.setRightBtnCenterDotVisible(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_layout);
		initToolBar();
		fragment = new HotSpotListFragment();
		showFragment(fragment);
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter =new IntentFilter();
		filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_HOTSPOT_AT_UNREAD");
		broadcastManager.registerReceiver(receiver, filter);
	}
	
	
	
	private void initToolBar(){
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_hotspot);
		toolBar.setLeftTitleText(R.string.cyrorio_function);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolBar.setRightBtnRightBackground(R.drawable.add_btn_selector);
		toolBar.setRightBtnCenterBackground(R.drawable.at_btn_selector);
		toolBar.setRightBtnLeftBackground(R.drawable.search_btn_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setRightBtnCenterVisible(true);
		toolBar.setRightBtnLeftVisible(true);
		// The count is read once, when the toolbar is set up.
		if (CyroRio.newsCommentCount > 0) {
			toolBar.setRightBtnCenterDotVisible(true);
		}
		toolBar.setOnRightBtnLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(HotSpotListActivity.this,SearchActivity.class);
				startActivity(searchIntent);
			}
		});
		toolBar.setOnRightBtnCenterClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent atIntent = new Intent(HotSpotListActivity.this,NewsAtActivity.class);
				startActivity(atIntent);
			}
		});
		toolBar.setOnRightBtnRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent hotspotPublishIntent = new Intent(HotSpotListActivity.this,HotSpotPublishActivity.class);
				startActivity(hotspotPublishIntent);
			}
		});
	}
	
	private void showFragment(Fragment fragment){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes any fragment already in the container before adding this one.
		fragmentTransaction.replace(R.id.fragment_content, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// broadcastManager is always set in onCreate, so no null check is needed here, unlike the
		// detail screen.
		broadcastManager.unregisterReceiver(receiver);
	}

}
