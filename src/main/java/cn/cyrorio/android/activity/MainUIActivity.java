package cn.cyrorio.android;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.adapter.MainPagerAdapter;
import cn.cyrorio.android.callback.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.Logger;
import cn.cyrorio.android.util.PagerTransformer;
import cn.cyrorio.android.fragment.FunctionFragment;
import cn.cyrorio.android.fragment.LiveInfoFragment;
import cn.cyrorio.android.fragment.PersonCenterFragment2;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.FadeImageView;
import cn.cyrorio.android.widget.FadeTextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts three tabs in a ViewPager. Index 0 is function, 1 is live info and 2 is person center, and
 * the same index is used in the tab view arrays, in the fragments list and in the updateToolBar
 * switch. Any value outside 0..2 makes setTabAlpha throw.
 */
public class MainUIActivity extends FragmentActivity {

    CustomToolBar toolBar;
    RelativeLayout[] tabLayouts;
    private FadeImageView[] tabImages;
    private FadeTextView[] tabTexts;
    ImageView[] tabMarks;
    ViewPager viewPager;
    int currentTab = 0;
    private ArrayList<Fragment> fragments;
    LiveInfoFragment liveInfoFragment;
    PersonCenterFragment2 personCenterFragment;

    private ApiRequest<MobileInfoResult> mobileInfoRequest;
    private ApiRequest<UserResult> updateUserRequest;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired.
     */
    private BroadcastReceiver receiver = new MainUnreadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("CyroRio", "MainUIActivity");
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.main_ui);
        initToolBar();
        initTabs();
        initViewPager();
        // Its result comes back in onActivityResult under request code 1.
        if (getIntent().hasExtra("GOTO_EDIT_USER_INFO_PAGE")) {
            startActivityForResult(new Intent(this, EditUserInfoActivity.class), 1);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_HOTSPOT_AT_UNREAD");
        filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_LIVEINFO_AT_UNREAD");
        filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD");
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        Intent intent = getIntent();
        // The launching intent is read on every resume. While it carries this extra, the extra
        // replaces whatever tab was current, and it falls back to 0 only when the key is present
        // without an int value.
        if (intent.hasExtra("MAINUI_FRAGMENT")) {
            currentTab = intent.getIntExtra("MAINUI_FRAGMENT", 0);
        }
        // Jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(currentTab, false);
        setTabAlpha(currentTab, 1f);
        updateToolBar(currentTab);
        requestMobileInfo();
        CyroRio.getInstance().refreshUnreadCounts();
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setOnLeftBtnClickListener(new ToolBarLeftListener(this));
        toolBar.setOnRightBtnRightClickListener(new ToolBarRightRightListener(this));
        toolBar.setOnRightBtnCenterClickListener(new ToolBarRightCenterListener(this));
        toolBar.setOnRightBtnLeftClickListener(new ToolBarRightLeftListener(this));
    }

    private void initTabs() {
        tabLayouts = new RelativeLayout[3];
        tabImages = new FadeImageView[3];
        tabTexts = new FadeTextView[3];
        tabMarks = new ImageView[3];
        tabLayouts[0] = (RelativeLayout)findViewById(R.id.function_tab);
        tabImages[0] = (FadeImageView)findViewById(R.id.function_imageview);
        tabTexts[0] = (FadeTextView)findViewById(R.id.function_textview);
        tabMarks[0] = (ImageView)findViewById(R.id.function_mark);
        tabLayouts[1] = (RelativeLayout)findViewById(R.id.liveinfo_tab);
        tabImages[1] = (FadeImageView)findViewById(R.id.liveinfo_imageview);
        tabTexts[1] = (FadeTextView)findViewById(R.id.liveinfo_textview);
        tabMarks[1] = (ImageView)findViewById(R.id.liveinfo_mark);
        tabLayouts[2] = (RelativeLayout)findViewById(R.id.personcenter_tab);
        tabImages[2] = (FadeImageView)findViewById(R.id.personcenter_imageview);
        tabTexts[2] = (FadeTextView)findViewById(R.id.personcenter_textview);
        tabMarks[2] = (ImageView)findViewById(R.id.personcenter_mark);
        tabLayouts[0].setOnClickListener(tabClickListener);
        tabLayouts[1].setOnClickListener(tabClickListener);
        tabLayouts[2].setOnClickListener(tabClickListener);

        // The marks reflect the static unread counts at the moment of creation.
        if (CyroRio.newsCommentCount > 0) {
            tabMarks[0].setVisibility(View.VISIBLE);
        } else {
            tabMarks[0].setVisibility(View.GONE);
        }
        if (CyroRio.liveInfoCommentCount > 0) {
            tabMarks[1].setVisibility(View.VISIBLE);
        } else {
            tabMarks[1].setVisibility(View.GONE);
        }
        if (CyroRio.newFriendCount > 0) {
            tabMarks[2].setVisibility(View.VISIBLE);
        } else {
            tabMarks[2].setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Keeps every other page alive, so the three fragments are not recreated when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // The order of the adds fixes each fragment's tab index.
        fragments = new ArrayList<Fragment>();
        fragments.add(new FunctionFragment());
        liveInfoFragment = new LiveInfoFragment();
        fragments.add(liveInfoFragment);
        personCenterFragment = new PersonCenterFragment2();
        fragments.add(personCenterFragment);

        viewPager.setPageTransformer(true, new PagerTransformer());
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        // Instance field initializers run at construction, before onCreate. That is why
        // pageChangeListener here, and tabClickListener in initTabs, are already non-null.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    /**
     * 根据当前Fragment更新ToolBar
     * @param tab 当前tab号
     */
    private void updateToolBar(int tab) {

        // The center mark is hidden for every tab. A tab outside 0..2 leaves the buttons as they
        // were.
        toolBar.setCenterMarkVisible(false);
        switch (tab) {
            case 0:
                toolBar.setCenterTitleText(R.string.cyrorio_function);
                toolBar.setLeftBtnVisible(false);
                toolBar.setRightBtnRightVisible(false);
                toolBar.setRightBtnCenterVisible(false);
                toolBar.setRightBtnLeftVisible(false);
                break;
            case 1:
                toolBar.setCenterTitleText(R.string.cyrorio_liveinfo);
                toolBar.setLeftBtnVisible(false);
                toolBar.setRightBtnRightVisible(true);
                toolBar.setRightBtnCenterVisible(false);
                toolBar.setRightBtnLeftVisible(false);
                toolBar.setRightBtnRightBackground(R.drawable.at_btn_selector);
                if (CyroRio.liveInfoCommentCount > 0) {
                    toolBar.setRightBtnRightMarkVisible(true);
                } else {
                    toolBar.setRightBtnRightMarkVisible(false);
                }

                break;
            case 2:
                toolBar.setCenterTitleText(R.string.cyrorio_my_center);
                toolBar.setLeftBtnVisible(false);
                toolBar.setRightBtnRightBackground(R.drawable.setting_btn_selector);
                toolBar.setRightBtnRightVisible(true);
                toolBar.setRightBtnCenterVisible(false);
                toolBar.setRightBtnLeftVisible(false);
                break;
        }
        // The old tab fades out before the new one fades in. When tab equals currentTab, the
        // second call leaves that tab at full alpha.
        setTabAlpha(currentTab, 0f);
        setTabAlpha(tab, 1f);
        // Assigned last so the fade-out above still targets the previous tab.
        currentTab = tab;
    }

    final void setTabAlpha(int index, float alpha) {
        tabImages[index].setOverAlpha(alpha);
        tabTexts[index].setOverAlpha(alpha);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 returning OK closes this screen. Request code 1 is the edit-user-info
        // page opened in onCreate.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only a non-null user from the extra is submitted.
            if (data.hasExtra("UPDATE_USER_INFO")) {
                User user = (User) data.getSerializableExtra("UPDATE_USER_INFO");
                if (user != null) {
                    updateUser(user);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void updateUser(final User user) {
        if (user != null) {
            // The request is built lazily on the first update and then reused.
            if (updateUserRequest == null) {
                updateUserRequest = new ApiRequest<UserResult>(CyroRio.getInstance(), mobileInfoCallback, UserResult.class);
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user", user);
            updateUserRequest.submit("updateUser", map);
        }
    }


    private void requestMobileInfo() {
        // This runs on every resume and reuses one request object. The query is sent with no
        // parameters.
        if (mobileInfoRequest == null) {
            mobileInfoRequest = new ApiRequest<MobileInfoResult>(this, mobileInfoCallback, MobileInfoResult.class);
        }
        mobileInfoRequest.query("initMobileInfo", null);
    }

    private ResultCallback mobileInfoCallback = new MobileInfoCallback(this);

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
