package cn.cyrorio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * Full-screen photo pager. It is opened with either a single URL or a list of URLs plus a start
 * position.
 */
public class ShowPhotoActivity extends MyFragmentActivity {

	public static String EXTRA_PHOTO_URL = "SHOW_PHOTO_URL";
	public static String EXTRA_PHOTO_URLS = "SHOW_PHOTO_URLS";
	public static String EXTRA_PHOTO_POSITION = "SHOW_PHOTO_URLS_POSITION";
	
	List<String> photoUrls;
	String photoUrl;
	private GalleryViewPager viewPager;
	private UrlPagerAdapter pagerAdapter;
	PopupWindow menuPopup;
	private LinearLayout menuBgLayout;
	private LinearLayout menuLayout;
	private TextView saveButton;
	TextView menuButton;
	
	private int currentPosition = 0;
	private View.OnClickListener menuClickListener = new ShowPhotoMenuClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		Intent intent = getIntent();
		// A single URL takes precedence. When EXTRA_PHOTO_URL is present, the list and position
		// extras are ignored and the position stays 0.
		if(intent.hasExtra(EXTRA_PHOTO_URL)){
			photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL);
			// The key is present but holds null, so there is nothing to show and the screen
			// closes.
			if(photoUrl == null){
				finish();
				return;
			}
			photoUrls = new ArrayList<String>();
			photoUrls.add(photoUrl);
		}else{
			// Neither extra is present, so the screen closes before any layout is set.
			if(!intent.hasExtra(EXTRA_PHOTO_URLS)){
				finish();
				return;
			}
			photoUrls = (List<String>)intent.getSerializableExtra(EXTRA_PHOTO_URLS);
			// A null or empty list also closes the screen, so initViews always has at least one
			// URL.
			if(photoUrls == null || photoUrls.size() == 0){
				finish();
				return;
			}
			currentPosition = intent.getIntExtra(EXTRA_PHOTO_POSITION, 0);
		}
		// The layout is set only after the input has been checked, so early finish() calls never
		// inflate views.
		setContentView(R.layout.show_photo_layout);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume, not only on first creation, so the pager jumps back to
		// currentPosition each time.
		viewPager.setCurrentItem(currentPosition);
	}
	
	private void initViews(){
		viewPager = (GalleryViewPager)findViewById(R.id.show_photo_viewpager);
		pagerAdapter = new UrlPagerAdapter(this, photoUrls);
		pagerAdapter.setOnItemChangeListener(new PhotoChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit equals the photo count, so every page is kept in memory. For
		// example, 5 photos keep up to 5 pages alive on each side.
		viewPager.setOffscreenPageLimit(photoUrls.size());
		viewPager.setOnItemClickListener(new PhotoItemClickListener(this));
		viewPager.setOnLongClickListener(new PhotoLongClickListener(this));
		menuButton = (TextView)findViewById(R.id.show_menu_btn);
		menuButton.setOnClickListener(new ShowMenuClickListener(this));
	}
	
	/**
	 * Built lazily on first showMenu. The popup is focusable and fills the screen, and its
	 * background drawable lets outside touches dismiss it.
	 */
	private void initMenu(){
		View v = LayoutInflater.from(this).inflate(R.layout.show_photo_menu_layout, null);
		menuBgLayout = (LinearLayout)v.findViewById(R.id.show_photo_menu_bg_layout);
		menuLayout = (LinearLayout)v.findViewById(R.id.show_photo_menu_layout);
		saveButton = (TextView)v.findViewById(R.id.show_photo_save_btn);
		menuPopup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,true);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transprency)); 
		menuPopup.setOutsideTouchable(true);
		
		menuBgLayout.setOnClickListener(menuClickListener);
		menuLayout.setOnClickListener(menuClickListener);
		saveButton.setOnClickListener(menuClickListener);
	}
	
	final void showMenu(View v){
		// The popup is created once and reused on later menu opens.
		if(menuPopup == null){
			initMenu();
		}
		menuPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CyroRio.getInstance().cancelPendingRequests("TASK_GET_PHOTO");
	}

	@Override
	public void finish() {
		super.finish();
		// The fade transition is applied on exit too, matching the one in onCreate.
		overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
	}
}
