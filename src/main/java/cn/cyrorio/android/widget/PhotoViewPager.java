/*
 * Shows a list of image URLs as pager pages with one dot per image, loops the pages endlessly,
 * scrolls on its own when there is more than one image, and opens the photo viewer on touch
 * release. setUrlList stores the list and buildViews makes a page view per URL, each with a
 * placeholder image and a thumbnail URL as its tag, then hands them to the adapter. For more than
 * one image the real pages are wrapped by a copy of the last in front and a copy of the first
 * behind; setPosition jumps off those copies and keeps currentPosition and the lit dot in step.
 * The handler posts autoScrollTask, which is removed before each rebuild and on detach.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.ShowPhotoActivity;
import cn.cyrorio.android.adapter.PhotoPagerAdapter;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ImageView圆点指示静态图，实现无限循环效果
 * 
 */
public class PhotoViewPager extends RelativeLayout {

	private Context context;

	ViewPager viewPager;
	/**
	 * Index into pageViews, not urlList; when the pages loop, page i shows URL i - 1.
	 */
	int currentPosition;
	private LinearLayout dotsLayout;
	private PhotoPagerAdapter adapter;
	private List<ImageView> dotViews;
	private List<String> urlList;
	List<ImageView> pageViews;
	boolean autoScrollEnabled;
	/**
	 * Delay in milliseconds before the posted scroll task runs.
	 */
	int autoScrollDelay = 3000;
	Handler handler = new Handler();
	Runnable autoScrollTask = new AutoScrollTask(this);

	public PhotoViewPager(Context context) {
		super(context);
		initViews(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.photo_viewpager_layout, this, true);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) rootView
				.findViewById(R.id.dots_indicator_layout);

		adapter = new PhotoPagerAdapter(this.context);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		viewPager.setOnTouchListener(new PhotoTouchListener(this));
		viewPager.setOffscreenPageLimit(1);
		
