/*
 * Hosts a two-page pager: page 0 a PersonLiveInfoFragment and page 1 a RongIM conversation list.
 * Clicking a tab header scrolls the pager; selectTab recolours titles, moves the indicator,
 * refreshes unread dots and reports the tab to an optional TabListener. Unread broadcasts arrive
 * through a local receiver registered from onCreate until onDestroy.
 */
package cn.cyrorio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.adapter.FragmentAdapter;
import cn.cyrorio.android.util.FadePageTransformer;
import cn.cyrorio.android.util.UnreadCountUtil;

import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class SocialCircleFragment extends Fragment {

	private View rootView;
	private TextView[] tabTitles;
	private ImageView[] tabIndicators;
	private ImageView[] tabMarks;
	private ViewPager viewPager;
	/**
	 * Index of the selected tab, updated at the end of selectTab after the old tab is greyed;
	 * onResume returns the pager to it.
	 */
	private int currentTab = 0;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver unreadReceiver = new SocialUnreadReceiver(this);
	private ViewPager.OnPageChangeListener pageListener = new SocialPageChangeListener(this);
	private TabListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_IM_UNREAD");
		filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_LIVEINFO_UNREAD");
		// Registered here and removed in onDestroy, so it spans the whole fragment lifetime rather
		// than only while visible.
		broadcastManager.registerReceiver(unreadReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SocialCircleFragment");
		// No smooth scroll, so returning to the screen jumps straight to the last tab.
		viewPager.setCurrentItem(currentTab, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.social_circle_fragment, container, false);

		initTabs();

		initViewPager();

		return rootView;
	}

	private void initTabs() {
		RelativeLayout[] rlTabButtons = new RelativeLayout[2];
		tabTitles = new TextView[2];
		tabIndicators = new ImageView[2];
		tabMarks = new ImageView[2];

		//live info list tab
		rlTabButtons[0] = (RelativeLayout) rootView.findViewById(R.id.liveinfo_tab);
		tabTitles[0] = (TextView) rootView.findViewById(R.id.liveinfo_textview);
		tabIndicators[0] = (ImageView) rootView.findViewById(R.id.liveinfo_indicator);
		tabMarks[0] = (ImageView) rootView.findViewById(R.id.liveinfo_mark);

		//im chat list tab
		rlTabButtons[1] = (RelativeLayout) rootView.findViewById(R.id.chat_tab);
		tabTitles[1] = (TextView) rootView.findViewById(R.id.chat_textview);
		tabIndicators[1] = (ImageView) rootView.findViewById(R.id.chat_indicator);
		tabMarks[1] = (ImageView) rootView.findViewById(R.id.chat_mark);

		rlTabButtons[0].setOnClickListener(new TabClickListener(0));
		rlTabButtons[1].setOnClickListener(new TabClickListener(1));
	}

	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.social_circle_viewpager);
		// A limit of 2 keeps both pages alive, so neither list is rebuilt when switching tabs.
		viewPager.setOffscreenPageLimit(2);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		PersonLiveInfoFragment liveInfoFragment = new PersonLiveInfoFragment();
		fragments.add(liveInfoFragment);

		// Connects to RongIM first if it has no client, since the conversation list below depends
		// on it.
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null ) {
			CyroRio.getInstance().connectRongIM();
		}

		ConversationListFragment conversationListFragment = new ConversationListFragment();
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
				.build();
		conversationListFragment.setUri(uri);
		fragments.add(conversationListFragment);

		viewPager.setPageTransformer(true, new FadePageTransformer());
		// Page order follows the list, index 0 live info and index 1 conversations, which the tab
		// arrays and selectTab assume.
		viewPager.setAdapter(new FragmentAdapter(getActivity().getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * Each tab header gets its own listener holding its tab index; clicking scrolls the pager
	 * there with animation.
	 */
	private class TabClickListener implements View.OnClickListener{

		private int index = 0;
		TabClickListener(int index){
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index, true);
		}
	}

	/**
	 * Uses the old currentTab to grey its title and hide its indicator before highlighting tabId,
	 * then stores tabId; tabId must be 0 or 1 because it indexes the two-slot arrays. For example,
	 * going from 0 to 1 greys the live info title, colours the chat title blue and reports
	 * TAB_CONVERSATIONLIST.
	 */
	void selectTab(int tabId){
		if (listener != null) {
			if (tabId == 0){
				listener.onTabSelected("TAB_LIVEINFO");
			} else if (tabId == 1) {
				listener.onTabSelected("TAB_CONVERSATIONLIST");
			}
		}

		tabTitles[currentTab].setTextColor((getResources().getColor(R.color.text_grey)));
		tabTitles[tabId].setTextColor((getResources().getColor(R.color.theme_blue)));
		tabIndicators[currentTab].setVisibility(View.GONE);
		tabIndicators[tabId].setVisibility(View.VISIBLE);
		updateUnreadMarks();
		currentTab = tabId;
	}

	/**
	 * Reads shared static counters in UnreadCountUtil: a tab's dot shows only while its count is
	 * above zero, so zero or a negative count hides it.
	 */
	public void updateUnreadMarks(){
		if(UnreadCountUtil.newLiveInfoUnread>0){
			tabMarks[0].setVisibility(View.VISIBLE);
		}else{
			tabMarks[0].setVisibility(View.GONE);
		}
		if(UnreadCountUtil.imUnread>0){
			tabMarks[1].setVisibility(View.VISIBLE);
		}else{
			tabMarks[1].setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SocialCircleFragment");
	}

	@Override
	public void onDestroy() {
		broadcastManager.unregisterReceiver(unreadReceiver);
		super.onDestroy();
	}

	public void setTabListener(TabListener listener) {
		this.listener = listener;
	}

	/**
	 * Lets the host learn which tab was picked, through the tags TAB_LIVEINFO and
	 * TAB_CONVERSATIONLIST.
	 */
	public interface TabListener{
		void onTabSelected(String tabTag);
	}
}
