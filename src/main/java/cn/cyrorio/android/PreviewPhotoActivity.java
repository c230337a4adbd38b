/*
 * Shows a single photo URL from the intent extra in a swipeable gallery pager, and finishes at
 * once when the extra is missing or null. Both toolbar buttons only close the screen.
 */
package cn.cyrorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.cyrorio.android.widget.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class PreviewPhotoActivity extends MyFragmentActivity{
	
	public static String EXTRA_PHOTO_URL = "PREVIEW_PHOTO_URL";
	private String photoUrl;
	
	private CustomToolBar toolBar;
	private GalleryViewPager photoPager;
	private UrlPagerAdapter photoAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_PHOTO_URL)) {
			photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL);
			if(photoUrl == null) {
				finish();
				return;
			}
			setContentView(R.layout.preview_photo_activity);
			initToolbar();
			initViewPager();
		} else {
			finish();
			return;
		}
	}
	
	private void initToolbar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_photo_preview);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// The right button is styled as a delete button, but like the left button it only finishes
		// the activity.
		toolBar.setRightBtnRightBackground(R.drawable.delete_btn_white_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setOnRightBtnRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	private void initViewPager() {
		photoPager = (GalleryViewPager) findViewById(R.id.show_photo_viewpager);
		List<String> photoUrls = new ArrayList<String>();
		photoUrls.add(photoUrl);
		photoAdapter = new UrlPagerAdapter(this, photoUrls);
		photoPager.setAdapter(photoAdapter);
		// The offscreen page limit equals the list size, which is 1 here, since the list holds
		// only the intent's URL.
		photoPager.setOffscreenPageLimit(photoUrls.size());
	}

}
