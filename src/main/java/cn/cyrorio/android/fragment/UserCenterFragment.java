/*
 * Shows the logged-in user's profile summary: head photo, name, account type icon, like-me count
 * and a new-friend dot, with six entry rows sharing one click listener. Each resume redraws from
 * UserPrefs, shows the stored like-me count at once and then asks the user service for a fresh one
 * through UserLikeCountHandler; pending like-me requests are cancelled on stop. A local receiver
 * for new-friend notices is registered from onCreate until onDestroy.
 */
package cn.cyrorio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.util.UserPrefs;

import com.umeng.analytics.MobclickAgent;

public class UserCenterFragment extends Fragment {

	private View rootView;
	private ImageView headImage;
	private TextView nameText;
	TextView likeMeCountText;
	private ImageView friendsMark;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver friendReceiver = new FriendReceiver(this);
	private ResultCallback likeMeCallback = new UserLikeCountHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD");
		broadcastManager.registerReceiver(friendReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserCenterFragment");
		refreshProfile();
		// The stored count is shown first, so the field is not blank while the network request
		// below is pending.
		likeMeCountText.setText(UserPrefs.getUserLikeMeCount(getActivity())+"");
		updateFriendsMark();

		requestLikeMeCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.user_center_fragment, container, false);

		initViews();

		return rootView;
	}

	private void initViews() {
		LinearLayout centerLayout = (LinearLayout) rootView.findViewById(R.id.user_center_btn);
		headImage = (ImageView) rootView.findViewById(R.id.user_head_imageview);
		nameText = (TextView) rootView.findViewById(R.id.user_name_textview);
		likeMeCountText = (TextView) rootView.findViewById(R.id.user_likeme_count);
		LinearLayout editInfoLayout = (LinearLayout) rootView.findViewById(R.id.user_edit_info_btn);
		LinearLayout friendsLayout = (LinearLayout) rootView.findViewById(R.id.user_friends_btn);
		LinearLayout likeLayout = (LinearLayout) rootView.findViewById(R.id.user_ilike_btn);
		LinearLayout liveInfoLayout = (LinearLayout) rootView.findViewById(R.id.user_liveinfo_btn);
		friendsMark = (ImageView) rootView.findViewById(R.id.user_friends_mark);
		LinearLayout hotSpotLayout = (LinearLayout) rootView.findViewById(R.id.user_hotspot_btn);

		ImageView accountTypeIcon = (ImageView) rootView.findViewById(R.id.account_type_icon);
		// "1" shows phone_icon, "41" weixin_icon, "51" qq_icon and "31" sina_icon; any other
		// value, null included, keeps the layout's image.
		String appId = UserPrefs.getAppId(getActivity());
		if("1".equals(appId)){
			accountTypeIcon.setImageResource(R.drawable.phone_icon);
		}else if("41".equals(appId)){
			accountTypeIcon.setImageResource(R.drawable.weixin_icon);
		}else if("51".equals(appId)){
			accountTypeIcon.setImageResource(R.drawable.qq_icon);
		}else if("31".equals(appId)){
			accountTypeIcon.setImageResource(R.drawable.sina_icon);
		}

		centerLayout.setOnClickListener(clickListener);
		editInfoLayout.setOnClickListener(clickListener);
		friendsLayout.setOnClickListener(clickListener);
		likeLayout.setOnClickListener(clickListener);
		liveInfoLayout.setOnClickListener(clickListener);
		hotSpotLayout.setOnClickListener(clickListener);
	}

	/**
	 * Field initializers run before onCreateView, so clickListener exists by the time initViews
	 * uses it even though it is declared below.
	 */
	private View.OnClickListener clickListener = new UserCenterClickListener(this);

	public void refreshProfile(){
		// Asks for a thumbnail of the stored head photo URL, with blank_head passed for both
		// fallback images.
		ImageDisplayUtils.display(ImageDisplayUtils.getThumbnailUrl(UserPrefs.getHeadPhoto(getActivity()),0,120), headImage, R.drawable.blank_head, R.drawable.blank_head);

		String name = UserPrefs.getUserName(getActivity());
		// A null name clears the field instead of leaving the previous text.
		if(name!=null){
			nameText.setText(name);
		}else{
			nameText.setText("");
		}
	}

	/**
	 * Shows the friends dot only while the shared new-friend unread count is above zero.
	 */
	final void updateFriendsMark(){
		if(UnreadCountUtil.newFriendUnread>0){
			friendsMark.setVisibility(View.VISIBLE);
		}else{
			friendsMark.setVisibility(View.GONE);
		}
	}

	private void requestLikeMeCount() {
		CyroRio.getInstance().getUserService().getUserLikeMeCount(likeMeCallback);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserCenterFragment");
	}


	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending like-me requests on every stop; onResume issues a new one.
		CyroRio.getInstance().cancelRequests("getUserLikeMeCount");
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the broadcast manager would keep a
		// reference to this fragment.
		broadcastManager.unregisterReceiver(friendReceiver);
		super.onDestroy();
	}

}
