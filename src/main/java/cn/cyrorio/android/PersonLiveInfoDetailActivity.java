/*
 * Shows one live info post taken from the intent extra, binds it to the views, and then fetches a
 * fresh copy from the server. `onCreate` binds the intent's post at once when a cached reply
 * exists, then requests `getLiveInfo`. `requestCallback` handles the live info, comment, delete
 * and like replies by their result class. A new comment is shown in the list before the server
 * answers and is removed again if the server rejects it. `liveInfo` is the shared state: server
 * replies replace it, the click handlers read it, and `onPause` writes it back to the cache.
 */
package cn.cyrorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.adapter.CommentAdapter;
import cn.cyrorio.android.adapter.LikeUserAdapter;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CommentResult;
import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.LiveInfoResult;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AccountPrefs;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.util.ImageLoader2;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.util.UserNameSpan;
import cn.cyrorio.android.widget.CommentDialog;
import cn.cyrorio.android.widget.ConfirmDialog;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.MeasurableGridView;
import cn.cyrorio.android.widget.MeasurableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonLiveInfoDetailActivity extends MyFragmentActivity{
	
	private CustomToolBar toolBar;
	private ImageView userHeadView;
	private TextView usernameView;
	private ImageView deleteButton;
	private TextView timeView;
	private TextView contentView;
	private ImageView photoView;
	private LinearLayout likeCommentBarLayout;
	private LinearLayout likeCommentLayout;
	private LinearLayout likeLayout;
	private MeasurableGridView likeGridView;
	private LinearLayout commentLayout;
	private MeasurableListView commentListView;
	private ImageView itemDivider;
	private LinearLayout bottomBar;
	private TextView commentButton;
	private ImageView likeButton;
	
	CommentDialog commentDialog;
	ConfirmDialog loadingView;
	CommentAdapter commentAdapter;
	private LikeUserAdapter likeUserAdapter;
	
	/**
	 * The post on screen: it starts as the intent extra, a successful `getLiveInfo` reply replaces
	 * it, and the click handlers and `saveLiveInfoCache` read it.
	 */
	LiveInfo liveInfo;
	private int liveInfoId;
	private ApiRequest<LiveInfoResult> liveInfoRequest;
	private ApiRequest<BaseResult> deleteRequest;
	private ApiRequest<BaseResult> likeRequest;
	private ApiRequest<CommentResult> commentRequest;
	/**
	 * Kept after sending so that `addLocalComment` can build the local copy from the same values
	 * that went to the server.
	 */
	private LiveInfoCommentParam commentParam;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);		
		Intent intent = getIntent();
		// A null post or an id of 0 ends the screen before any layout is set, so no views exist on
		// those paths.
		if (intent.hasExtra("PERSON_LIVEINFO_DETAIL")) {
			liveInfo = (LiveInfo) intent.getSerializableExtra("PERSON_LIVEINFO_DETAIL");
			if(liveInfo == null) {
				finish();
				return;
			}
			liveInfoId = liveInfo.getId();
			if(liveInfoId == 0) {
				finish();
				return;
			}
		}
		setContentView(R.layout.person_liveinfo_detail);
		initToolbar();
		initViews();
		// The cache is checked before the network request so the screen shows content before the
		// reply arrives. Only the presence of a cache entry is used here; what gets bound is the
		// intent's post.
		loadCachedLiveInfo();
		requestLiveInfo();
	}
	
	private void initToolbar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_person_liveinfo_detail);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	private void initViews() {
		userHeadView = (ImageView) findViewById(R.id.liveinfo_user_head);
		userHeadView.setOnClickListener(clickListener);
		usernameView = (TextView) findViewById(R.id.liveinfo_username);
		deleteButton = (ImageView) findViewById(R.id.liveinfo_delete_btn);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setOnClickListener(clickListener);
		timeView = (TextView) findViewById(R.id.liveinfo_time_textview);
		contentView = (TextView) findViewById(R.id.liveinfo_content_textview);
		photoView = (ImageView) findViewById(R.id.liveinfo_photo_imageview);
		photoView.setOnClickListener(clickListener);
		likeCommentBarLayout = (LinearLayout) findViewById(R.id.liveinfo_like_comment_bar_layout);
		likeCommentBarLayout.setVisibility(View.GONE);
		likeCommentLayout = (LinearLayout) findViewById(R.id.liveinfo_like_comment_layout);
		likeLayout = (LinearLayout) findViewById(R.id.liveinfo_like_layout);
		likeGridView = (MeasurableGridView) findViewById(R.id.liveinfo_like_gridview);
		commentLayout = (LinearLayout) findViewById(R.id.liveinfo_comment_layout);
		commentListView = (MeasurableListView) findViewById(R.id.liveinfo_comment_listview);
		likeCommentLayout.setVisibility(View.GONE);
		likeLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.GONE);
		likeUserAdapter = new LikeUserAdapter(this);
		likeGridView.setAdapter(likeUserAdapter);
		commentAdapter = new CommentAdapter(this);
		commentListView.setAdapter(commentAdapter);
		itemDivider = (ImageView) findViewById(R.id.liveinfo_item_divider);
		itemDivider.setVisibility(View.GONE);
		
		bottomBar = (LinearLayout) findViewById(R.id.liveinfo_bottom_bar);
		commentButton = (TextView) findViewById(R.id.liveinfo_comment_bottom_btn);
		likeButton = (ImageView) findViewById(R.id.liveinfo_like_bottom_btn);
		commentButton.setOnClickListener(clickListener);
		likeButton.setOnClickListener(clickListener);
		
		// Inserting a local comment or deleting a failed one changes whether the like and comment
		// area should show, so visibility is recalculated on those two operations only.
		commentAdapter.setOnDataChangedListener(new BaseMyListAdapter.DataChanged() {
			
			@Override
			public void onDataChanged(MyCRUDOperation operation) {
				switch (operation) {
				case INSERT:
				case DELETE:
					refreshCommentVisibility();
					break;
				}
			}
		});
	}
	
	/**
	 * Does nothing when the post has no user. The owner sees the delete button and the grid of
	 * likers. Other users see the like button in its current state instead, and the likers grid
	 * stays hidden. The outer like and comment area is shown when it has something to show: likers
	 * (owner only) or at least one comment.
	 */
	final void bindLiveInfo() {
		if (liveInfo.getUser() != null) {
			String headPhotoUrl = liveInfo.getUser().getHeadPhoto();
			// The head image is requested at 40dp square; for example, at a density of 3 that is
			// 120 by 120 pixels.
			int headSize = AppUtil.dpToPx(this, 40.0F);
			ImageLoader2.displayImage(headPhotoUrl, userHeadView, R.drawable.transprency,
					R.drawable.blank_head, headSize, headSize);
			String nickname = liveInfo.getUser().getNickName();
			if (nickname != null) {
				SpannableString spannableString = new SpannableString(nickname);
				spannableString.setSpan(new UserNameSpan(this, nickname, liveInfo.getUserId()), 0,
						nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				usernameView.setText("");
				usernameView.append(spannableString);
				usernameView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				usernameView.setText("");
			}
			// Ownership decides both the delete button here and which visibility branch is taken
			// below.
			boolean isMyLiveInfo = AppUtil.isSelf(PersonLiveInfoDetailActivity.this, Integer.valueOf(liveInfo.getUserId()));
			if (isMyLiveInfo) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			String releaseTime = AppUtil.formatTime(liveInfo.getReleaseTime());
			timeView.setText(releaseTime);
			if(liveInfo.getContent() != null) {
				contentView.setText(liveInfo.getContent());
			} else {
				contentView.setText("");
			}
			String photoUrl = liveInfo.getPhotoUrl();
			if(photoUrl != null) {
				// reload only when the photo url changed
				if(photoView.getTag() == null || !photoView.getTag().equals(photoUrl)) {
					// The photo spans the screen less 60dp on each side. For example, a 1080px
					// screen at a density of 3 gives 1080 - 180 * 2 = 720px. Storing the URL in
					// the tag lets a rebind after the server reply skip reloading the same image.
					int width = AppUtil.getScreenWidth(this) - AppUtil.dpToPx(this, 60.0F) * 2;
					photoView.setMaxWidth(width);
					photoView.setMinimumWidth(width);
					photoView.setTag(photoUrl);
					ImageLoader2.displayImage(photoUrl, photoView, R.drawable.item_off,
							R.drawable.blank_head, width, 0);
				}
				photoView.setVisibility(View.VISIBLE);
			} else {
				photoView.setVisibility(View.GONE);
			}
			List<UserBase> likeUsers = liveInfo.getLikeUsers();
			List<LiveInfoComment> comments = liveInfo.getLiveInfoComments();
			if(isMyLiveInfo) {
				if(likeUsers != null && likeUsers.size()>0) {
					likeUserAdapter.setLikeUsers(likeUsers);
					likeLayout.setVisibility(View.VISIBLE);
					likeCommentLayout.setVisibility(View.VISIBLE);
					if(comments != null && comments.size()>0) {
						commentLayout.setVisibility(View.VISIBLE);
					} else {
						commentLayout.setVisibility(View.GONE);
					}
				} else {
					likeLayout.setVisibility(View.GONE);
					if(comments != null && comments.size()>0) {
						commentLayout.setVisibility(View.VISIBLE);
						likeCommentLayout.setVisibility(View.VISIBLE);
					} else {
						commentLayout.setVisibility(View.GONE);
						likeCommentLayout.setVisibility(View.GONE);
					}
				}
			} else {
				likeLayout.setVisibility(View.GONE);
				// "1" marks the post as liked by the current user, which is the same value
				// `toggleLike` flips.
				if("1".equals(liveInfo.getLikeStatus())) {
					likeButton.setBackgroundResource(R.drawable.liveinfo_like_on);
				} else {
					likeButton.setBackgroundResource(R.drawable.liveinfo_like_img);
				}
				if(comments != null && comments.size()>0) {
					commentLayout.setVisibility(View.VISIBLE);
					likeCommentLayout.setVisibility(View.VISIBLE);
				} else {
					commentLayout.setVisibility(View.GONE);
					likeCommentLayout.setVisibility(View.GONE);
				}
			}
			likeGridView.setFocusable(false);
			commentListView.setFocusable(false);
			// The comments and post id are handed to the adapter on every bind, so a server reply
			// replaces any locally inserted comment with the server's list.
			commentAdapter.setComments(comments);
			commentAdapter.setLiveInfoId(liveInfo.getId());
		}
	}
	
	/**
	 * Called after a comment is inserted or deleted. `isShown` is true only when the likers layout
	 * and all its ancestors are visible. With no comments and no shown likers, the whole area is
	 * hidden; otherwise the comment section and area are both shown.
	 */
	final void refreshCommentVisibility() {
		if(commentAdapter.getCount() == 0 && !likeLayout.isShown()) {
			likeCommentLayout.setVisibility(View.GONE);
		} else {
			commentLayout.setVisibility(View.VISIBLE);
			likeCommentLayout.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * The send button of the current dialog calls this. The parameter object is filled before the
	 * dialog is cleared, so clearing the text does not affect the request. `addLocalComment` runs
	 * last because it copies its fields from `commentParam`. Comment type 1 is the only type sent
	 * from this screen.
	 */
	final void submitComment() {
		commentParam = new LiveInfoCommentParam();
		commentParam.setLiveInfoId(liveInfo.getId());
		commentParam.setContent(commentDialog.getContent());
		commentParam.setCommentedUserId(liveInfo.getUserId());
		commentParam.setCommentedUserName(liveInfo.getUser() != null ? liveInfo.getUser().getNickName() : null);
		commentParam.setCommentType(1);
		requestInputComment(commentParam);
		commentDialog.clearContent();
		commentDialog.dismiss();
		addLocalComment();
	}
	
	// shows the submitted comment right away, before the server answers
	private void addLocalComment() {
		LiveInfoComment comment = new LiveInfoComment();
		comment.setLiveInfoId(commentParam.getLiveInfoId());
		comment.setUserId(AccountPrefs.getUserId(this));
		UserBase userBase = new UserBase();
		userBase.setNickName(AccountPrefs.getNickName(this));
		comment.setUser(userBase);
		comment.setContent(commentParam.getContent());
		comment.setCommentedUserId(commentParam.getCommentedUserId());
		comment.setCommentedUserName(commentParam.getCommentedUserName());
		comment.setCommentType(commentParam.getCommentType());
		// The local comment is appended at the end, which is why a failed reply removes the item
		// at `getCount() - 1`.
		commentAdapter.insertComment(commentAdapter.getCount(), comment);
		commentListView.setVisibility(View.VISIBLE);
		likeCommentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Flips only the local state and the button image; it is called after the server has confirmed
	 * a like request.
	 */
	final void toggleLike() {
		if("1".equals(liveInfo.getLikeStatus())) {
			liveInfo.setLikeStatus("0");
			likeButton.setBackgroundResource(R.drawable.liveinfo_like_img);
		} else {
			liveInfo.setLikeStatus("1");
			likeButton.setBackgroundResource(R.drawable.liveinfo_like_on);
		}
	}
	
	/**
	 * The click handler passes the post id as `userId`, which is sent under `id`, along with the
	 * current user's id and nickname.
	 */
	final void requestLikeLiveInfo(int userId, int likeUserId, String likeUserName) {
		// Each request object is created on first use and reused, with all of them sharing
		// `requestCallback`.
		if(likeRequest == null) {
			likeRequest = new ApiRequest<BaseResult>(this, requestCallback,
					BaseResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", userId);
		params.put("likedUserId", likeUserId);
		params.put("likedUserName", likeUserName);
		likeRequest.get("clickLikeLiveInfo", params);
	}
	
	private void requestInputComment(LiveInfoCommentParam param) {
		if(commentRequest == null) {
			commentRequest = new ApiRequest<CommentResult>(this, requestCallback,
					CommentResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("liveInfoComment", param);
		commentRequest.post("inputLiveInfoComment", params);
	}
	
	
	private void requestLiveInfo() {
		if(liveInfoRequest == null) {
			liveInfoRequest = new ApiRequest<LiveInfoResult>(this, requestCallback,
					LiveInfoResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", liveInfoId);
		liveInfoRequest.get("getLiveInfo", params);
	}
	
	private void requestDeleteLiveInfo(int liveInfoId) {
		if(deleteRequest == null) {
			deleteRequest = new ApiRequest<BaseResult>(this, requestCallback,
					BaseResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", liveInfoId);
		deleteRequest.get("deleteLiveInfo", params);
	}
	
	// shows the live info passed in the intent if a cached result exists
	private void loadCachedLiveInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", liveInfoId);
		LiveInfoResult result = ResultCache.loadCache(this, "getLiveInfo",
				params, LiveInfoResult.class);
		if (result != null) {
			bindLiveInfo();
		}
	}
	
	/**
	 * Wraps the current `liveInfo` in a result under the same `getLiveInfo` key and id that
	 * `loadCachedLiveInfo` looks up.
	 */
	private void saveLiveInfoCache() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", liveInfoId);
		LiveInfoResult result = new LiveInfoResult();
		result.setResult(liveInfo);
		ResultCache.saveCache(this, "getLiveInfo",
				params, result);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause means the next open of this post finds a cache entry and binds
		// immediately.
		saveLiveInfoCache();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only pending `getLiveInfo` requests are cancelled; delete, like and comment requests
		// still run.
		CyroRio.getInstance().cancelPendingRequests("getLiveInfo");
	}
	
	private ResultCallback requestCallback = new ResultCallback() {

		@Override
		public void onResponResult(Object result) {
			if (result == null || !(result instanceof BaseResult)) {
				return;
			}
			// `LiveInfoResult` and `CommentResult` must be tested before the plain `BaseResult`
			// branch. Every result reaching this point is a `BaseResult`, so the last branch would
			// otherwise catch them.
			if (result instanceof LiveInfoResult) {
				LiveInfoResult liveInfoResult = (LiveInfoResult) result;
				// A positive error number means success in these replies. Of the other values,
				// an expired token is acted on, and a failed comment is taken back.
				if (liveInfoResult.getErrorNo() > 0) {
					liveInfo = liveInfoResult.getResult();
					bindLiveInfo();
					return;
				}
				switch (liveInfoResult.getErrorNo()) {
				case BaseResult.ERROR_INVALID_TOKEN:
					Toast.makeText(PersonLiveInfoDetailActivity.this, "登录过期", Toast.LENGTH_SHORT).show();
					AppUtil.logout(getApplicationContext());
					startActivity(new Intent(PersonLiveInfoDetailActivity.this, LoginDialog.class));
					break;
				}
			} else if(result instanceof CommentResult) {
				CommentResult commentResult = (CommentResult) result;
				if(commentResult.getErrorNo() > 0) {
					// The comment is already in the list from `addLocalComment`, so success only
					// refreshes the adapter.
					commentAdapter.notifyDataSetChanged();
					return;
				}
				switch (commentResult.getErrorNo()) {
				case BaseResult.ERROR_INVALID_TOKEN:
					Toast.makeText(PersonLiveInfoDetailActivity.this, "登录过期", Toast.LENGTH_SHORT).show();
					AppUtil.logout(getApplicationContext());
					startActivity(new Intent(PersonLiveInfoDetailActivity.this, LoginDialog.class));
					break;
				default:
					// Any other failure takes back the comment shown when it was sent.
					Toast.makeText(PersonLiveInfoDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					commentAdapter.deleteComment(commentAdapter.getCount() - 1);
					break;
				}
			} else if(result instanceof BaseResult) {
				BaseResult baseResult = (BaseResult) result;
				if(baseResult.getErrorNo() > 0) {
					// Only the owner can delete and only others can like, so the owner's reply
					// confirms the deletion.
					if(liveInfo.getUserId() == AccountPrefs.getUserId(PersonLiveInfoDetailActivity.this)) {
						finish();
					} else {
						// A confirmed like from a non-owner flips the stored status and the button
						// image.
						toggleLike();
					}
					return;
				}
				switch (baseResult.getErrorNo()) {
				case BaseResult.ERROR_INVALID_TOKEN:
					Toast.makeText(PersonLiveInfoDetailActivity.this, "登录过期", Toast.LENGTH_SHORT).show();
					AppUtil.logout(getApplicationContext());
					startActivity(new Intent(PersonLiveInfoDetailActivity.this, LoginDialog.class));
					break;
				}
			}
		}
	
		@Override
		public void onStartRequest() {
		}
	
		@Override
		public void onRequestFailed(Throwable arg0) {
		}
	
		@Override
		public void onRequestFinished() {
		}
	};
	
	/**
	 * Every action except unknown ids first calls `checkLogin`, which opens the login screen and
	 * skips the action when no user is logged in.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		// opens the login screen when no user is logged in
		private boolean checkLogin() {
			boolean isLogin = AppUtil.isLoggedIn(PersonLiveInfoDetailActivity.this);
			if(!isLogin) {
				startActivity(new Intent(PersonLiveInfoDetailActivity.this, LoginDialog.class));
			}
			return isLogin;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.liveinfo_user_head:	
				case R.id.liveinfo_username:
					if(checkLogin()) {
						int userId2 = liveInfo.getUserId();
						// Tapping the owner's own head does nothing; only other users' profiles
						// are opened.
						if(userId2 != AccountPrefs.getUserId(PersonLiveInfoDetailActivity.this)) {
							Intent intent = new Intent(PersonLiveInfoDetailActivity.this, PersonalInfoActivity.class);
							intent.putExtra(AppUtil.EXTRA_USERID, userId2);
							startActivity(intent);
						}
					}
					break;
				case R.id.liveinfo_delete_btn:
					if(checkLogin()) {
						int liveInfoId = liveInfo.getId();
						requestDeleteLiveInfo(liveInfoId);
					}
					break;
				case R.id.liveinfo_comment_bottom_btn:
					if(checkLogin()) {
						// A new dialog is built on each tap, and its send button calls
						// `submitComment`, which reads the content from this latest dialog.
						commentDialog = new CommentDialog(PersonLiveInfoDetailActivity.this);
						commentDialog.getSendButton().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								submitComment();
							}
						});
						commentDialog.setCommentedUserName(liveInfo.getUser() != null ? liveInfo.getUser().getNickName() : null);
						commentDialog.show();
					}
					break;
				case R.id.liveinfo_like_bottom_btn:
					if(checkLogin()) {
						int userId = liveInfo.getUserId();
						int userId2 = AccountPrefs.getUserId(PersonLiveInfoDetailActivity.this);
						// Liking one's own post sends nothing.
						if(userId != userId2) {
							int liveInfoId = liveInfo.getId();
							String userName = AccountPrefs.getNickName(PersonLiveInfoDetailActivity.this);
							requestLikeLiveInfo(liveInfoId, userId2, userName);
						}
					}
					break;
				default:
					
					break;
			}
		}
	};

}
