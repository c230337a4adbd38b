/*
 * Builds a profile screen around one pull-to-refresh list: a header view holds the avatar, a
 * class-and-college line, three tabs (friends, info, posts) and the info page, while a floating
 * copy of the tab bar in the root layout starts hidden. onCreate decides from intent extras
 * whether another user is being viewed, and that choice sets which tabs, adapters and request
 * parameters exist, so it must run before onCreateView. onCreateView fills the adapters from
 * ResultCache before selectTab sends network requests, whose results all go to one shared
 * callback. onPause writes current data back under the same cache keys. Package-visible fields and
 * methods are open to the helper listener and callback classes, each of which receives this
 * fragment.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.PersonCenterActivity;
import cn.cyrorio.android.R;
import cn.cyrorio.android.CyroRio;
import cn.cyrorio.android.adapter.FriendListAdapter;
import cn.cyrorio.android.adapter.LiveInfoAdapter;
import cn.cyrorio.android.adapter.PhotoGridAdapter;
import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.bean.LiveInfoListResult;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.callback.ResultCallback;
import cn.cyrorio.android.util.AccountPrefs;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.util.ImageLoader2;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.ConfirmDialog;
import cn.cyrorio.android.widget.InfoDataListItem;
import cn.cyrorio.android.widget.MeasurableGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心Fragment
 */
public class PersonCenterFragment extends Fragment {

	/**
	 * Root of the inflated layout, also used as the anchor view for the like confirmation dialog.
	 */
	private View rootView;
	//用户详情列表
	PullToRefreshListView listView;
	//详情列表HeaderView
	private View headerView;
	//HeadView中头像信息View
	private RelativeLayout headSignLayout;
	//HeadView中头像Image
	private ImageView userHeadImage;
	//HeadView中签名Text
	private TextView signatureText;
	//详情列表Header高度
	int headerHeight;
	//3个Tab，好友，资料，动态
	private RelativeLayout[] tabLayouts;
	/**
	 * Parallel arrays indexed by tab number, 0 friends, 1 info, 2 posts; selectTab recolours the
	 * texts and toggles the indicators by that index.
	 */
	private TextView[] tabTexts;
	private ImageView[] tabIndicators;
	//悬浮Tab
	LinearLayout floatTabBar;
	/**
	 * Floating-bar counterparts of the header tab views, using the same indices so selectTab can
	 * style both bars in one pass.
	 */
	private RelativeLayout[] floatTabLayouts;
	private TextView[] floatTabTexts;
	private ImageView[] floatTabIndicators;
	//用户详情列表滚动偏移
	int scrollPosition;
	//切换Tab时记录的滚动偏移
	private int savedScrollTop;
	//好友列表项目数据适配
	FriendListAdapter friendsAdapter;
	//用户资料页
	private LinearLayout infoPage;
	//图片列表
	private MeasurableGridView photosGrid;
	//图片适配
	PhotoGridAdapter photoAdapter;
	//欣赏，取消欣赏确定框
	ConfirmDialog confirmPopup;
	//成为好友通知框
	PopupWindow friendPopup;
	//成为好友通知框背景层
	private RelativeLayout friendPopupBg;
	//成为好友通知框布局
	private LinearLayout friendPopupLayout;
	//成为好友通知框头像
	private ImageView friendHeadImage;
	//成为好友通知框按钮
	private TextView friendCenterButton;
	
	//用户基础信息
	UserBase userBase;
	//用户完整信息
	User user;	
	//用户资料页的3个Group
	private LinearLayout baseInfoLayout;
	/**
	 * Receives the school, college and grade rows built in initInfoPage.
	 */
	private LinearLayout educationLayout;
	private LinearLayout contactLayout;
	//年级
	private InfoDataListItem gradeItem;
	//学校
	private InfoDataListItem schoolItem;
	//院系
	private InfoDataListItem collegeItem;
	//性别
	private InfoDataListItem genderItem;
	//生日
	private InfoDataListItem birthdayItem;
	//情感状态
	private InfoDataListItem loveStatusItem;	
	
