/*
 * Adapter for the comments on a hot-spot news item. Each row shows the commenter's head photo,
 * clickable name and relative time, and for types 1 and 2 also a like toggle with its count and
 * the comment text. A CommentClickListener made per bind holds the row's comment and view and
 * routes clicks by view id to open the person center, toggle a like, or delete or reply. Network
 * results go to a NewsCommentCallback, and addComment inserts a locally built comment at the top.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CommentBar;
import cn.cyrorio.android.widget.PopupDialog;

public class HotSpotCommentAdapter extends MyBaseAdapter<HotSpotComment> {
	
	public HotSpotCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotspot_comment_item, parent, false);
		}
		ImageView headView = ViewFinder.findView(convertView, R.id.comment_user_head);
		TextView usernameView = ViewFinder.findView(convertView, R.id.comment_username);
		ImageView likeImageView = ViewFinder.findView(convertView, R.id.comment_like_imageview);
		TextView likeCountView = ViewFinder.findView(convertView, R.id.comment_like_count_textview);
		ImageView commentOrDeleteView = ViewFinder.findView(convertView, R.id.comment_or_delete_imageview);
		TextView releaseTimeView = ViewFinder.findView(convertView, R.id.comment_time_textview);
		TextView contentView = ViewFinder.findView(convertView, R.id.comment_content_textview);
		
		HotSpotComment cmt = (HotSpotComment) getItem(position);
		// The listener is built before the null check. It captures the comment and this row view
		// so the like handler can update the row's count text.
		CommentClickListener listener = new CommentClickListener(position, convertView);
		if (cmt != null) {
			//评论者头像
			String headPhoto = null;
			// headPhoto stays null when the comment has no nested user, and that null is passed on
			// to getThumbnailUrl.
			if (cmt.getUser() != null) {
				headPhoto = cmt.getUser().getHeadPhoto();
			}
			String thumbUrl = ImageDisplayUtils.getThumbnailUrl(headPhoto, 0, 0);
			headView.setTag(thumbUrl);
			ImageDisplayUtils.display(thumbUrl, headView, R.drawable.blank_head, R.drawable.blank_head, thumbUrl);
			headView.setOnClickListener(listener);
			
			//评论者昵称
			String userName = null;
			if (cmt.getUser() != null) {
				userName = cmt.getUser().getNickName();
			}
			if (userName != null) {
				SpannableString name = new SpannableString(userName);
				// The span uses the comment's own userId, not the nested user's id.
				name.setSpan(new UserClickableSpan(context, userName, cmt.getUserId()), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The view is cleared before appending because a recycled row may still hold the
				// previous name.
				usernameView.setText("");
				usernameView.append(name);
				usernameView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				usernameView.setText("");
			}
			//时间
			releaseTimeView.setText(AppUtils.formatRelativeTime(cmt.getReleaseTime()));
			// Only types 1 (comment) and 2 (reply) get like controls and text. Any other type gets
			// blank content.
			int commentType = cmt.getCommentType();
			if (commentType == 1 || commentType == 2) {//评论或者回复评论
				likeCountView.setText(""+cmt.getLikeCount());
				likeImageView.setOnClickListener(listener);
				// A likeStatus of 1 means liked and shows a filled icon with a blue count. Any
				// other value shows the unliked look.
				if (cmt.getLikeStatus() == 1) {
					likeImageView.setBackgroundResource(R.drawable.like_on);
					likeCountView.setTextColor(context.getResources().getColor(R.color.theme_blue));
				} else {
					likeImageView.setBackgroundResource(R.drawable.like_off);
					likeCountView.setTextColor(context.getResources().getColor(R.color.tab_grey));
				}
				commentOrDeleteView.setVisibility(View.GONE);
				//自己的评论显示删除，否则显示回复
				if (AppUtils.isCurrentUser(context, cmt.getUserId())) {
					commentOrDeleteView.setBackgroundResource(R.drawable.delete_btn_selector);
				} else {
					commentOrDeleteView.setBackgroundResource(R.drawable.comment_btn_selector);
				}
				commentOrDeleteView.setOnClickListener(listener);
				
				String content = cmt.getContent();
				if (content != null) {
					if (commentType == 1) {
						contentView.setText(content);
					} else {
						// Reply text is built as "回复 " + the clickable target name + " : " + the
						// content. Without a target name, only the prefix and the content remain.
						contentView.setText("回复 ");
						String cmtName = cmt.getCommentedUserName();
						if (cmtName != null) {
							SpannableString name = new SpannableString(cmtName);
							name.setSpan(new UserClickableSpan(context, cmtName, cmt.getCommentedUserId()), 0, cmtName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							contentView.append(name);
						}
						contentView.append(" : " + content);
						contentView.setText(contentView.getText());
						// This makes the clickable name spans in the reply respond to taps.
						contentView.setMovementMethod(LinkMovementMethod.getInstance());
					}						
					
				} else {
					contentView.setText("");
				}
			} else {
				contentView.setText("");
			}
			// A tap on the text goes to the listener's delete-or-reply branch.
			contentView.setOnClickListener(listener);
		}
		return convertView;
	}
	
	class CommentClickListener implements View.OnClickListener {
		int position;
		final HotSpotCommentAdapter adapter = HotSpotCommentAdapter.this;
		/**
		 * Shared result callback for the like, delete and reply requests from this row.
		 * ResultCallback's onTaskResult receives a tag per task.
		 */
		private ResultCallback callback = new NewsCommentCallback(this);
		CommentBar commentBar;
		PopupDialog deleteDialog;
		HotSpotCommentParam commentParam;
		private View itemView;
		HotSpotComment comment;
		
		CommentClickListener(int position, View itemView) {
			this.position = position;
			this.itemView = itemView;
			// The comment is captured once per bind, and the like branch below changes this object
			// directly.
			comment = (HotSpotComment) getItem(position);
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.comment_user_head) {
				// A minimal UserBase with only the id and nickname is passed on. The nickname
				// comes from the nested user, which must be non-null here.
				UserBase user = new UserBase();
				user.setId(comment.getUserId());
				user.setNickName(comment.getUser().getNickName());
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("PERSON_CENTER_USER", user);
				context.startActivity(intent);
			} else if (v.getId() == R.id.comment_like_imageview) {
				// The request is sent first, then the icon, the count and the comment's fields are
				// flipped without waiting for the callback. A liked comment with a count of 5
				// becomes unliked with 4.
				likeComment(comment.getId(), comment.getNewsId(), comment.getUserId(), comment.getUser().getNickName());
				int likeStatus = comment.getLikeStatus();
				// The count view is looked up in the captured row view, because v is the like icon
				// itself.
				TextView likeCountView = ViewFinder.findView(itemView, R.id.comment_like_count_textview);
				if (likeStatus == 1) {//取消
					v.setBackgroundResource(R.drawable.like_off);
					likeCountView.setTextColor(context.getResources().getColor(R.color.tab_grey));
					likeCountView.setText(""+(comment.getLikeCount() - 1));
					comment.setLikeCount(comment.getLikeCount() - 1);
					comment.setLikeStatus(0);
				} else {//点赞
					v.setBackgroundResource(R.drawable.like_on);
					likeCountView.setTextColor(context.getResources().getColor(R.color.theme_blue));
					likeCountView.setText(""+(comment.getLikeCount() + 1));
					comment.setLikeCount(comment.getLikeCount() + 1);
					comment.setLikeStatus(1);
				}
			} else if (v.getId() == R.id.comment_content_textview) {
				//删除留言
				if (AppUtils.isCurrentUser(context, comment.getUserId())) {
					// The dialog is created once per listener and given a
					// DeleteCommentDialogListener with this as its back-reference.
					if (deleteDialog == null) {
						deleteDialog = new PopupDialog(context, "确定删除吗？", "取消", "删除", new DeleteCommentDialogListener(this));
					}
					deleteDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
					
				} else {//回复
					// The reply bar is built once per listener. Its hint names the commenter when
					// a nickname exists, and sending goes to a ReplyClickListener.
					if (commentBar == null) {
						commentBar = new CommentBar(context);
						commentBar.setSendClickListener(new ReplyClickListener(this));
						if (comment.getUser().getNickName() != null) {
							commentBar.setHint("回复  " + comment.getUser().getNickName());
						}
					}
					commentBar.showAtBottom(v);
				}
			}
		}
		/** 将平台返回的评论结果加到第0个 */
		final void addComment(HotSpotCommentParam param, int commentId) {
			// The comment is built from the request param, the server's comment id and the current
			// user's stored prefs. It is stamped with the current time and inserted at position 0
			// so it shows first.
			HotSpotComment cmt = new HotSpotComment();
			cmt.setId(commentId);
			cmt.setNewsId(param.getNewsId());
			cmt.setUserId(UserPrefs.getUserId(context));
			UserBase user = new UserBase();
			user.setId(UserPrefs.getUserId(context));
			user.setNickName(UserPrefs.getUserName(context));
			user.setHeadPhoto(UserPrefs.getHeadPhoto(context));
			cmt.setUser(user);
			cmt.setCommentedUserId(param.getCommentedUserId());
			cmt.setCommentedUserName(param.getCommentedUserName());
			cmt.setContent(param.getContent());
			cmt.setCommentType(param.getCommentType());
			cmt.setReleaseTime(AppUtils.getCurrentTime());
			
			HotSpotCommentAdapter.this.addItem(0, cmt);
		}
		/** 点赞/取消 */
		private void likeComment(int commentId, int hotspotId, int userId, String nickName) {
			// The request sends the comment, news and commenter ids plus the commenter's nickname.
			CyroRio.getInstance().getNewsService().clickLikeNewsComment(callback, commentId, hotspotId, userId, nickName);
		}
		
		void deleteComment(Integer commentId) {
			CyroRio.getInstance().getNewsService().deleteNewsComment(callback, commentId);
		}
		
		void replyComment(HotSpotCommentParam param) {
			// Replies use the same callback as likes and deletes.
			CyroRio.getInstance().getNewsService().inputNewsComment(callback, param);
		}
		
	}
}
