package cn.cyrorio.android;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import cn.cyrorio.android.fragment.LiveInfoFragment;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Wraps one LiveInfoFragment. Type 0 also gets the at button with its unread mark and an unread
 * receiver; other types get only a title.
 */
public class PersonLiveInfoActivity extends MyFragmentActivity {


    private CustomToolBar toolBar;
    LiveInfoFragment liveInfoFragment;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Stays 0 when the launching intent has no PERSON_LIVEINFO_TYPE extra.
     */
    private int liveInfoType = 0;
    
    private BroadcastReceiver receiver = new LiveInfoUnreadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("PERSON_LIVEINFO_TYPE")) {
            liveInfoType = intent.getIntExtra("PERSON_LIVEINFO_TYPE", 0);
        }
        // The type is read before initToolBar because the toolbar branches on it.
        setContentView(R.layout.fragment_activity_layout);
        initToolBar();
        liveInfoFragment = new LiveInfoFragment();
        showFragment(liveInfoFragment);
        // The receiver and localBroadcastManager exist only for type 0. onDestroy unregisters
        // under the same condition, so both checks must agree.
        if (liveInfoType == 0) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_LIVEINFO_AT_UNREAD");
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new LiveInfoBackListener(this));
        if (liveInfoType == 0) {
            toolBar.setCenterTitleText(R.string.cyrorio_person_liveinfo);
            toolBar.setRightBtnRightBackground(R.drawable.at_btn_selector);
            toolBar.setRightBtnRightVisible(true);
            toolBar.setOnRightBtnRightClickListener(new LiveInfoRightClickListener(this));
            // The mark starts from the static unread count.
            updateUnreadMark();
        } else {
            toolBar.setCenterTitleText(R.string.cyrorio_my_liveinfo);
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace leaves this fragment as the only one in the container.
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }

    /**
     * Does nothing for other types, which have no right button.
     */
    final void updateUnreadMark() {
        if (liveInfoType == 0) {
            if (CyroRio.liveInfoCommentCount > 0) {
                toolBar.setRightBtnRightMarkVisible(true);
            } else {
                toolBar.setRightBtnRightMarkVisible(false);
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (liveInfoType == 0) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