	/**
	 * Each request object is created lazily on first use and then reused; all four report to
	 * resultCallback.
	 */
	private ApiRequest<UserResult> userRequest;
	private ApiRequest<UserListResult> friendsRequest;	
	/** 欣赏/取消欣赏 */
	private ApiRequest<LikeUserResult> likeRequest;	
	private ApiRequest<LiveInfoListResult> liveInfoRequest;
	//用户发布的心情列表项目数据适配
	LiveInfoAdapter liveInfoAdapter;
	
	/** 当前是否浏览用户自己详情 */
	boolean isOwnProfile = true;
	/** 所浏览的用户是否为当前登录用户 */
	boolean isCurrentUser = true;
	/** 所浏览用户的Id */
	private int userId;	
	/** 当前选择的Tab项 */
	private int currentTab = 0;
	boolean firstLoad = true;
	/** 控制Tab是否加载 */
	boolean friendsLoaded = true, userLoaded = true, liveInfoLoaded = true;
	//返回心情列表翻页状态
	boolean loadingMore = false;
	boolean liveInfoPullEnabled = true;	
	/**
	 * Obtained only when another user is viewed; stays null for the own profile.
	 */
	LocalBroadcastManager localBroadcastManager;
	
	
	/**
	 * One callback shared by every ApiRequest in this fragment, so the same handler receives user,
	 * friend, like and post results.
	 */
	private ResultCallback resultCallback = new PersonCenterResultCallback(this);	
	
	/**
	 * Handles taps on the become-friend popup's background and body; it is attached in
	 * initBecomeFriendPopup.
	 */
	private OnClickListener tabClickHandler = new FriendPopupClickListener(this);
	
	/**
	 * With a PERSON_CENTER_USER extra, the fragment switches to viewing another user. isOwnProfile
	 * becomes false even if that user is the logged-in one, which isCurrentUser records
	 * separately. A partial User is built from the UserBase so the header can show name and photo
	 * before full data arrives. A PERSON_CENTER_TAB extra overrides the default tab, which is 0
	 * for the own profile and 1 otherwise.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接收查看他人信息的UserBase参数
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("PERSON_CENTER_USER")) {
			isOwnProfile = false;
			userBase = (UserBase) intent.getSerializableExtra(
					"PERSON_CENTER_USER");
			userId = userBase.getId();
			user = new User();
			user.setId(userId);
			user.setNickName(userBase.getNickName());
			user.setHeadPhoto(userBase.getHeadPhoto());
			isCurrentUser = AppUtil.isCurrentUser(getActivity(), userId);
			//默认选择第二项
			currentTab = 1;
			localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		}
		if (intent.hasExtra("PERSON_CENTER_TAB")) {
			currentTab = intent.getIntExtra("PERSON_CENTER_TAB", 1);
		}		
	}
	
	/**
	 * Order matters here. The tab views must exist before selectTab styles them. loadCachedData
	 * must run before selectTab because, for the own profile, it sets userId and user, which the
	 * first requests and refreshes read.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.person_center_fragment, container, false);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_to_refresh_listview);
		//用户详情列表禁止下拉
		listView.setMode(Mode.DISABLED);
		listView.setOnRefreshListener(new RefreshListener(this));		
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.person_center_header, null);
		//初始化用户详情ListView的HeaderView
		initHeader();
		//初始化3个Tab
		initTabs();
		//初始化悬浮Tab
		initFloatTabs();
		//滚动中下拉效果
		listView.setScrollingWhileRefreshingEnabled(true);
		ListView list = listView.getRefreshableView();
		// The header is added before any adapter is set, so the tab bar and info page sit at the
		// top of every tab's list.
		list.addHeaderView(headerView);
		list.setOnScrollListener(new ScrollListener(this));
		//初始化Listview中3个项目Adapter
		initFriendsAdapter();
		initInfoPage();
		initLiveInfoAdapter();
		//读取缓存数据
		loadCachedData();
		//选择一个Tab，更新UI
		selectTab(currentTab);
		return rootView;
	}
	
	/**
	 * For the own profile, the friend and post flags are set back to true on each resume, so the
	 * next selectTab of those tabs fetches again; refreshUserInfo then redraws the header and info
	 * page from user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonCenterFragment");
		//接收查看他人信息的Tab参数
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("PERSON_CENTER_TAB")) {
			// Selected, not only recorded, so currentTab stays the tab shown.
			selectTab(intent.getIntExtra("PERSON_CENTER_TAB", 1));
		}
		if (isOwnProfile) {
			//查看自己信息，允许刷新好友与心情
			friendsLoaded = true;
			liveInfoLoaded = true;				
		}
		//刷新用户界面
		refreshUserInfo();
	}
	
	private void initHeader() {
		headSignLayout = (RelativeLayout) headerView.findViewById(R.id.head_sign_layout);
		userHeadImage = (ImageView) headerView.findViewById(R.id.user_head_imageview);
		signatureText = (TextView) headerView.findViewById(R.id.user_signature_textview);
		//头像点击处理
		userHeadImage.setOnClickListener(new HeadClickListener(this));
		//设置头像位置
		int width = AppUtil.getScreenWidth(getActivity()) / 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.setMargins(0, AppUtil.dipToPx(getActivity(), 20.0F), 0, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		userHeadImage.setLayoutParams(params);
		//测量高度
		measureHeader();
	}
	
	/**
	 * headerHeight is the measured height of the avatar-and-signature block plus 1 px;
	 * computeScrollOffset caps its result at this value.
	 */
	private void measureHeader() {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		headSignLayout.measure(AppUtil.getScreenWidth(getActivity()), spec);
		headerHeight = headSignLayout.getMeasuredHeight() + 1;
	}
	
