/*
 * Pages through a list of prepared image views. Each view carries its photo URL as its tag, and
 * the photo is loaded when the page is created.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.LogUtils;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	private List<ImageView> images;
	private Context context;

	public PhotoPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int pos) {
		ImageView image = images.get(pos);
		// The URL is read from the view's tag, so every ImageView given to setImages must already
		// carry its URL.
		String url = (String) image.getTag();
		LogUtils.logInfo("CyroRio", "url=" + url);
		ImageDisplayUtils.display(url, image, R.drawable.blank_head,
				R.drawable.blank_head, url);
		container.addView(image);
		// The view itself is the page object, which is why isViewFromObject compares the view with
		// the object directly.
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page the pager hands back: after setImages it belongs to the old list.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager drop and rebuild all pages after
		// notifyDataSetChanged, so a new list from setImages replaces the old pages.
		return POSITION_NONE;
	}

	public void setImages(List<ImageView> images) {
		this.images = images;
		notifyDataSetChanged();
	}

}