		dotViews = new ArrayList<ImageView>();
		pageViews = new ArrayList<ImageView>();

	}

	private void buildViews() {
		// An empty list returns before anything is cleared, so the pages and dots already shown
		// stay.
		if (urlList == null || urlList.size() <= 0) {
			return;
		}
		// Removes a pending task so the startAutoScroll at the end does not leave two queued.
		handler.removeCallbacks(autoScrollTask);
		dotsLayout.removeAllViews();
		dotViews.clear();
		pageViews.clear();
		
		int dataCount = urlList.size();
		autoScrollEnabled = false;
		LinearLayout.LayoutParams dotParams;
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.blank_head);

		// A single URL gets one page, no dots and no auto scroll.
		if (dataCount == 1) {
			imageView.setTag(ImageDisplayUtils.getThumbnailUrl(
					urlList.get(0), 0, DisplayUtil.getScreenWidth(context) / 3));
			pageViews.add(imageView);
		} else if (dataCount > 1) {
			autoScrollEnabled = true;
			imageView.setTag(ImageDisplayUtils.getThumbnailUrl(
					urlList.get(dataCount - 1), 0, DisplayUtil.getScreenWidth(context) / 3));
			pageViews.add(imageView);

			for (String url : urlList) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(R.drawable.blank_head);
				imageView.setTag(ImageDisplayUtils.getThumbnailUrl(
						url, 0, DisplayUtil.getScreenWidth(context) / 3));
				pageViews.add(imageView);

				dotParams = new LinearLayout.LayoutParams(
						DisplayUtil.dpToPx(context, 6f), DisplayUtil.dpToPx(context,
								6f));
				dotParams.setMargins(DisplayUtil.dpToPx(context, 4f), 0,
						DisplayUtil.dpToPx(context, 4f), 0);
				imageView = new ImageView(context);
				imageView.setLayoutParams(dotParams);
				imageView.setImageResource(R.drawable.dot_selector);
				// Dots start disabled; setPosition enables the one for the current page, and
				// dot_selector draws them by that state.
				imageView.setEnabled(false);
				dotsLayout.addView(imageView);
				dotViews.add(imageView);

			}

			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.blank_head);
			imageView.setTag(ImageDisplayUtils.getThumbnailUrl(
					urlList.get(0), 0, DisplayUtil.getScreenWidth(context) / 3));
			pageViews.add(imageView);
		}
		adapter.setImages(pageViews);
		resetPosition();
		startAutoScroll();
	}

	final void setPosition(int position) {
		// With one URL nothing loops and there are no dots to update.
		if(urlList.size() <= 1){
			return;
		}
		// Landing on the leading copy: with three URLs, position 0 jumps without animation to page
		// 3, and dot 2 lights while dot 0 goes out.
		if (position == 0) {
			position = urlList.size();
			viewPager.setCurrentItem(position, false);
			dotViews.get(0).setEnabled(false);
			dotViews.get(urlList.size() - 1).setEnabled(true);
		} else if (position == pageViews.size() - 1) {
			position = 1;
			viewPager.setCurrentItem(position, false);
			dotViews.get(urlList.size() - 1).setEnabled(false);
			dotViews.get(0).setEnabled(true);
		} else {
			// On a real page the dot index is the page index minus one, so the dot for the old
			// currentPosition goes out before the new one lights.
			dotViews.get(currentPosition - 1).setEnabled(false);
			dotViews.get(position - 1).setEnabled(true);
		}
		currentPosition = position;
	}

	private void resetPosition() {
		if(urlList == null || urlList.size() <= 0){
			return;
		}
		// A looping list starts on page 1, the first real page; a single URL has only page 0.
		if (urlList.size() > 1) {
			currentPosition = 1;
		} else {
			currentPosition = 0;
		}
		viewPager.setCurrentItem(currentPosition, false);
		setPosition(currentPosition);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Each ACTION_UP seen here opens the preview; returning the ViewGroup default leaves
		// delivery to the pager unchanged.
		case MotionEvent.ACTION_UP:
			openPreview();
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the auto scroll that leaving the window stopped, without posting it twice.
		stopAutoScroll();
		startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the handler from posting the scroll task after the view has left the window. The
		// pages stay with the pager and its adapter, so they show again when it comes back.
		stopAutoScroll();
	}

	/**
	 * 打开照片预览框
	 */
	private void openPreview() {
		if (urlList == null) {
			return;
		}
		Intent intent;
		if (urlList.size() == 1) {
			intent = new Intent(context, ShowPhotoActivity.class);
			// The list is cast to Serializable for the extra, so it has to be a serializable List
			// such as an ArrayList.
			intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_URLS,
					(Serializable) urlList);
			intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_POSITION, 0);
			context.startActivity(intent);
		} else if (urlList.size() > 1) {
			int position = 0;
			// Maps the page back to a URL index with the same wrap rule as setPosition: with three
			// URLs, page 0 gives photo 2, page 4 gives photo 0 and page 2 gives photo 1.
			if (currentPosition == 0) {
				position = urlList.size() - 1;
			} else if (currentPosition == pageViews.size() - 1) {
				position = 0;
			} else {
				position = currentPosition - 1;
			}
			intent = new Intent(context, ShowPhotoActivity.class);
			intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_URLS,
					(Serializable) urlList);
			intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_POSITION, position);
			context.startActivity(intent);

		}
	}
	
	public void setUrlList(List<String> urls){
		// Runs before the new list is stored, so it resets against the previous list and returns
		// at once on a first call; a null argument keeps the old list.
		resetPosition();
		if(urls!=null){
			this.urlList = urls;
			buildViews();
		}
	}
	
	public void startAutoScroll() {
		// Posts the task once after autoScrollDelay; calling this twice without stopAutoScroll
		// queues two runs.
		if (autoScrollEnabled) {
			handler.postDelayed(autoScrollTask, autoScrollDelay);
		}
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}
}
