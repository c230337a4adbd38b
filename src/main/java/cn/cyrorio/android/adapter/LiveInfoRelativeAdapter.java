/*
 * Lists the comments, replies and likes left on the user's posts. Each bind fills the head image,
 * name, time, text, action button and source post line from one LiveInfoComment, and it attaches a
 * new click listener for that row. Tapping the head opens the commenter's person page, and tapping
 * the source line opens the post detail. Tapping the action button deletes the comment if the
 * current user wrote it; otherwise it opens a reply bar, whose send builds a type 2 reply. Delete
 * and reply requests report to one callback per listener.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.PersonLiveInfoDetailActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CommentBar;

public class LiveInfoRelativeAdapter extends MyBaseAdapter<LiveInfoComment> {

	public LiveInfoRelativeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int location, View view, ViewGroup group) {

		if (view == null) {
			// A recycled row view is reused when the list offers one; fields set only in some
			// branches below can still hold another row's values.
			view = inflater.inflate(R.layout.person_liveinfo_relative_item, group, false);
		}

		ImageView headImageView = ViewFinder.findView(view, R.id.comment_user_head);
		TextView usernameTextView = ViewFinder.findView(view, R.id.comment_username);
		ImageView actionButton = ViewFinder.findView(view, R.id.comment_or_delete_imageview);
		TextView timeTextView = ViewFinder.findView(view, R.id.comment_time_textview);
		TextView commentTextView = ViewFinder.findView(view, R.id.comment_content_textview);
		TextView comefromTextView = ViewFinder.findView(view, R.id.comment_title_textview);

		LiveInfoComment comment = (LiveInfoComment) getItem(location);
		// A new listener is made on every bind, so it holds this row's position and comment even
		// when the view was recycled from another row.
		CommentClickListener clickListener = new CommentClickListener(location);
		if (comment != null) {
			// When the comment has no user, a null photo is passed on. The thumbnail URL is also
			// stored as the view's tag.
			String headUrl = ImageDisplayUtils.getThumbnailUrl(comment.getUser()!=null?comment.getUser().getHeadPhoto():null, 0, 0);
			headImageView.setTag(headUrl);
			ImageDisplayUtils.display(headUrl, headImageView, R.drawable.transprency, R.drawable.blank_head,
					headUrl);
			headImageView.setOnClickListener(clickListener);

			String username = null;
			if (comment.getUser() != null) {
				username = comment.getUser().getNickName();
			}
			// The nickname becomes a clickable span carrying the user's id. LinkMovementMethod is
			// needed for the span to receive taps. When there is no nickname the field is cleared,
			// so a recycled row shows no stale name.
			if (username != null) {
				SpannableString spannableString = new SpannableString(username);
				spannableString.setSpan(new UserClickableSpan(context, username, comment.getUser().getId()), 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				usernameTextView.setText("");
				usernameTextView.append(spannableString);
				usernameTextView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				usernameTextView.setText("");
			}
			timeTextView.setText(AppUtils.formatRelativeTime(comment.getReleaseTime()));
			String commentContent = comment.getContent();
			// Types 1 and 2 are text comments. The button shows delete for the current user's own
			// comment and comment otherwise. onClick makes the same check, so the icon and the
			// action always match.
			if (comment.getCommentType() == 1 || comment.getCommentType() == 2) {
				if (AppUtils.isCurrentUser(context, comment.getUserId())) {
					actionButton.setBackgroundResource(R.drawable.delete_btn_selector);
				} else {
					actionButton.setBackgroundResource(R.drawable.comment_btn_selector);
				}

				// The button is made visible again because type 3 hides it and views are recycled.
				actionButton.setVisibility(View.VISIBLE);
				if (commentContent != null) {
					if (comment.getCommentType() == 1) {
						commentTextView.setText(commentContent);
					} else if (comment.getCommentType() == 2) {
						// A type 2 row reads "回复 <name> :<content>". The clickable name and id
						// come from the signed-in user in UserPrefs, not from the comment's
						// author.
						String userName = UserPrefs.getUserName(context);
						SpannableString spannableString = new SpannableString(userName);
						spannableString.setSpan(new UserClickableSpan(context, userName, UserPrefs
								.getUserId(context)), 0, userName.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						commentTextView.setText("回复 ");
						commentTextView.append(spannableString);
						commentTextView.append(" :" + commentContent);
						commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
						commentTextView.setText(commentTextView.getText());
					}
				} else {
					commentTextView.setText("");
				}
			} else if (comment.getCommentType() == 3) {
				actionButton.setVisibility(View.GONE);
				commentTextView.setText("赞了我的动态");
			}

			actionButton.setOnClickListener(clickListener);

			// The source line shows the post's content and is tappable only when that content is
			// present; otherwise it is hidden.
			String comeFrom = comment.getLiveInfo().getContent();
			if (comeFrom != null) {
				comefromTextView.setText(comeFrom);
				comefromTextView.setVisibility(View.VISIBLE);
				comefromTextView.setOnClickListener(clickListener);
			} else {
				comefromTextView.setText("");
				comefromTextView.setVisibility(View.GONE);
			}

		}

		return view;
	}

	/**
	 * Handles taps for one row. The position and comment are captured when the row is bound. The
	 * reply bar is created on the first reply tap and kept, and a new parameter object is built
	 * for each send.
	 */
	class CommentClickListener implements View.OnClickListener {

		int position;
		private LiveInfoComment comment;
		private CommentBar commentBar;
		private LiveInfoCommentParam commentParam;
		final LiveInfoRelativeAdapter adapter = LiveInfoRelativeAdapter.this;

		/**
		 * One callback per listener receives both the delete and the reply results.
		 */
		private ResultCallback callback = new LiveInfoRelativeResultCallback(this);

		CommentClickListener(int position) {
			this.position = position;
			this.comment = (LiveInfoComment) getItem(position);
		}

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.comment_user_head) {
				// The person page gets only id and nickname; a comment without its user passes no
				// nickname.
				UserBase user = new UserBase();
				// The person page gets only an id and a nickname.
				user.setId(comment.getUserId());
				user.setNickName(comment.getUser()!=null?comment.getUser().getNickName():null);
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("PERSON_CENTER_USER", user);
				context.startActivity(intent);
			} else if (view.getId() == R.id.comment_or_delete_imageview) {
				// An own comment is deleted at once, with no confirmation step; any other comment
				// opens the reply bar under the tapped view.
				if (AppUtils.isCurrentUser(context, comment.getUserId())) {
					deleteComment(comment.getId());
				} else {
					if (commentBar == null) {
						// The bar and its send listener are created only once per listener, so
						// later taps reuse the same bar.
						commentBar = new CommentBar(context);
						commentBar.setSendClickListener(new LiveInfoRelativeReplySendListener(this));
					}
					commentBar.showAtBottom(view);
				}
			} else if (view.getId() == R.id.comment_title_textview) {
				Intent intent = new Intent(context, PersonLiveInfoDetailActivity.class);
				// The detail page receives a new LiveInfo that copies only the id, content and
				// like status of the comment's post.
				LiveInfo liveInfo = new LiveInfo();
				liveInfo.setId(comment.getLiveInfo().getId());
				liveInfo.setContent(comment.getLiveInfo().getContent());
				liveInfo.setLikeStatus(comment.getLiveInfo().getLikeStatus());
				intent.putExtra("PERSON_LIVEINFO_DETAIL", liveInfo);
				context.startActivity(intent);
			}

		}

		/**
		 * Builds a type 2 reply to this comment's author, linked to the comment by
		 * relativeCommentId, with the bar's current text. The text must be read before clearText,
		 * or the reply would be sent empty. After sending, the bar is cleared and closed.
		 */
		final void submitComment() {
			commentParam = new LiveInfoCommentParam();
			commentParam.setLiveInfoId(comment.getLiveInfo().getId());
			commentParam.setContent(commentBar.getText());
			commentParam.setCommentedUserId(comment.getUserId());
			commentParam.setCommentedUserName(comment.getUser()!=null?comment.getUser().getNickName():null);
			commentParam.setCommentType(2);
			commentParam.setRelativeCommentId(comment.getId());
			sendComment(commentParam);
			commentBar.clearText();
			commentBar.dismiss();
		}

		/**
		 * Sends the comment id to the live info service, which reports back to this listener's
		 * callback.
		 */
		private void deleteComment(int id) {
			CyroRio.getInstance().getLiveInfoService().deleteLiveInfoComment(callback, id);
		}

		private void sendComment(LiveInfoCommentParam param) {
			CyroRio.getInstance().getLiveInfoService().inputLiveInfoComment(callback, param);
		}
	}
}
