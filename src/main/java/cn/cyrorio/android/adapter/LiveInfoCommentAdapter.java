/*
 * Renders the comments under one live info post as single lines of text and handles taps on them.
 * A type 1 comment reads "name : text"; any other type reads as a reply, with a second clickable
 * name for the user being answered. Tapping someone else's comment opens a CommentBar to reply to
 * it, while tapping one's own comment opens a delete dialog. Replies are sent to the live info
 * service and appended to this adapter at once. The owning adapter sets liveInfoId and listener
 * after setItems.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CommentBar;
import cn.cyrorio.android.widget.PopupDialog;
import cn.cyrorio.android.widget.TextViewFixTouchConsume;

public class LiveInfoCommentAdapter extends MyBaseAdapter<LiveInfoComment> {
	CommentListener listener;
	/**
	 * This is the post id copied into every reply's parameters, so it must be set before a reply
	 * is submitted.
	 */
	int liveInfoId;

	public LiveInfoCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_liveinfo_comment_item, parent, false);
		}

		LinearLayout commentLayout = ViewFinder.findView(convertView, R.id.liveinfo_comment_layout);
		TextView liveInfoCommentTextView = ViewFinder.findView(convertView, R.id.liveinfo_comment_textview);

		LiveInfoComment comment = (LiveInfoComment) getItem(position);
		CommentHandler handler = new CommentHandler(position);
		if (comment != null) {
			
			String commentNote = comment.getContent();
			
			String commentUserName = comment.getUser().getNickName();
			// The text is cleared first because recycled rows keep their old content; the name
			// span is added only when the nickname is non-null.
			liveInfoCommentTextView.setText(""); 
			if (commentUserName != null) {
				SpannableString commentUserNameSpan = new SpannableString(commentUserName);
				commentUserNameSpan.setSpan(new UserClickableSpan(context, commentUserName, comment.getUserId()), 0, commentUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				liveInfoCommentTextView.append(commentUserNameSpan);
			}
			
			if (commentNote != null) {
				if (comment.getCommentType() == 1) {
					liveInfoCommentTextView.append(" : " + commentNote);
				} else {
					// A reply renders as "A 回复 B : text", where both names are separate clickable
					// spans carrying their own user ids.
					String commentedUserName = comment.getCommentedUserName();
					SpannableString commentedUserNameSpan = new SpannableString(commentedUserName);
					commentedUserNameSpan.setSpan(new UserClickableSpan(context, commentedUserName, comment.getCommentedUserId()), 0, commentedUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					liveInfoCommentTextView.append(" 回复 ");
					liveInfoCommentTextView.append(commentedUserNameSpan);
					liveInfoCommentTextView.append(" : " + commentNote);
				}
			} else {
				// A null comment body clears the whole line, including the name appended above.
				liveInfoCommentTextView.setText("");
			}
			liveInfoCommentTextView.setText(liveInfoCommentTextView.getText());
			// The clickable-span movement method is what makes taps on the name spans reach their
			// UserClickableSpan.
			liveInfoCommentTextView.setMovementMethod(TextViewFixTouchConsume.ClickableSpanMovementMethod.getSharedInstance());

			commentLayout.setOnClickListener(handler);
		}
		return convertView;
	}
	
	public void setLiveInfoId(int liveInfoId) {
		this.liveInfoId = liveInfoId;
	}
	
	public void setListener(CommentListener listener) {
		this.listener = listener;
	}
	
	public interface CommentListener {
		void onCommentChanged();
	}
	
	class CommentHandler implements View.OnClickListener {
		int position;
		LiveInfoComment comment;
		private CommentBar commentBar;
		private LiveInfoCommentParam commentParam;
		private ResultCallback serviceListener = new LiveInfoCommentResultCallback(this);
		PopupDialog deleteDialog;
		final LiveInfoCommentAdapter adapter = LiveInfoCommentAdapter.this;
		
		CommentHandler(int position) {
			this.position = position;
			comment = (LiveInfoComment) getItem(position);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.liveinfo_comment_layout) {
				// The viewer's own comment opens the delete dialog; any other comment opens the
				// reply bar. Both are created lazily and reused by this handler.
				if (!AppUtils.isCurrentUser(context, comment.getUserId())) {
					if (commentBar == null) {
						commentBar = new CommentBar(context);
						commentBar.setSendClickListener(new LiveInfoReplySendListener(this));
					}
					commentBar.showAtBottom(v);
				} else {
					if (deleteDialog == null) {
						deleteDialog = new PopupDialog(context, "确定删除吗？", "取消", "删除", new LiveInfoCommentDialogListener(this));
					}
					deleteDialog.showAtLocation(v, Gravity.CENTER, 0, 0);	
				}
			}
		}
		
		
		/**
		 * Type 2 marks a reply. The replied-to user is the clicked comment's author, and
		 * relativeCommentId links the reply to that comment.
		 */
		final void submitComment() {
			commentParam = new LiveInfoCommentParam();
			
			commentParam.setLiveInfoId(liveInfoId);
			commentParam.setContent(commentBar.getText());
			commentParam.setCommentedUserId(comment.getUserId());
			commentParam.setCommentedUserName(comment.getUser().getNickName());
			commentParam.setCommentType(2);
			commentParam.setRelativeCommentId(comment.getId());
			
			sendComment(commentParam);
			commentBar.clearText();
			commentBar.dismiss();
			appendComment();
		}
		
		private void appendComment() {
			LiveInfoComment newComment = new LiveInfoComment();
			newComment.setLiveInfoId(commentParam.getLiveInfoId());
			newComment.setUserId(UserPrefs.getUserId(context));
			
			UserBase currentUser = new UserBase();
			currentUser.setNickName(UserPrefs.getUserName(context));
			newComment.setUser(currentUser);
			
			newComment.setContent(commentParam.getContent());
			newComment.setCommentedUserId(commentParam.getCommentedUserId());
			newComment.setCommentedUserName(commentParam.getCommentedUserName());
			newComment.setCommentType(commentParam.getCommentType());
			newComment.setRelativeCommentId(commentParam.getRelativeCommentId());
			
			// The reply is appended at the end of this adapter's items right after being sent.
			addItem(getCount(), newComment);
		}
		
		private void sendComment(LiveInfoCommentParam commentParam) {
			CyroRio.getInstance().getLiveInfoService().inputLiveInfoComment(serviceListener, commentParam);
		}
		
		void deleteComment(int commentId) {
			// An id of 0 shows a short failure toast instead of calling the service.
			if (commentId == 0) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			} else {
				CyroRio.getInstance().getLiveInfoService().deleteLiveInfoComment(serviceListener, commentId);
			}
		}
    }
}
