/*
 * Hosts a PersonLiveInfoFragment in one of two modes chosen by the intent: 0 for the full
 * live-info feed, 1 for the user's own posts. Only mode 0 gets the @ button, its unread badge and
 * a local receiver for @-unread broadcasts. That receiver is registered in onCreate and
 * unregistered in onDestroy under the same mode check.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import cn.cyrorio.android.R;
import cn.cyrorio.android.fragment.PersonLiveInfoFragment;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 生活圈
 * 
 */
public class PersonLiveInfoActivity extends MyFragmentActivity {

  PersonLiveInfoFragment liveInfoFragment;
  private int liveInfoType = 0; // 0所有生活圈; 1个人生活圈
  CustomToolBar toolBar;
  private LocalBroadcastManager broadcastManager;
  private BroadcastReceiver atUnreadReceiver = new PersonLiveInfoAtUnreadReceiver(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent.hasExtra("PERSON_LIVEINFO_TYPE")) {
      // A missing extra leaves the default of 0, the full feed.
      liveInfoType = intent.getIntExtra("PERSON_LIVEINFO_TYPE", 0);
    }
    setContentView(R.layout.fragment_activity);
    initToolBar();
    liveInfoFragment = new PersonLiveInfoFragment();
    showFragment(liveInfoFragment);
    // The receiver is registered only in mode 0, and onDestroy uses the same check to unregister
    // it.
    if (liveInfoType == 0) {
      broadcastManager = LocalBroadcastManager.getInstance(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_LIVEINFO_AT_UNREAD");
      broadcastManager.registerReceiver(atUnreadReceiver, filter);
    }
  }

  private void initToolBar() {
    toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
    toolBar.setLeftBtnVisible(true);
    toolBar.setOnLeftBtnClickListener(new PersonLiveInfoBackListener(this));
    if (liveInfoType == 0) {
      toolBar.setCenterTitleText(R.string.cyrorio_liveinfo);
      toolBar.setRightBtnRightBackground(R.drawable.at_btn_selector);
      toolBar.setRightBtnRightVisible(true);
      toolBar.setOnRightBtnRightClickListener(new PersonLiveInfoAtMeListener(this));
      // Sets the badge from the current unread count as soon as the button is created.
      updateUnreadBadge();
    } else {
      toolBar.setCenterTitleText(R.string.cyrorio_liveinfo_my);
    }
  }
  
  final void updateUnreadBadge() {
    if (liveInfoType == 0) {
      // The badge follows the shared static UnreadCountUtil.liveInfoAtUnread count, shown when it
      // is above zero and hidden at zero or below.
      if (UnreadCountUtil.liveInfoAtUnread > 0) {
        toolBar.setRightBtnRightMarkVisible(true);
      } else {
        toolBar.setRightBtnRightMarkVisible(false);
      }
    }
  }

  private void showFragment(Fragment fragment) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.fragment_content, fragment);
    fragmentTransaction.commit();
  }

  @Override
  protected void onDestroy() {
    // Must match the registration condition in onCreate so that only a registered receiver is
    // removed.
    if (liveInfoType == 0) {
      broadcastManager.unregisterReceiver(atUnreadReceiver);
    }
    super.onDestroy();
  }

}
