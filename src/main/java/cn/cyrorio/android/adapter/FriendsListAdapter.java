/*
 * List adapter that shows each UserBase as a row with a head photo, a nickname and an optional
 * unlike button. One FriendClickListener per bind serves both the row and the button. A row click
 * opens PersonCenterActivity with the user as an extra, and a button click sends a like-user
 * request through the user service, whose result goes to a LikeUserCallback. setShowUnlikeButton
 * switches the button for every row by rebinding.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.LogUtils;

public class FriendsListAdapter extends MyBaseAdapter<UserBase> {
	private boolean showUnlikeButton = false;
	
	public FriendsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_list_item, parent,
					false);
		}

		RelativeLayout layout = ViewFinder.findView(convertView, R.id.friends_list_item_layout);
		TextView usernameView = ViewFinder.findView(convertView, R.id.friend_name_textview);
		ImageView headView = ViewFinder.findView(convertView, R.id.friend_head_imageview);
		ImageView unlikeButton = ViewFinder.findView(convertView, R.id.friend_unlike_btn);
		
		UserBase user = (UserBase) getItem(position);
		// One listener instance handles both the row and the button and tells them apart by view
		// id.
		FriendClickListener listener = new FriendClickListener(position);
		
		if (user != null) {
			if (user.getHeadPhoto() != null) {
				String thumbUrl = ImageDisplayUtils.getThumbnailUrl(
						user.getHeadPhoto(), 0, 0);
				// The thumbnail URL for this user is stored as the image view's tag and is also
				// passed to display.
				headView.setTag(thumbUrl);
				ImageDisplayUtils.display(thumbUrl, headView, R.drawable.blank_head, R.drawable.blank_head, thumbUrl);
			} else {
				// A recycled row may still hold another user's photo and its URL tag.
				headView.setTag(null);
				headView.setImageResource(R.drawable.blank_head);
			}
			// An empty nickname is set when absent, so a recycled row does not keep another user's
			// name.
			if (user.getNickName() != null) {
				usernameView.setText(user.getNickName());
			} else {
				usernameView.setText("");
			}
			
			layout.setOnClickListener(listener);
			if (showUnlikeButton) {
				unlikeButton.setVisibility(View.VISIBLE);
				unlikeButton.setOnClickListener(listener);
			} else {
				// With GONE the hidden button takes no space and cannot be tapped.
				unlikeButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class FriendClickListener implements View.OnClickListener {
		int position;
		private UserBase user;
		/**
		 * The field initializer runs before the constructor body, so LikeUserCallback receives
		 * this listener before position and user are set.
		 */
		private ResultCallback callback = new LikeUserCallback(this);
		final FriendsListAdapter adapter = FriendsListAdapter.this;
		
		public FriendClickListener(int position) {
			this.position = position;
			// The user is fixed when the row is bound.
			user = (UserBase)getItem(position);
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.friends_list_item_layout) {
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.putExtra("PERSON_CENTER_USER", user);
				context.startActivity(intent);
			} else if (v.getId() == R.id.friend_unlike_btn) {
				LogUtils.logInfo("CyroRio", "click position=" + position);
				unlikeFriend(user.getId());
			}
		}
		/** 取消关注用户 */
		private void unlikeFriend(int userId) {
			// The unlike is sent through inputLikeUser with the user id, and the response goes to
			// the LikeUserCallback.
			CyroRio.getInstance().getUserService().inputLikeUser(callback, userId);
		}
	}
	
	public void setShowUnlikeButton(boolean showUnlikeButton) {
		this.showUnlikeButton = showUnlikeButton;
		// All visible rows are rebound so the new button visibility takes effect.
		notifyDataSetChanged();
	}
}
