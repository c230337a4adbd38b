/*
 * Shows the head photos of the users who liked a post as square grid cells, each attached to a
 * LiveInfoLikeHeadClickListener for its user.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;

public class LiveInfoLikeHeadAdapter extends MyBaseAdapter<UserBase> {

	public LiveInfoLikeHeadAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.person_liveinfo_like_head_item, parent, false);
			// The cell size is the screen width minus 78dp and seven 4dp gaps, divided by eight.
			// For example, at 1080px and density 3 this is (1080-234-84)/8=95 with integer
			// division. It is set only on inflation, since recycled cells keep their layout
			// params.
			int userheadWidth = (DisplayUtil.getScreenWidth(context)-DisplayUtil.dpToPx(context, 78)-7*DisplayUtil.dpToPx(context, 4))/8;
			convertView.setLayoutParams(new AbsListView.LayoutParams(userheadWidth, userheadWidth));
		}

		ImageView userHeadImageView = ViewFinder.findView(convertView, R.id.user_photo_imageview);

		UserBase user = (UserBase) getItem(position);

		if (user != null) {
			
			String headPhotoUrl = ImageDisplayUtils.getThumbnailUrl(user.getHeadPhoto(), 0, 0);
			userHeadImageView.setTag(headPhotoUrl);
			ImageDisplayUtils.display(headPhotoUrl, userHeadImageView, R.drawable.blank_head, R.drawable.blank_head, headPhotoUrl);

			// A new listener is made on each bind so a recycled cell always refers to its current
			// user.
			userHeadImageView.setOnClickListener(new LiveInfoLikeHeadClickListener(this, user));
		}

		return convertView;
	}

}
