/*
 * Shows other users one at a time so the signed-in user can like or skip each one. Users arrive in
 * pages of six from the user service into userList, and showNextUser walks that list with
 * currentIndex, asking for another page once it runs out. Like counts live in UserPrefs and are
 * mirrored in likeCount and remainLikeCount. Every request answer goes to the single
 * requestListener. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.BecomeFriendWindow;
import cn.cyrorio.android.widget.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

public class FindNewFriendActivity extends MyFragmentActivity {

	private CustomToolBar toolBar;
	LinearLayout headLayout;
	private ImageView headImageView;
	ImageView notLikeButton, likeButton;
	private TextView likeCountsTextView;
	private TextView nameTextView;
	private TextView gradeTextView;
	private BecomeFriendWindow becomeFriendWindow;

	private ImageView animImageView;

	private LocalBroadcastManager localBroadcastManager;

	/**
	 * Grows page by page and is never cleared here, so its size also gives the next page number;
	 * entries may be null and are skipped when shown.
	 */
	List<UserBase> userList = new ArrayList<UserBase>();
	UserBase currentUser;
	UserBase friendUser;

	/**
	 * Holds the liked count read from UserPrefs; refreshed by updateLikeCounts and
	 * applyLikeChange.
	 */
	private int likeCount;

	/**
	 * Holds the remaining like count read from UserPrefs, paired with likeCount.
	 */
	int remainLikeCount;

	private int imageSize;
	/**
	 * While true, running out of users starts another load; once false, showNextUser only shows a
	 * "no more" toast.
	 */
	boolean hasMore = true;
	/** True from a user-list request until its answer, so one cancelled in onStop is sent again. */
	boolean loadingUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_new_friends_activity);

		initToolBar();
		initViews();

		// On the first call userList is empty, so showNextUser at once asks for page 0.
		loadLikeCount();
		showNextUser();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("INTENT_ACTION_FIND_NEW_FRIEND");
		// The receiver stays registered while the page is stopped and is removed only in
		// onDestroy.
		localBroadcastManager.registerReceiver(receiver, filter);
	}

	/**
	 * Field initializers run before onCreate, so the receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver receiver = new FindNewFriendReceiver(this);

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_find_new_friend);

		// left btn
		toolBar.setLeftBtnTitleText(R.string.cyrorio_function);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new FindNewFriendToolBarListener(
				this));
	}

	private void initViews() {
		headLayout = (LinearLayout) findViewById(R.id.person_head_layout);
		headImageView = (ImageView) findViewById(R.id.person_head_imageview);
		animImageView = (ImageView) findViewById(R.id.person_head_anim_imageview);
		notLikeButton = (ImageView) findViewById(R.id.person_notlike_btn);
		likeButton = (ImageView) findViewById(R.id.person_like_btn);
		likeCountsTextView = (TextView) findViewById(R.id.person_like_counts_textview);
		nameTextView = (TextView) findViewById(R.id.user_name_textview);
		gradeTextView = (TextView) findViewById(R.id.person_grade_textview);

		// The head image is square, screen width less 30 dp on each side; if 30 dp is 90 px, a
		// 1080-px-wide screen gives 900 px.
		imageSize = DisplayUtil.getScreenWidth(this)
				- DisplayUtil.dpToPx(this, 30.0F) * 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				imageSize, imageSize);
		// 10 dp margin on the left, top and right, none at the bottom.
		layoutParams.setMargins(DisplayUtil.dpToPx(this, 10.0F),
				DisplayUtil.dpToPx(this, 10.0F), DisplayUtil.dpToPx(this, 10.0F), 0);
		headImageView.setLayoutParams(layoutParams);

		// The animation view gets the same square size, so the snapshot drawn into it covers the
		// head image exactly.
		RelativeLayout.LayoutParams animLayoutParams = new RelativeLayout.LayoutParams(
				imageSize, imageSize);
		animImageView.setLayoutParams(animLayoutParams);

		notLikeButton.setOnClickListener(clickListener);
		likeButton.setOnClickListener(clickListener);
		headLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the text follows whatever UserPrefs holds now.
		updateLikeCounts();
		ToastHelper.show("page_find_friends");
	}

	final void updateLikeCounts() {
		likeCount = UserPrefs.getHaveLikedUserCount(this);
		remainLikeCount = UserPrefs.getLeftLikeUserCount(this);

		// With 3 liked and 7 left this reads "已赞3，还剩7赞".
		String likeStr = "已赞" + likeCount + "，还剩" + remainLikeCount + "赞";
		likeCountsTextView.setText(likeStr);
	}

	final void updateLikeButtons() {
		// Status "1" counts as liked; any other value, null included, shows the not-liked buttons.
		if ("1".equals(currentUser.getLikeUserStatus())) {
			likeButton
					.setBackgroundResource(R.drawable.person_like_on_btn_selector);
			notLikeButton
					.setBackgroundResource(R.drawable.person_notlike_off_btn_selector);
		} else {
			likeButton
					.setBackgroundResource(R.drawable.person_like_off_btn_selector);
			notLikeButton
					.setBackgroundResource(R.drawable.person_notlike_on_btn_selector);
		}
	}

	/**
	 * Changes only the in-memory status and the button images; the stored counts change in
	 * applyLikeChange, which reads the status this leaves.
	 */
	final void toggleLike() {
		if ("1".equals(currentUser.getLikeUserStatus())) {
			currentUser.setLikeUserStatus("0");
			likeButton
					.setBackgroundResource(R.drawable.person_like_off_btn_selector);
			notLikeButton
					.setBackgroundResource(R.drawable.person_notlike_on_btn_selector);
		} else {
			currentUser.setLikeUserStatus("1");
			likeButton
					.setBackgroundResource(R.drawable.person_like_on_btn_selector);
			notLikeButton
					.setBackgroundResource(R.drawable.person_notlike_off_btn_selector);
		}


	}

	/**
	 * Starts from the stored counts, not the fields, and moves one like according to the current
	 * status: stored 3 liked and 7 left with status "1" becomes 4 and 6. Unliking when the liked
	 * count is 0 leaves both counts as they are.
	 */
	final void applyLikeChange() {
		likeCount = UserPrefs.getHaveLikedUserCount(this);
		remainLikeCount = UserPrefs.getLeftLikeUserCount(this);

		if ("1".equals(currentUser.getLikeUserStatus())) {
			likeCount++;
			remainLikeCount--;
		} else {
			if (likeCount > 0) {
				likeCount--;
				remainLikeCount++;
			}
		}

		// Written back before updateLikeCounts, which reads UserPrefs again, so the label shows
		// the new values.
		UserPrefs.setHaveLikedUserCount(this, likeCount);
		UserPrefs.setLeftLikeUserCount(this, remainLikeCount);
		updateLikeCounts();
	}

	void startHeadAnimation(boolean isRight) {
		// The cached bitmap is copied before the cache is turned off, because turning it off
		// discards the cached bitmap.
		headImageView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(headImageView.getDrawingCache());
		headImageView.setDrawingCacheEnabled(false);
		animImageView.setImageBitmap(bitmap);

		float x = DisplayUtil.dpToPx(this, 30.0F);
		float y = headImageView.getY();

		float width = DisplayUtil.getScreenWidth(this);
		// The snapshot slides a full screen width right or left, starting at 30 dp for right and 0
		// for left; setFillAfter keeps it off screen when the 500 ms move ends.
		float moveX = isRight ? width : -width;
		animImageView.setX(isRight ? x : 0);
		animImageView.setVisibility(View.VISIBLE);

		Animation animation = new TranslateAnimation(isRight ? x : 0, moveX, y,
				y);
		animation.setFillAfter(true);
		animation.setDuration(500);
		animImageView.startAnimation(animation);
	}

	private void showCurrentUser() {
		// The thumbnail is asked for at imageSize, and blank_photo is shown while loading and on
		// failure.
		String headUrl = ImageDisplayUtils.getThumbnailUrl(
				currentUser.getHeadPhoto(), 0, imageSize);
		headImageView.setTag(headUrl);
		ImageDisplayUtils.display(headUrl, headImageView,
				R.drawable.blank_photo, R.drawable.blank_photo, headUrl);

		// "男" gives blue name and grade text; every other value, null included, gives red.
		if ("男".equals(currentUser.getGender())) {
			nameTextView.setTextColor(getResources().getColor(
					R.color.name_blue));
			gradeTextView.setTextColor(getResources().getColor(
					R.color.name_blue));
		} else {
			nameTextView.setTextColor(getResources()
					.getColor(R.color.name_red));
			gradeTextView.setTextColor(getResources().getColor(
					R.color.name_red));
		}

		// user name
		if (currentUser.getNickName() != null)
			nameTextView.setText(currentUser.getNickName());
		else
			nameTextView.setText("");
		// user grade
		String grade = "";
		// Class and college are joined with no separator and null parts are left out; if both are
		// null the grade text is empty.
		if (currentUser.getStudyClass() != null)
			grade += currentUser.getStudyClass();
		if (currentUser.getCollegeName() != null)
			grade += currentUser.getCollegeName();
		gradeTextView.setText(grade);

		updateLikeButtons();

		// preload the next user's head photo
		if (currentIndex + 1 < userList.size()
				&& userList.get(currentIndex + 1) != null) {
			String nextHeadUrl = ImageDisplayUtils.getThumbnailUrl(userList.get(
					currentIndex + 1).getHeadPhoto(), 0, imageSize);
			if (nextHeadUrl != null) {
				CyroRio.getInstance().getImageLoader()
						.get(nextHeadUrl, new FindNewFriendImageListener(this));
			}
		}
	}

	/**
	 * Index of the entry showNextUser reads next; it only grows.
	 */
	private int currentIndex = 0;

	/**
	 * Null entries are skipped by calling again: with [A, null, B] and currentIndex 1, the null is
	 * passed, B is shown and currentIndex ends at 3. When currentIndex reaches the list size, the
	 * next page is requested instead.
	 */
	final void showNextUser() {
		if (hasMore) {
			if (currentIndex < userList.size() && userList.size() > 0) {
				currentUser = userList.get(currentIndex);
				currentIndex++;
				if (currentUser == null) {
					showNextUser();
					return;
				}
				showCurrentUser();
			} else {
				loadMoreUsers();
			}
		} else {
			Toast.makeText(FindNewFriendActivity.this, "没有更多了",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The popup is built for the user shown at that moment, who stays its user (friendUser) after
	 * the next user is shown.
	 */
	final void showBecomeFriendWindow() {
		friendUser = currentUser;
		// Anchored to the toolbar; the listener gets the activity so it can reach friendUser after
		// the page has moved on.
		becomeFriendWindow = new BecomeFriendWindow(this,
				friendUser.getHeadPhoto(),
				new FindNewFriendProfileListener(this));
		becomeFriendWindow.showWithAnimation(toolBar, true);
	}

	private View.OnClickListener clickListener = new FindNewFriendActionListener(
			this);

	private ResultCallback requestListener = new FindNewFriendCallback(this);

	private void loadLikeCount() {
		CyroRio.getInstance().getUserService()
				.initMobileInfo(requestListener);
	}

	/**
	 * Page number is loaded users divided by six: with 12 loaded it asks for page 2. The flag lets
	 * onRestart send the request again if onStop cancels it.
	 */
	private void loadMoreUsers() {
		loadingUsers = true;
		CyroRio.getInstance()
				.getUserService()
				.getUserListRandom(requestListener,
						userList.size() / 6,
						6);
	}

	private void loadUserPage(int page) {
		CyroRio.getInstance().getUserService()
				.getUserListRandom(requestListener, page, 6);
	}

	/**
	 * The like is sent by user id, and the answer comes back through requestListener like every
	 * other request here.
	 */
	final void inputLikeUser(Integer userId) {
		CyroRio.getInstance().getUserService()
				.inputLikeUser(requestListener, userId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending photo and user-list requests are dropped once the page is no longer visible; a
		// dropped user list is asked for again in onRestart.
		CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
		// Requests are cancelled by tag, so every pending request with either tag is dropped, not
		// only this page's.
		CyroRio.getInstance().cancelRequests("getUserListRandom");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (loadingUsers) {
			loadMoreUsers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		localBroadcastManager.unregisterReceiver(receiver);
	}
}
