/*
 * Binds HotSpotComment entries into one row layout: comments (type 1), replies (type 2) and likes
 * of an article or a comment (types 3 and 4). Comment and reply rows show a like count, like icon
 * and a comment-or-delete button, and like rows hide them. Each getView builds a fresh
 * CommentClickListener tied to the position and row view. That one listener handles taps on the
 * head image, like icon, comment/delete button and news area, and branches on the tapped view's
 * id. Like, delete and reply requests go through the news service using one callback object
 * created per listener.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.HotSpotDetailsActivity;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.widget.CommentBar;
import cn.cyrorio.android.widget.PopupDialog;

/*
 * @Description: 热点相关的adapter
 */
public class HotSpotRelativeAdapter extends MyBaseAdapter<HotSpotComment> {
	private LocalBroadcastManager broadcastManager;

	public HotSpotRelativeAdapter(Context context) {
		super(context);
		broadcastManager = LocalBroadcastManager.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {  
	        convertView = inflater.inflate(R.layout.hotspot_relative_item, parent, false);
	    }

		//定义元素
	    ImageView headImageView = ViewFinder.findView(convertView, R.id.comment_user_head);
	    TextView nameTextView = ViewFinder.findView(convertView, R.id.comment_username);    
		ImageView likeImageView = ViewFinder.findView(convertView, R.id.comment_like_imageview);
		TextView likeCountTextView = ViewFinder.findView(convertView, R.id.comment_like_count_textview);
	    ImageView commentOrDeleteImageView = ViewFinder.findView(convertView, R.id.comment_or_delete_imageview);
	    TextView timeTextView = ViewFinder.findView(convertView, R.id.comment_time_textview);	
	    TextView contentTextView = ViewFinder.findView(convertView, R.id.comment_content_textview);
	    LinearLayout newsLayout = ViewFinder.findView(convertView, R.id.comment_news_layout);
	    TextView titleTextView = ViewFinder.findView(convertView, R.id.comment_title_textview);    
	    ImageView photoImageView = ViewFinder.findView(convertView, R.id.comment_photo_imageview);  
		  
		HotSpotComment hotSpotComment = (HotSpotComment) getItem(position);
		// The listener looks up its item by position when created, so it acts on the item bound
		// now.
		CommentClickListener listener = new CommentClickListener(position, convertView);

		if (hotSpotComment != null) {
			// Any type other than 1 or 2 goes to the branch that hides the controls, and only 3
			// and 4 set text there.
			int type = hotSpotComment.getCommentType();//1为评论新闻，2为回复评论，3为点赞新闻, 4为点赞评论
			
			//用户头像
			String headPhoto = hotSpotComment.getUser() != null ? hotSpotComment.getUser().getHeadPhoto() : null;
			String headPhotoSmall = ImageDisplayUtils.getThumbnailUrl(headPhoto, 0, 0);
			// Here the tag is the thumbnail URL, the same string passed as the last display
			// argument.
			headImageView.setTag(headPhotoSmall);
			ImageDisplayUtils.display(headPhotoSmall, headImageView, R.drawable.blank_head, R.drawable.blank_head, headPhotoSmall);
			headImageView.setOnClickListener(listener);
			
			//用户名字
			String nickName = null;
			if(hotSpotComment.getUser() != null) {
				nickName = hotSpotComment.getUser().getNickName();
			}			
			if(nickName != null) {
				SpannableString sp = new SpannableString(nickName);
				sp.setSpan(new UserClickableSpan(context, nickName, hotSpotComment.getUserId()), 0, nickName.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// Clearing first and then appending removes a recycled row's old name, and append
				// keeps the span; LinkMovementMethod is what routes touches on the text to
				// clickable spans.
				nameTextView.setText("");
				nameTextView.append(sp);
				nameTextView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				nameTextView.setText("");
			}
			
			//时间
			timeTextView.setText(AppUtils.formatRelativeTime(hotSpotComment.getReleaseTime()));
			   
			//点赞和评论区域
			if(type == 1 || type == 2) {
				// A recycled like row (type 3 or 4) comes with these hidden.
				likeCountTextView.setVisibility(View.VISIBLE);
				likeImageView.setVisibility(View.VISIBLE);
				commentOrDeleteImageView.setVisibility(View.VISIBLE);
				//点赞数
				likeCountTextView.setText(hotSpotComment.getLikeCount() + "");
				//点赞事件
				likeImageView.setOnClickListener(listener);
				//点赞图标
				if(hotSpotComment.getLikeStatus() == 1) {
					// Status 1 shows like_on with a blue count and any other value shows like_off
					// in grey, the same pairs onClick switches between.
					likeImageView.setBackgroundResource(R.drawable.like_on);
					//点赞数颜色
					likeCountTextView.setTextColor(context.getResources().getColor(R.color.theme_blue)); 
				} else {
					likeImageView.setBackgroundResource(R.drawable.like_off);
					//点赞数颜色
					likeCountTextView.setTextColor(context.getResources().getColor(R.color.tab_grey)); 
				}
				
				//评论图标还是删除图标
				if(AppUtils.isCurrentUser(context, hotSpotComment.getUserId())) {
					// onClick makes the same isCurrentUser check, so the icon matches the action:
					// delete for the user's own comment, reply otherwise.
					commentOrDeleteImageView.setBackgroundResource(R.drawable.delete_btn_selector);
				} else {
					commentOrDeleteImageView.setBackgroundResource(R.drawable.comment_btn_selector);
				}
				commentOrDeleteImageView.setOnClickListener(listener);
				
				//评论或回复内容
				String content = hotSpotComment.getContent();
				if (content != null) {
					// A reply is built as "回复 " + clickable replied-to name + " : " + content, for
					// example name "A" and content "hi" give "回复 A : hi".
					if (type == 1) {
						contentTextView.setText(content);
					} else {
						String commentedNickName = hotSpotComment.getCommentedUserName();
						SpannableString commentedName = new SpannableString(commentedNickName);
						commentedName.setSpan(new UserClickableSpan(context, commentedNickName, hotSpotComment.getCommentedUserId()), 0,
								commentedNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						contentTextView.setText("回复 ");
						contentTextView.append(commentedName);
						contentTextView.append(" : " + content);
						contentTextView.setText(contentTextView.getText());
						contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
					}
				} else {
					contentTextView.setText("");
				}
				
			} else {
				// Like rows hide the controls instead of leaving them empty, and the branch above
				// shows them again when the row is reused.
				likeCountTextView.setVisibility(View.GONE);
				likeImageView.setVisibility(View.GONE);
				commentOrDeleteImageView.setVisibility(View.GONE);
				
				if(type == 3 ) {
					contentTextView.setText("赞了我的文章");
				} else if(type == 4){
					// The liked comment's content follows the fixed prefix, and a null content
					// leaves only the prefix.
					String content = hotSpotComment.getRelativeNewsComment().getContent();
					if(content != null) {
						contentTextView.setText("赞了我的评论：" + content);
					} else {
						contentTextView.setText("赞了我的评论：");	
					}
										
				}
			}
			
			
			//内容
			newsLayout.setVisibility(View.GONE);
			// The news area starts hidden and is shown only when the news has a photo or a title.
			if(hotSpotComment.getNews() != null) {	
				// A missing newsId is filled in from the embedded news, changing the item in
				// place, so a later like request from onClick sends the article's id.
				if(hotSpotComment.getNewsId() == 0 && hotSpotComment.getNews().getId() != 0) {
					hotSpotComment.setNewsId(hotSpotComment.getNews().getId());
				}
				
				//图片
				String photoUrl = hotSpotComment.getNews().getFaceUrl();
				if(photoUrl != null) {
					photoImageView.setTag(photoUrl);
					// The news photo is loaded from its full URL, not a thumbnail.
					ImageDisplayUtils.display(photoUrl, photoImageView, R.drawable.blank_photo, R.drawable.blank_photo, photoUrl);
					photoImageView.setVisibility(View.VISIBLE);
					newsLayout.setVisibility(View.VISIBLE);
				} else {
					photoImageView.setVisibility(View.GONE);
				}
				
				//标题
				if(hotSpotComment.getNews().getTitle() != null) {
					titleTextView.setText(hotSpotComment.getNews().getTitle());
					titleTextView.setVisibility(View.VISIBLE);
					newsLayout.setVisibility(View.VISIBLE);
				} else {
					titleTextView.setVisibility(View.GONE);
				}
				
				// The news click handler is attached only when news exists, which onClick's news
				// branch relies on.
				newsLayout.setOnClickListener(listener);
			} 	
		}		

		return convertView;
	}	

	/**
	 * One instance exists per row bind, so its lazily created dialog and comment bar are reused
	 * only until the row is bound again.
	 */
	class CommentClickListener implements View.OnClickListener {
		HotSpotComment comment;
		PopupDialog deleteDialog;
		CommentBar commentBar;
		int position;
		private View itemView;
		final HotSpotRelativeAdapter adapter = HotSpotRelativeAdapter.this;
		
		/**
		 * One callback object serves the like, delete and reply requests made from this listener.
		 */
		private ResultCallback callback = new HotSpotRelativeResultCallback(this);

		CommentClickListener(int position, View itemView) {
			this.position = position;
			this.itemView = itemView;
			comment = (HotSpotComment) getItem(position);
		}

		@Override
		public void onClick(View v) {
			// One listener is attached to four views, so the branch is chosen by the tapped view's
			// id.
			if(v.getId() == R.id.comment_user_head) {
				UserBase userBase = new UserBase();
				userBase.setId(comment.getUserId());
				userBase.setNickName(comment.getUser().getNickName());

				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("PERSON_CENTER_USER", userBase);
				context.startActivity(intent);
			}
			
			else if (v.getId() == R.id.comment_like_imageview) {
				//点赞请求
				sendLikeRequest(comment.getId(), comment.getNewsId(), comment.getUserId(), comment.getUser().getNickName());
				
				//修改点赞数，点赞状态
				int likeStatus = comment.getLikeStatus();
				// The count view comes from the row captured at bind time, since v is the like
				// icon itself.
				TextView likeCountTextView = ViewFinder.findView(itemView, R.id.comment_like_count_textview);
				// The row and the item are updated right after the request is sent, without
				// waiting for the callback; a count of 5 with status 1 becomes 4 with status 0,
				// and the reverse for status 0.
				if(likeStatus == 1) {
					v.setBackgroundResource(R.drawable.like_off);
					//点赞数颜色
					likeCountTextView.setTextColor(context.getResources().getColor(R.color.tab_grey)); 
					
					likeCountTextView.setText((comment.getLikeCount() - 1) + "");
					// Writing the new values to the item makes a later rebind of this row show the
					// same state.
					comment.setLikeCount(comment.getLikeCount() - 1);
					comment.setLikeStatus(0);
				} else {
					v.setBackgroundResource(R.drawable.like_on);
					//点赞数颜色
					likeCountTextView.setTextColor(context.getResources().getColor(R.color.theme_blue));
					
					likeCountTextView.setText((comment.getLikeCount() + 1) + "");
					comment.setLikeCount(comment.getLikeCount() + 1);
					comment.setLikeStatus(1);
				}
			} 
			
			else if(v.getId() == R.id.comment_or_delete_imageview) {
				//如果是自己
				if(AppUtils.isCurrentUser(context, comment.getUserId())) {
					// The confirmation dialog is built once per listener and shown again on later
					// taps.
					if (deleteDialog == null) {
						deleteDialog = new PopupDialog(context, "确定删除吗？", "取消", "删除", new HotSpotRelativeDialogListener(this));
					}
					deleteDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					// The reply bar and its hint are set up only on first use, and the hint
					// appears only when the commenter has a nickname.
					if (commentBar == null) {
						commentBar = new CommentBar(context);
						commentBar.setSendClickListener(new HotSpotRelativeCommentClickListener(this));
						
						if(comment.getUser().getNickName() != null) {
							commentBar.setHint("回复  " + comment.getUser().getNickName());
						}
					}
					commentBar.showAtBottom(v);
				}
			}
			
			else if(v.getId() == R.id.comment_news_layout) {
				// Only the id, title and release time are copied into the HotSpot handed to the
				// details screen.
				Intent intent = new Intent(context, HotSpotDetailsActivity.class);
				
				HotSpot news = new HotSpot();
				news.setId(comment.getNews().getId());
				news.setTitle(comment.getNews().getTitle());
				news.setReleaseTime(comment.getNews().getReleaseTime());
				
				intent.putExtra("HOTSPOT_DETAILS", news);
				
				context.startActivity(intent);
			}			
		}

		//点赞请求
		private void sendLikeRequest(int id, int newsId, int userId, String nickName) {
			// Sends the comment id, its article id (possibly filled in by getView), and the
			// commenter's id and nickname.
			CyroRio.getInstance().getNewsService().clickLikeNewsComment(callback, id, newsId, userId, nickName);
		}
		
		//删除请求
		void sendDeleteRequest(Integer id) {
			// Deletes by comment id through the same callback as likes and replies.
			CyroRio.getInstance().getNewsService().deleteNewsComment(callback, id);
		}

		//回复请求
		void sendReplyRequest(HotSpotCommentParam param) {
			// Posts the given reply parameters through the shared callback.
			CyroRio.getInstance().getNewsService().inputNewsComment(callback, param);
		}
	}
}
