package cn.cyrorio.android.activity;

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

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.adapter.FragmentAdapter;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.FadePageTransformer;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.fragment.FunctionFragment;
import cn.cyrorio.android.fragment.HotSpotFragment;
import cn.cyrorio.android.fragment.SocialCircleFragment;
import cn.cyrorio.android.fragment.UserCenterFragment;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.FadeImageView;
import cn.cyrorio.android.widget.FadeTextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * Hosts four tabs in a ViewPager. Index 0 is hot spot, 1 is function, 2 is social circle and 3 is
 * user center, and the same index is used in the tab view arrays, in the fragments list and in the
 * updateToolBar switch. Any value outside 0..3 makes setTabAlpha throw.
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
    HotSpotFragment hotSpotFragment;
    SocialCircleFragment socialCircleFragment;
    UserCenterFragment userCenterFragment;
    /**
     * Sub-tabs selected in the hot spot and social circle pages; the tab listeners compare them
     * with equals before the first callback, so they start at the first sub-tab.
     */
    String hotSpotTabTag = "TAB_NEWS_SCHOOL";
    String liveinfoTabTag = "TAB_LIVEINFO";

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired.
     */
    private BroadcastReceiver receiver = new MainUnreadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo("CyroRio", "MainUIActivity");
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
        filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_LIVEINFO_UNREAD");
        filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_IM_UNREAD");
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
        updateUnreadMarks();
        requestMobileInfo();
        CyroRio.getInstance().getUnreadCountUtil().refresh();
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setOnRightBtnRightClickListener(new ToolBarRightRightListener(this));
        toolBar.setOnRightBtnCenterClickListener(new ToolBarRightCenterListener(this));
    }

    private void initTabs() {
        tabLayouts = new RelativeLayout[4];
        tabImages = new FadeImageView[4];
        tabTexts = new FadeTextView[4];
        tabMarks = new ImageView[4];
        tabLayouts[0] = (RelativeLayout)findViewById(R.id.hotspot_tab);
        tabImages[0] = (FadeImageView)findViewById(R.id.hotspot_imageview);
        tabTexts[0] = (FadeTextView)findViewById(R.id.hotspot_textview);
        tabMarks[0] = (ImageView)findViewById(R.id.hotspot_mark);
        tabLayouts[1] = (RelativeLayout)findViewById(R.id.function_tab);
        tabImages[1] = (FadeImageView)findViewById(R.id.function_imageview);
        tabTexts[1] = (FadeTextView)findViewById(R.id.function_textview);
        tabMarks[1] = (ImageView)findViewById(R.id.function_mark);
        tabLayouts[2] = (RelativeLayout)findViewById(R.id.socialcircle_tab);
        tabImages[2] = (FadeImageView)findViewById(R.id.socialcircle_imageview);
        tabTexts[2] = (FadeTextView)findViewById(R.id.socialcircle_textview);
        tabMarks[2] = (ImageView)findViewById(R.id.socialcircle_mark);
        tabLayouts[3] = (RelativeLayout)findViewById(R.id.personcenter_tab);
        tabImages[3] = (FadeImageView)findViewById(R.id.personcenter_imageview);
        tabTexts[3] = (FadeTextView)findViewById(R.id.personcenter_textview);
        tabMarks[3] = (ImageView)findViewById(R.id.personcenter_mark);
        tabLayouts[0].setOnClickListener(tabClickListener);
        tabLayouts[1].setOnClickListener(tabClickListener);
        tabLayouts[2].setOnClickListener(tabClickListener);
        tabLayouts[3].setOnClickListener(tabClickListener);
    }

    /**
     * The marks reflect the static unread counts of UnreadCountUtil; the function tab has none.
     */
    final void updateUnreadMarks() {
        if (UnreadCountUtil.hotspotAtUnread > 0) {
            tabMarks[0].setVisibility(View.VISIBLE);
        } else {
            tabMarks[0].setVisibility(View.GONE);
        }
        tabMarks[1].setVisibility(View.GONE);
        if (UnreadCountUtil.liveInfoAtUnread > 0 || UnreadCountUtil.newLiveInfoUnread > 0
                || UnreadCountUtil.imUnread > 0) {
            tabMarks[2].setVisibility(View.VISIBLE);
        } else {
            tabMarks[2].setVisibility(View.GONE);
        }
        if (UnreadCountUtil.newFriendUnread > 0) {
            tabMarks[3].setVisibility(View.VISIBLE);
        } else {
            tabMarks[3].setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Keeps every other page alive, so the four fragments are not recreated when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // The order of the adds fixes each fragment's tab index.
        fragments = new ArrayList<Fragment>();
        hotSpotFragment = new HotSpotFragment();
        hotSpotFragment.setTabListener(new MainHotSpotTabListener(this));
        fragments.add(hotSpotFragment);
        fragments.add(new FunctionFragment());
        socialCircleFragment = new SocialCircleFragment();
        socialCircleFragment.setTabListener(new MainSocialCircleTabListener(this));
        fragments.add(socialCircleFragment);
        userCenterFragment = new UserCenterFragment();
        fragments.add(userCenterFragment);

        viewPager.setPageTransformer(true, new FadePageTransformer());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Instance field initializers run at construction, before onCreate. That is why
        // pageChangeListener here, and tabClickListener in initTabs, are already non-null.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private View.OnClickListener tabClickListener = new MainTabClickListener(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new MainPageChangeListener(this);
    /**
     * 根据当前Fragment更新ToolBar
     * @param tab 当前tab号
     */
    final void updateToolBar(int tab) {

        // The right-right mark is hidden first for every tab; the hot spot and live info tabs
        // show it again for their unread @ counts. A tab outside 0..3 leaves the buttons as they
        // were.
        toolBar.setRightBtnRightMarkVisible(false);
        switch (tab) {
            case 0:
                toolBar.setCenterTitleText(R.string.cyrorio_hotspot);
                toolBar.setLeftBtnVisible(false);
                toolBar.setRightBtnRightVisible(true);
                toolBar.setRightBtnCenterVisible(true);
                toolBar.setRightBtnLeftVisible(false);
                toolBar.setRightBtnRightBackground(R.drawable.at_btn_selector);
                toolBar.setRightBtnCenterBackground(R.drawable.search_btn_selector);
                if (UnreadCountUtil.hotspotAtUnread > 0) {
                    toolBar.setRightBtnRightMarkVisible(true);
                }
                break;
            case 1:
                toolBar.setCenterTitleText(R.string.cyrorio_function);
                toolBar.setLeftBtnVisible(false);
                toolBar.setRightBtnRightVisible(false);
                toolBar.setRightBtnCenterVisible(false);
                toolBar.setRightBtnLeftVisible(false);
                break;
            case 2:
                toolBar.setCenterTitleText(R.string.cyrorio_liveinfo);
                toolBar.setLeftBtnVisible(false);
                toolBar.setRightBtnRightVisible(true);
                toolBar.setRightBtnCenterVisible(false);
                toolBar.setRightBtnLeftVisible(false);
                // The button follows the selected sub-tab, as MainSocialCircleTabListener sets it.
                if (liveinfoTabTag.equals("TAB_LIVEINFO")) {
                    toolBar.setRightBtnRightBackground(R.drawable.at_btn_selector);
                    if (UnreadCountUtil.liveInfoAtUnread > 0) {
                        toolBar.setRightBtnRightMarkVisible(true);
                    }
                } else {
                    toolBar.setRightBtnRightBackground(R.drawable.friends_list_btn_selector);
                }

                break;
            case 3:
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

    /**
     * Reports the page shown to the statistics; the hot spot and social circle pages by their
     * selected sub-tab.
     */
    void reportPageView(int page) {
        switch (page) {
            case 0:
                ToastHelper.show("TAB_NEWS_FOOD".equals(hotSpotTabTag) ? "page_news_food" : "page_news_school");
                break;
            case 1:
                ToastHelper.show("page_function");
                break;
            case 2:
                ToastHelper.show("TAB_CONVERSATIONLIST".equals(liveinfoTabTag) ? "page_conversation_list" : "page_liveinfo_list");
                break;
            case 3:
                ToastHelper.show("page_user_center");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 returning OK closes this screen (the settings page after logout).
        // Request code 1 is the edit-user-info page.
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
            CyroRio.getInstance().getUserService().updateUser(mobileInfoCallback, user);
        }
    }


    private void requestMobileInfo() {
        // This runs on every resume. The query is sent with no parameters.
        CyroRio.getInstance().getUserService().initMobileInfo(mobileInfoCallback);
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