	private void initTabs() {
		tabLayouts = new RelativeLayout[3];
		tabTexts = new TextView[3];
		tabIndicators = new ImageView[3];
		//好友Tab
		tabLayouts[0] = (RelativeLayout) headerView.findViewById(R.id.user_friends_tab);
		tabTexts[0] = (TextView) headerView.findViewById(R.id.user_friends_textview);
		tabIndicators[0] = (ImageView) headerView.findViewById(R.id.user_friends_indicator);
		//资料Tab
		tabLayouts[1] = (RelativeLayout) headerView.findViewById(R.id.user_info_tab);
		tabTexts[1] = (TextView) headerView.findViewById(R.id.user_info_textview);
		tabIndicators[1] = (ImageView) headerView.findViewById(R.id.user_info_indicator);
		//心情Tab
		tabLayouts[2] = (RelativeLayout) headerView.findViewById(R.id.user_liveinfo_tab);
		tabTexts[2] = (TextView) headerView.findViewById(R.id.user_liveinfo_textview);
		tabIndicators[2] = (ImageView) headerView.findViewById(R.id.user_liveinfo_indicator);
		//查看自己信息时才显示好友Tab
		if (isOwnProfile) {
			tabLayouts[0].setVisibility(View.VISIBLE);
		} else {
			tabLayouts[0].setVisibility(View.GONE);
		}
		tabLayouts[0].setOnClickListener(new TabClickListener(0));
		tabLayouts[1].setOnClickListener(new TabClickListener(1));
		tabLayouts[2].setOnClickListener(new TabClickListener(2));
	}
	
