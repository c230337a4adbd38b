/*
 * Binds each LiveInfo post to a list row showing the author's head photo, clickable nickname,
 * relative time, text, an optional photo, the like state, and nested like-head and comment lists.
 * Each call to getView creates a new ItemHandler that holds the row's position, its view and its
 * LiveInfo. That handler reacts to taps on the delete, like, comment, head and photo views. It
 * sends requests to the live info service through one ResultCallback and updates the row right
 * after issuing each request. Like changes are written into the LiveInfo itself and then redrawn
 * with notifyDataSetChanged.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.ShowPhotoActivity;
import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CommentBar;
import cn.cyrorio.android.widget.MeasurableGridView;
import cn.cyrorio.android.widget.MeasurableListView;
import cn.cyrorio.android.widget.PopupDialog;

import java.util.ArrayList;
import java.util.List;

public class LiveInfoAdapter extends MyBaseAdapter<LiveInfo> {

	public LiveInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled rows keep their inflated layout, so every child view below is looked up again
		// and fully rebound on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_liveinfo_item, parent, false);
		}
		ImageView userHeadImageView = ViewFinder.findView(convertView, R.id.liveinfo_user_head);
		TextView userNameTextView = ViewFinder.findView(convertView, R.id.liveinfo_username);
		ImageView deleteButton = ViewFinder.findView(convertView, R.id.liveinfo_delete_btn);
		TextView timeTextView = ViewFinder.findView(convertView, R.id.liveinfo_time_textview);
		TextView liveInfoContentTextView = ViewFinder.findView(convertView, R.id.liveinfo_content_textview);
		ImageView photoImageView = ViewFinder.findView(convertView, R.id.liveinfo_photo_imageview);
		ImageView likeButton = ViewFinder.findView(convertView, R.id.liveinfo_like_btn);
		ImageView commentButton = ViewFinder.findView(convertView, R.id.liveinfo_comment_btn);
		LinearLayout likeCommentLayout = ViewFinder.findView(convertView, R.id.liveinfo_like_comment_layout);
		LinearLayout likeLayout = ViewFinder.findView(convertView, R.id.liveinfo_like_layout);
		MeasurableGridView likeHeadGridView = ViewFinder.findView(convertView, R.id.liveinfo_like_gridview);
		MeasurableListView commentListView = ViewFinder.findView(convertView, R.id.liveinfo_comment_listview);
		LinearLayout commentLayout = ViewFinder.findView(convertView, R.id.liveinfo_comment_layout);
		
		// New child adapters are created on every bind, so a recycled row never keeps the previous
		// post's likes or comments. The like adapter starts with an empty list, so it has items
		// even when the post is null.
		LiveInfoLikeHeadAdapter likeHeadAdapter = new LiveInfoLikeHeadAdapter(context);
		likeHeadAdapter.setItems(new ArrayList<UserBase>());
		likeHeadGridView.setAdapter(likeHeadAdapter);
		LiveInfoCommentAdapter commentAdapter = new LiveInfoCommentAdapter(context);
		commentListView.setAdapter(commentAdapter);

		LiveInfo liveInfo = (LiveInfo) getItem(position);
		// The handler is built before the null check and reads the same item from the adapter in
		// its own constructor.
		ItemHandler handler = new ItemHandler(position, convertView);
		if (liveInfo != null) {
			
			String headPhotoUrl = ImageDisplayUtils.getThumbnailUrl(liveInfo.getUser().getHeadPhoto(), 0, 0);
			userHeadImageView.setTag(headPhotoUrl);
			ImageDisplayUtils.display(headPhotoUrl, userHeadImageView, R.drawable.blank_head, R.drawable.blank_head, headPhotoUrl);
			userHeadImageView.setOnClickListener(handler);

			
			String nickName = liveInfo.getUser().getNickName();
			if (nickName != null) {
				SpannableString nickNameSpan = new SpannableString(nickName);
				// The span covers the whole nickname and carries the author's id. Clearing the
				// text and then appending keeps the span in the TextView, and LinkMovementMethod
				// is what passes taps on to the span.
				nickNameSpan.setSpan(new UserClickableSpan(context, nickName, liveInfo.getUserId()), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				userNameTextView.setText("");
				userNameTextView.append(nickNameSpan);
				userNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				userNameTextView.setText("");
			}
			// Only the post's author sees the delete button. The listener is attached either way,
			// but a GONE view receives no clicks.
			boolean isCurrentUser = AppUtils.isCurrentUser(context, liveInfo.getUserId());
			if (isCurrentUser) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			deleteButton.setOnClickListener(handler);
			
			timeTextView.setText(AppUtils.formatRelativeTime(liveInfo.getReleaseTime()));
			
			if (liveInfo.getContent() != null) {
				liveInfoContentTextView.setText(liveInfo.getContent());
			} else {
				liveInfoContentTextView.setText("");
			}
			
			String photoUrl = liveInfo.getPhotoUrl();
			if (photoUrl != null) {
				// The image is only reloaded when the tag differs from the photo URL, which avoids
				// redundant loads when a row is rebound.
				if (photoImageView.getTag() == null || !photoImageView.getTag().equals(photoUrl)) {
					// The width is the screen width minus 60dp on each side, and the height is
					// width/9*16 using integer division. For example, a 1080px screen at density 3
					// gives 1080-360=720, then 720/9=80, then 80*16=1280.
					int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 60) * 2;
					int height = width/9*16;
					photoImageView.setMaxWidth(width);
					photoImageView.setMinimumWidth(width);
					photoImageView.setMaxHeight(height);
					String thumbnailUrl = ImageDisplayUtils.getThumbnailUrl(photoUrl, 2, 0);
					photoImageView.setTag(thumbnailUrl);
					ImageDisplayUtils.display(thumbnailUrl, photoImageView, R.drawable.blank_photo, R.drawable.blank_photo, thumbnailUrl, width, height);
				}
				photoImageView.setVisibility(View.VISIBLE);
			} else {
				photoImageView.setVisibility(View.GONE);
			}
			photoImageView.setOnClickListener(handler);
			
			List<UserBase> likeUsers = liveInfo.getLikeUsers();
			List<LiveInfoComment> comments = liveInfo.getLiveInfoComments();
			
			// A null comment list becomes an empty one, so the size checks below need no null
			// tests.
			if (comments == null) comments = new ArrayList<LiveInfoComment>();
			
			// Only the exact string "1" counts as liked; any other value, including null, shows
			// the off icon.
			if ("1".equals(liveInfo.getLikeStatus())) {
				likeButton.setBackgroundResource(R.drawable.liveinfo_like_on);
			} else {
				likeButton.setBackgroundResource(R.drawable.liveinfo_like_off);
			}
			
			
			
			likeHeadAdapter.setItems(likeUsers);
			
			// Like heads are shown only on the viewer's own post, and only if it has at least one
			// like. The outer container is visible whenever either section is. For example, one's
			// own post with 2 likes and 0 comments shows the likes and the container, while
			// someone else's post with 3 likes and 0 comments hides everything.
			if (isCurrentUser) {
				if (likeUsers != null && likeUsers.size() > 0) 	{
					likeLayout.setVisibility(View.VISIBLE);
					likeCommentLayout.setVisibility(View.VISIBLE);
					if (comments.size() > 0) {
						commentLayout.setVisibility(View.VISIBLE);
					} else {
						commentLayout.setVisibility(View.GONE);
					}
				} else {
					likeLayout.setVisibility(View.GONE);
					if (comments.size() > 0) {
						commentLayout.setVisibility(View.VISIBLE);
						likeCommentLayout.setVisibility(View.VISIBLE);
					} else {
						commentLayout.setVisibility(View.GONE);
						likeCommentLayout.setVisibility(View.GONE);
					}
				}
			} else {
				likeLayout.setVisibility(View.GONE);
				if (comments.size() > 0) {
					commentLayout.setVisibility(View.VISIBLE);
					likeCommentLayout.setVisibility(View.VISIBLE);
				} else {
					commentLayout.setVisibility(View.GONE);
					likeCommentLayout.setVisibility(View.GONE);
				}
			}
			
			likeButton.setOnClickListener(handler);
			commentButton.setOnClickListener(handler);
			
			// The nested grid and list are made non-focusable so they do not take focus away from
			// the enclosing row.
			likeHeadGridView.setFocusable(false);
			commentListView.setFocusable(false);

			commentAdapter.setItems(comments);
			commentAdapter.setLiveInfoId(liveInfo.getId());
			// The comment adapter receives the post id for its replies and a CommentListener built
			// around this adapter.
			commentAdapter.setListener(new LiveInfoDataChangeListener(this));
		}
		return convertView;
	}


	// Handles the clicks and service calls of one live info item
	class ItemHandler implements View.OnClickListener {
		/**
		 * These fields are captured per bind; deleteDialog and commentBar are created lazily on
		 * the first tap and then reused by this handler.
		 */
		int position;
		LiveInfo liveInfo;
		View convertView;
		PopupDialog deleteDialog;
		final LiveInfoAdapter adapter = LiveInfoAdapter.this;
		private CommentBar commentBar;
		private LiveInfoCommentParam commentParam;
		/**
		 * One callback instance receives the results of the delete, like and comment requests made
		 * by this handler.
		 */
		private ResultCallback serviceListener = new LiveInfoResultCallback(this);
		
		ItemHandler(int position, View convertView) {
			this.position = position;
			this.convertView = convertView;
			liveInfo = (LiveInfo) getItem(position);
		}
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.liveinfo_delete_btn) {
				// The dialog is created on the first delete tap only; its listener receives this
				// handler.
				if (deleteDialog == null) {
					deleteDialog = new PopupDialog(context, "确定删除吗？", "取消", "删除", new LiveInfoDialogListener(this));
				}
				deleteDialog.showAtLocation(v, Gravity.CENTER, 0, 0);	
			}
			else if (v.getId() == R.id.liveinfo_like_btn){
				// The request carries the post id and the author's id and nickname. The local
				// toggle then flips the state this request was based on.
				likeLiveInfo(liveInfo.getId(), liveInfo.getUserId(), liveInfo.getUser().getNickName());
				toggleLike();
			}
			else if (v.getId() == R.id.liveinfo_comment_btn){
				if (commentBar == null) {
					commentBar = new CommentBar(context);
					commentBar.setSendClickListener(new LiveInfoCommentSendListener(this));
				}
				commentBar.showAtBottom(v);
			}
			else if (v.getId() == R.id.liveinfo_user_head){
				// The profile screen receives a minimal UserBase holding only the author's id and
				// nickname.
				UserBase user = new UserBase();
				user.setId(liveInfo.getUserId());
				user.setNickName(liveInfo.getUser().getNickName());
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("PERSON_CENTER_USER", user);
				context.startActivity(intent);
			}
			else if (v.getId() == R.id.liveinfo_photo_imageview){
				Intent intent = new Intent(context, ShowPhotoActivity.class);
				intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_URL, liveInfo.getPhotoUrl());
				context.startActivity(intent);
			}
		}
		
		/**
		 * This assumes commentBar exists, which is the case only after the comment button has been
		 * tapped. Type 1 marks a direct comment on the post, which the comment adapter renders as
		 * "name : text". The bar's text is read into commentParam before clearText, and
		 * appendComment reads commentParam, so it must run last.
		 */
		final void submitComment() {
			commentParam = new LiveInfoCommentParam();
			
			commentParam.setLiveInfoId(liveInfo.getId());
			commentParam.setContent(commentBar.getText());
			commentParam.setCommentedUserId(liveInfo.getUserId());
			commentParam.setCommentedUserName(liveInfo.getUser().getNickName());
			commentParam.setCommentType(1);
			
			sendComment(commentParam);
			commentBar.clearText();
			commentBar.dismiss();
			appendComment();
		}
		
		/**
		 * Builds a local copy of the sent comment using the current user's id and name from
		 * UserPrefs, appends it at the end of the row's comment list, and makes that list and its
		 * container visible.
		 */
		private void appendComment() {
			LiveInfoComment comment = new LiveInfoComment();
			comment.setLiveInfoId(commentParam.getLiveInfoId());
			comment.setUserId(UserPrefs.getUserId(context));
			
			UserBase currentUser = new UserBase();
			currentUser.setNickName(UserPrefs.getUserName(context));
			comment.setUser(currentUser);
			
			comment.setContent(commentParam.getContent());
			comment.setCommentedUserId(commentParam.getCommentedUserId());
			comment.setCommentedUserName(commentParam.getCommentedUserName());
			comment.setCommentType(commentParam.getCommentType());
			MeasurableListView commentListView =  ViewFinder.findView(convertView, R.id.liveinfo_comment_listview);
			LiveInfoCommentAdapter commentAdapter = (LiveInfoCommentAdapter)commentListView.getAdapter();
			commentAdapter.addItem(commentAdapter.getCount(), comment);
			
			commentListView.setVisibility(View.VISIBLE);
			LinearLayout likeCommentLayout = ViewFinder.findView(convertView, R.id.liveinfo_like_comment_layout);
			likeCommentLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Flips likeStatus between "1" and "0" and swaps the icon. Like heads are edited only on
		 * the viewer's own post, since only there are they shown.
		 */
		final void toggleLike() {
			
			boolean isCurrentUser = AppUtils.isCurrentUser(context, liveInfo.getUserId());
			MeasurableGridView likeHeadGridView =  ViewFinder.findView(convertView, R.id.liveinfo_like_gridview);
			LiveInfoLikeHeadAdapter likeHeadAdapter = (LiveInfoLikeHeadAdapter)likeHeadGridView.getAdapter();
			ImageView likeButton = ViewFinder.findView(convertView, R.id.liveinfo_like_btn);
			if ("1".equals(liveInfo.getLikeStatus())) {
				liveInfo.setLikeStatus("0");
				likeButton.setBackgroundResource(R.drawable.liveinfo_like_off);
				if (isCurrentUser) {
					List<UserBase> likeUsers = likeHeadAdapter.getItems();
					// This removes the first head whose id equals the post author's id, who on
					// one's own post is the viewer. The break stops iteration immediately after
					// removing from the list being looped over.
					for (UserBase user : likeUsers) {
						if (user.getId() == liveInfo.getUserId()) {
							likeUsers.remove(user);
							break;
						}
					}
					likeHeadAdapter.setItems(likeUsers);
				}
			} else {
				liveInfo.setLikeStatus("1");
				likeButton.setBackgroundResource(R.drawable.liveinfo_like_on);
				// The viewer's head, id and name from UserPrefs are appended as the last like
				// head.
				if (isCurrentUser) {
					UserBase currentUser = new UserBase();
					currentUser.setHeadPhoto(UserPrefs.getHeadPhoto(context));
					currentUser.setId(UserPrefs.getUserId(context));
					currentUser.setNickName(UserPrefs.getUserName(context));
					likeHeadAdapter.addItem(likeHeadAdapter.getCount(), currentUser);
				}
			}
			
			notifyDataSetChanged();
		}
		
		void deleteLiveInfo(int liveInfoId) {
			// Asks the live info service to delete the post with the given id, reporting the
			// result to serviceListener.
			CyroRio.getInstance().getLiveInfoService().deleteLiveInfo(serviceListener, liveInfoId);
		}
		
		private void likeLiveInfo(int liveInfoId, int userId, String nickName) {
			CyroRio.getInstance().getLiveInfoService().clickLikeLiveInfo(serviceListener, liveInfoId, userId, nickName);
		}
		
		private void sendComment(LiveInfoCommentParam commentParam) {
			CyroRio.getInstance().getLiveInfoService().inputLiveInfoComment(serviceListener, commentParam);
		}
    }
}
