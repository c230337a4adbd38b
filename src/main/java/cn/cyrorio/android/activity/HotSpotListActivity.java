/*
 * Hosts a HotSpotListFragment for the user id passed as "USERID", and closes itself when no id is
 * given. The toolbar title depends on whether that id belongs to the signed-in user.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.cyrorio.android.R;
import cn.cyrorio.android.fragment.HotSpotListFragment;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.widget.CustomToolBar;

public class HotSpotListActivity extends MyFragmentActivity {

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntExtra returns 0 when the extra is missing, so a missing id and an explicit 0 both
        // finish the activity.
        userId = getIntent().getIntExtra("USERID", 0);
        if (userId == 0) {
            finish();
            return;
        }

        setContentView(R.layout.fragment_activity);

        initToolBar();
        // The fragment gets a null first argument and the user id from the intent.
        showFragment(HotSpotListFragment.newInstance(null, userId));
    }

    private void initToolBar() {

        CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        // The signed-in user sees the cyrorio_hotspot_my title; anyone else gets
        // cyrorio_hotspot_ta.
        if (AppUtils.isCurrentUser(this, userId)) {
            toolBar.setCenterTitleText(R.string.cyrorio_hotspot_my);
        } else {
            toolBar.setCenterTitleText(R.string.cyrorio_hotspot_ta);
        }

        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new HotSpotListToolBarListener(this));
    }

    private void showFragment(Fragment fragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment already in the container; commit schedules the change, so
        // the fragment is attached shortly after rather than immediately.
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
