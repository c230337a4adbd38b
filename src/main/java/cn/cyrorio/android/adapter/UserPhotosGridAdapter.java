/*
 * Shows a user's photos in square cells, four to a row, as thumbnails loaded from their URLs.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;

public class UserPhotosGridAdapter extends MyBaseAdapter<String> {

	public UserPhotosGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The cell size leaves room for five 10dp gaps across four cells. For a 1080px screen
		// where 10dp is 30px, that gives (1080 - 150) / 4 = 232px, rounded down.
		int itemSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil
				.dp2px(context, 10.0F) * 5) / 4;
		if (view == null) {
			view = inflater.inflate(R.layout.user_photo_item, viewGroup, false);
			view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}
		ImageView image = ViewFinder.findView(view,
				R.id.user_photo_imageview);
		String url = (String) getItem(i);
		// The URL is turned into a thumbnail URL before loading, and a slot without a photo passes
		// null here.
		url = ImageDisplayUtils.getThumbnailUrl(url, 0, 120);
		ImageDisplayUtils.display(url, image, R.drawable.blank_head,
				R.drawable.blank_head);

		return view;
	}

	// Always shows a fixed grid of eight slots, empty ones without a photo
	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public Object getItem(int position) {
		// A slot past the end of the photo list yields null: with 3 photos, position 5 gives null
		// and position 2 gives the third URL.
		return items != null && items.size() > 0 && items.size() >= position + 1 ? items
				.get(position)
				: null;
	}

}