	private void initFloatTabs() {
		floatTabBar = (LinearLayout) rootView.findViewById(R.id.float_user_tab_bar);
		floatTabBar.setVisibility(View.GONE);
		floatTabLayouts = new RelativeLayout[3];
		floatTabTexts = new TextView[3];
		floatTabIndicators = new ImageView[3];
		floatTabLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.float_user_friends_tab);
		floatTabTexts[0] = (TextView) rootView.findViewById(R.id.float_user_friends_textview);
		floatTabIndicators[0] = (ImageView) rootView.findViewById(R.id.float_user_friends_indicator);
		floatTabLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.float_user_info_tab);
		floatTabTexts[1] = (TextView) rootView.findViewById(R.id.float_user_info_textview);
		floatTabIndicators[1] = (ImageView) rootView.findViewById(R.id.float_user_info_indicator);
		floatTabLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.float_user_liveinfo_tab);
		floatTabTexts[2] = (TextView) rootView.findViewById(R.id.float_user_liveinfo_textview);
		floatTabIndicators[2] = (ImageView) rootView.findViewById(R.id.float_user_liveinfo_indicator);
		if (isOwnProfile) {
			floatTabLayouts[0].setVisibility(View.VISIBLE);
		} else {
			floatTabLayouts[0].setVisibility(View.GONE);
		}
		//悬浮Tab与普通Tab使用相同的点击处理
		floatTabLayouts[0].setOnClickListener(new TabClickListener(0));
		floatTabLayouts[1].setOnClickListener(new TabClickListener(1));
		floatTabLayouts[2].setOnClickListener(new TabClickListener(2));		
	}
	
	/**
	 * Built only for the own profile; otherwise friendsAdapter stays null, and loadCachedData and
	 * saveCachedData touch it only under the same isOwnProfile check.
	 */
	private void initFriendsAdapter() {
		//查看自己，显示好友
		if (isOwnProfile) {
			friendsAdapter = new FriendListAdapter(getActivity());
			friendsAdapter.setData(new ArrayList<>());
		}
	}
	
	private void initInfoPage() {
		infoPage = (LinearLayout) headerView.findViewById(R.id.user_info_page);
		photosGrid = (MeasurableGridView) headerView.findViewById(
				R.id.user_info_photos_gridview);
		photoAdapter = new PhotoGridAdapter(getActivity());
		photosGrid.setAdapter(photoAdapter);
		photosGrid.setOnItemClickListener(new PhotoItemClickListener(this));
		
		baseInfoLayout = (LinearLayout) headerView.findViewById(R.id.user_info_base);
		educationLayout = (LinearLayout) headerView.findViewById(R.id.user_info_education);
		contactLayout = (LinearLayout) headerView.findViewById(R.id.user_info_contact);
		// One LayoutParams object, full width and 36 dp tall, is shared by all six info rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				AppUtil.dipToPx(getActivity(), 36.0F));
		genderItem = new InfoDataListItem(getActivity(), "性别");
		baseInfoLayout.addView(genderItem, params);
		birthdayItem = new InfoDataListItem(getActivity(), "生日");
		baseInfoLayout.addView(birthdayItem, params);
		loveStatusItem = new InfoDataListItem(getActivity(), "感情");
		baseInfoLayout.addView(loveStatusItem, params);
		
		schoolItem = new InfoDataListItem(getActivity(), "学校");
		educationLayout.addView(schoolItem, params);
		collegeItem = new InfoDataListItem(getActivity(), "院系");
		educationLayout.addView(collegeItem, params);
		gradeItem = new InfoDataListItem(getActivity(), "年级");
		educationLayout.addView(gradeItem, params);
		
		//查看他人信息时为Activity设置监听
		if (!isOwnProfile) {
			((PersonCenterActivity) getActivity()).setClickListener(
					new ActivityConnectCallback(this));
		}		
	}
	
	/**
	 * Does nothing while user is null. For another user it sets the activity title and shows the
	 * edit button only when friendStatus is "1" and the profile is not the logged-in user's. Null
	 * text fields are shown as empty strings, and the header line is the class name directly
	 * followed by the college name.
	 */
	final void refreshUserInfo() {
		if (user != null) {
			if (!isOwnProfile) {
				//查看他人信息
				((PersonCenterActivity) getActivity()).setTitle(user.getNickName());
				((PersonCenterActivity) getActivity()).setEditButtonVisible(
						"1".equals(user.getFriendStatus()) && !isCurrentUser);
			}
			int headWidth = AppUtil.dipToPx(getActivity(), 100.0F);
			//刷新头像和签名
			String url = user.getHeadPhoto();
			ImageLoader2.loadImage(url, userHeadImage, R.drawable.blank_head, 
					R.drawable.blank_head, headWidth, headWidth);
			String className = user.getStudyClass() == null ? "" : user.getStudyClass();
			String collegeName = user.getCollegeName() == null ? "" : user.getCollegeName();
			signatureText.setText(className + collegeName);
			//刷新图片
			String photoString = user.getPhotoUrls();
			// Photo URLs arrive as one semicolon-separated string, so "a.jpg;b.jpg" gives two
			// entries; when it is null the grid gets eight null entries instead. Arrays.asList
			// returns a fixed-size list.
			List<String> photoList = Arrays.asList(photoString != null ? 
					photoString.split(";") : new String[8]);
			photoAdapter.setData(photoList);
			//刷新基础信息UI
			if (user.getGender() != null) {
				genderItem.setContentText(user.getGender());
			} else {
				genderItem.setContentText("");
			}
			if (user.getBirthday() != null) {
				birthdayItem.setContentText(user.getBirthday());
			} else {
				birthdayItem.setContentText("");
			}
			if (user.getLoveStatus() != null) {
				loveStatusItem.setContentText(user.getLoveStatus());
			} else {
				loveStatusItem.setContentText("");
			}
			//刷新教育信息UI
			if (user.getSchoolName() != null) {
				schoolItem.setContentText(user.getSchoolName());
			} else {
				schoolItem.setContentText("");
			}
			collegeItem.setContentText(collegeName);
			gradeItem.setContentText(className);
		}
	}
	
	private void initLiveInfoAdapter() {
		liveInfoAdapter = new LiveInfoAdapter(getActivity());
	}
	
	/**
	 * currentTab still holds the previous tab when this runs, so its text and indicator are reset
	 * before the new tab is highlighted, and it is updated only at the end. Pull-up paging is
	 * turned on only for tab 2 and only while liveInfoPullEnabled is true. Each tab requests data
	 * only while its loaded flag is true.
	 */
	private void selectTab(int tab) {
		tabTexts[currentTab].setTextColor(getResources().getColor(R.color.text_grey));
		tabTexts[tab].setTextColor(getResources().getColor(R.color.theme_blue));
		tabIndicators[currentTab].setVisibility(View.GONE);
		tabIndicators[tab].setVisibility(View.VISIBLE);
		
		floatTabTexts[currentTab].setTextColor(getResources().getColor(R.color.text_grey));
		floatTabTexts[tab].setTextColor(getResources().getColor(R.color.theme_blue));
		floatTabIndicators[currentTab].setVisibility(View.GONE);
		floatTabIndicators[tab].setVisibility(View.VISIBLE);
		
		listView.setMode(Mode.DISABLED);
		
		// The offset at switch time is reapplied after the adapter change below, so the header
		// keeps its place; a scrollPosition of 120 puts list position 1 with its top 120 px above
		// the list's top.
		savedScrollTop = scrollPosition;
		if (tab == 0) {
			infoPage.setVisibility(View.GONE);
			listView.setAdapter(friendsAdapter);
			//加载好友
			if (friendsLoaded) {
				requestFriends();	
			}
		} else if (tab == 1) {
			infoPage.setVisibility(View.VISIBLE);
			// The info tab lives inside the header, so the list body is cleared instead of being
			// given an adapter.
			listView.setAdapter(null);
			//尝试加载用户完整信息
			if (userLoaded) {
				requestUserInfo();
			}
		} else if (tab == 2) {
			infoPage.setVisibility(View.GONE);
			listView.setAdapter(liveInfoAdapter);
			//尝试使用上拉翻页
			if (liveInfoPullEnabled) {
				listView.setMode(Mode.PULL_FROM_END);
			}
			//尝试刷新第一组心情列表
			if (liveInfoLoaded) {
				// Cleared because this is a first-page load; loadMoreLiveInfo sets it for later
				// pages.
				loadingMore = false;
				requestLiveInfo(0);
			}
		}
		//保持列表滚动位置
		listView.getRefreshableView().setSelectionFromTop(1, -savedScrollTop);
		currentTab = tab;
	}
	
	/**
	 * 心情列表翻页
	 */
	public void loadMoreLiveInfo() {
		// Ignored unless the posts tab is showing. Pages hold 20 items, matching pageSize in
		// requestLiveInfo, and are numbered from 0, so with 40 posts loaded the next request is
		// page 2.
		if (currentTab == 2) {
			loadingMore = true;
			int newPage = liveInfoAdapter.getCount() / 20;
			requestLiveInfo(newPage);
		}
	}
	
	/**
	 * 计算列表的滚动偏移量
	 * @param list 用户详情列表
	 * @return 滚动偏移量，最大为headerHeight
	 */
	public int computeScrollOffset(AbsListView list) {
		// Returns 0 when the list has no children. While position 0 or 1 is first visible, the
		// offset is how far the first child is scrolled above the top, capped at headerHeight;
		// further down it is headerHeight. With headerHeight 300, a first child top of -120 gives
		// 120 and a top of -500 gives 300.
		int offset = 0;
		View v = list.getChildAt(0);
		if (v != null) {
			int top = v.getTop();
			if (list.getFirstVisiblePosition() <= 1) {
				offset = Math.min(-top, headerHeight);
			} else {
				offset = headerHeight;
			}
		}
		return offset;
	}
	
	/**
	 * The title depends on whether likeUserStatus is "1", and the body shows counts read from
	 * AccountPrefs. A new dialog is built on each call, and confirmations go to
	 * LikeConfirmListener.
	 */
	final void showLikeDialog() {		
		String text = "正在欣赏" + AccountPrefs.getLikingCount(getActivity()) + "人," +
				"还可再欣赏" + AccountPrefs.getRemainingLikeCount(getActivity()) + "人";
		String title = "1".equals(user.getLikeUserStatus()) ? "不再欣赏TA？" : "要欣赏TA？";
		confirmPopup = null;
		confirmPopup = new ConfirmDialog(getActivity(), 
				title, text, "取消", "确定", new LikeConfirmListener(this));
		confirmPopup.showAtLocation(
				rootView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 初始化成为好友提醒
	 */
	private void initBecomeFriendPopup() {
		// Builds the popup once; showBecomeFriendPopup calls it lazily. The window fills the
		// screen and is focusable, and a background drawable is set so outside touches can dismiss
		// it. The head image width is the screen width minus 120 dp, so a 1080 px screen at 3x
		// density gives 720 px.
		View friendLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.become_friend_layout, null);
		friendPopupBg = (RelativeLayout) friendLayout.findViewById(R.id.become_friend_bg_layout);
		friendPopupLayout = (LinearLayout) friendLayout.findViewById(R.id.become_friend_layout);
		friendHeadImage = (ImageView) friendLayout.findViewById(R.id.friend_head_imageview);
		friendCenterButton = (TextView) friendLayout.findViewById(R.id.friend_center_btn);
		
		friendPopup = new PopupWindow(friendLayout, 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		friendPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transprency));
		friendPopup.setOutsideTouchable(true);
		friendPopup.setAnimationStyle(R.style.PopupWindowAnimation);
		
		//头像
		int headWidth = AppUtil.getScreenWidth(getActivity()) - AppUtil.dipToPx(getActivity(), 60.0F) * 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headWidth, headWidth);
		params.setMargins(AppUtil.dipToPx(getActivity(), 30.0F), AppUtil.dipToPx(getActivity(), 20.0F),
				AppUtil.dipToPx(getActivity(), 30.0F), AppUtil.dipToPx(getActivity(), 30.0F));
		friendHeadImage.setLayoutParams(params);
		friendCenterButton.setVisibility(View.GONE);
		
		friendPopupBg.setOnClickListener(tabClickHandler);
		friendPopupLayout.setOnClickListener(tabClickHandler);
	}
	
	/**
	 * Reloads the head photo on every call at the width computed in initBecomeFriendPopup, then
	 * centres the popup, with userHeadImage supplying the window to attach to.
	 */
	final void showBecomeFriendPopup() {
		if (friendPopup == null) {
			initBecomeFriendPopup();
		}
		String headPhoto = user.getHeadPhoto();
		int headWidth = AppUtil.getScreenWidth(getActivity()) - AppUtil.dipToPx(getActivity(), 60.0F) * 2;
		ImageLoader2.loadImage(headPhoto, friendHeadImage, 
				R.drawable.blank_head, R.drawable.blank_head, 
				headWidth, headWidth);
		friendPopup.showAtLocation(userHeadImage, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Changes only local state: likeUserStatus flips between "1" and "0", and one unit moves
	 * between the liking and remaining counts in AccountPrefs. For example, 3 liking and 2
	 * remaining become 4 and 1 when a like is added. The server call is made separately by
	 * requestLike.
	 */
	final void toggleLike() {
		//修改当前欣赏状态
		if ("1".equals(user.getLikeUserStatus())) {
			user.setLikeUserStatus("0");
		} else {
			user.setLikeUserStatus("1");
		}
		//修改正在欣赏人数与剩余可欣赏人数
		int like = AccountPrefs.getLikingCount(getActivity());
		int thanks = AccountPrefs.getRemainingLikeCount(getActivity());
		if ("1".equals(user.getLikeUserStatus())) {
			AccountPrefs.setLikingCount(getActivity(), like + 1);
			AccountPrefs.setRemainingLikeCount(getActivity(), thanks - 1);
		} else {
			AccountPrefs.setLikingCount(getActivity(), like - 1);
			AccountPrefs.setRemainingLikeCount(getActivity(), thanks + 1);
		}
	}
	
	public void requestUserInfo() {
		if (userRequest == null) {
			userRequest = new ApiRequest<UserResult>(getActivity(), 
					resultCallback, UserResult.class);	
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		userRequest.request("getUserById", params);
	}
	
	private void requestFriends() {
		if (friendsRequest == null) {
			friendsRequest = new ApiRequest<UserListResult>(getActivity(), 
					resultCallback, UserListResult.class);	
		}
		friendsRequest.request("getFriends", null);
	}
	
	/**
	 * Sends inputLikeUser for the viewed userId; the local counts are adjusted in toggleLike.
	 */
	final void requestLike() {
		if (likeRequest == null) {
			likeRequest = new ApiRequest<LikeUserResult>(getActivity(), 
					resultCallback, LikeUserResult.class);	
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("likeUserId", userId);
		likeRequest.request("inputLikeUser", params);
	}
	
	/**
	 * The logged-in user's own posts use mode getMine with a null userId, and anyone else's use
	 * getByUserId. The same mode and userId map, without the paging fields, is rebuilt as the
	 * cache key in loadCachedData and saveCachedData.
	 */
	private void requestLiveInfo(int pageNum) {
		if (liveInfoRequest == null) {
			liveInfoRequest = new ApiRequest<LiveInfoListResult>(getActivity(), 
					resultCallback, LiveInfoListResult.class);	
		}
		Map<String, Object> params = new HashMap<String, Object>();
		//判断是获取自己还是别人的动态列表
		if (isCurrentUser) {
			params.put("mode", "getMine");
			params.put("userId", null);
		} else {
			params.put("mode", "getByUserId");
			params.put("userId", userId);
		}
		params.put("pageNum", pageNum);
		params.put("pageSize", 20);
		//请求接口
		liveInfoRequest.request("getLiveInfoList", params);
	}	
	
	/**
	 * For the own profile, this is where userId and user are read from AccountPrefs. For another
	 * user, the partial User from onCreate is replaced only when a cached record with a non-null
	 * result exists.
	 */
	private void loadCachedData() {
		if (isOwnProfile) {
			//读取缓存中好友
			UserListResult users = (UserListResult) ResultCache.load(getActivity(), 
					"getFriends", null, UserListResult.class);
			if (users != null) {
				friendsAdapter.setData(users.getResult());
			}
			//读取自己的基础信息
			userId = AccountPrefs.getUserId(getActivity());
			user = AccountPrefs.getUser(getActivity());
		} else {
			//读取缓存中对应用户完整信息
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			UserResult userResult = (UserResult) ResultCache.load(getActivity(), 
					"getUserById", params, UserResult.class);
			if (userResult != null && userResult.getResult() != null) {
				user = userResult.getResult();
			}
			
		}
		//读取缓存中对应用户发布的心情
		Map<String, Object> params = new HashMap<String, Object>();
		if (isCurrentUser) {
			params.put("mode", "getMine");
			params.put("userId", null);
		} else {
			params.put("mode", "getByUserId");
			params.put("userId", userId);
		}
		LiveInfoListResult result = (LiveInfoListResult) ResultCache.load(getActivity(), 
				"getLiveInfoList", params, LiveInfoListResult.class);
		if (result != null) {
			liveInfoAdapter.setData(result.getResult());
		}
	};
	
	/**
	 * Called from onPause with keys that mirror loadCachedData. The user record is saved under
	 * getUserById for both own and other profiles. The post list stored is whatever
	 * liveInfoAdapter holds at that moment, including pages added by paging.
	 */
	private void saveCachedData() {
		if (isOwnProfile) {
			//保存好友数据缓存
			UserListResult users = new UserListResult();
			users.setResult(friendsAdapter.getData());
			ResultCache.save(getActivity(), 
					"getFriends", null, users);						
		} 
		//保存用户完整信息缓存
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		UserResult userResult = new UserResult();
		userResult.setResult(user);
		ResultCache.save(getActivity(), 
				"getUserById", params, userResult);
		//保存对应用户发布的心情数据缓存
		Map<String, Object> liveParams = new HashMap<String, Object>();
		if (isCurrentUser) {
			liveParams.put("mode", "getMine");
			liveParams.put("userId", null);
		} else {
			liveParams.put("mode", "getByUserId");
			liveParams.put("userId", userId);
		}
		LiveInfoListResult liveResult = new LiveInfoListResult();
		liveResult.setResult(liveInfoAdapter.getData());
		ResultCache.save(getActivity(), 
				"getLiveInfoList", liveParams, liveResult);		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonCenterFragment");
		//保存当前数据
		saveCachedData();
	}
	
	/**
	 * Cancels pending requests named getUserById and getLiveInfoList.
	 */
	@Override
	public void onStop() {
		super.onStop();
		//取消请求
		CyroRio.getInstance().cancelPendingRequests("getUserById");
		CyroRio.getInstance().cancelPendingRequests("getLiveInfoList");
	}	
	
	/**
	 * ListView中Tab切换点击监听器
	 */
	private class TabClickListener implements OnClickListener {

		/**
		 * Each instance is bound to one tab index; the header bar and the floating bar create
		 * separate instances for the same indices.
		 */
		private int tabIndex = 0;
		
		TabClickListener(int tab) {
			tabIndex = tab;
		}
		
		@Override
		public void onClick(View v) {
			selectTab(tabIndex);
		}
		
	}	 	
}
