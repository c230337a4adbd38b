/*
 * Shows a single photo, given by URL in the intent, in a swipeable gallery pager. The screen
 * closes right away if the URL extra is missing or null. The toolbar has a back button and a
 * delete button, whose clicks go to PreviewPhotoBackListener and PreviewPhotoDeleteListener.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.cyrorio.android.R;
import cn.cyrorio.android.widget.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 图片预览界面
 * 
 */
public class PreviewPhotoActivity extends MyFragmentActivity {

  /**
   * Intent extra key under which callers pass the photo URL.
   */
  public static String PHOTO_URL_EXTRA = "PREVIEW_PHOTO_URL";
  private CustomToolBar toolBar;
  private String photoUrl;
  private GalleryViewPager photoPager;
  private UrlPagerAdapter pagerAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Both a missing extra and a null value close the screen before the layout is set.
    if (intent.hasExtra(PHOTO_URL_EXTRA)) {
      photoUrl = intent.getStringExtra(PHOTO_URL_EXTRA);
      if (photoUrl == null) {
        finish();
        return;
      }
    } else {
      finish();
      return;
    }
    setContentView(R.layout.preview_photo_activity);

    initToolBar();
    initPhotoPager();
  }

  private void initToolBar() {
    toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
    toolBar.setCenterTitleText(R.string.cyrorio_photo_preview);
    toolBar.setLeftBtnVisible(true);
    toolBar.setOnLeftBtnClickListener(new PreviewPhotoBackListener(this));
    toolBar.setRightBtnRightBackground(R.drawable.delete_btn_white_selector);
    toolBar.setRightBtnRightVisible(true);
    toolBar.setOnRightBtnRightClickListener(new PreviewPhotoDeleteListener(this));
  }

  private void initPhotoPager() {
    photoPager = (GalleryViewPager) findViewById(R.id.show_photo_viewpager);
    // The pager shows a one-item list that holds only the given URL.
    List<String> urls = new ArrayList<String>();
    urls.add(photoUrl);
    pagerAdapter = new UrlPagerAdapter(this, urls);
    photoPager.setAdapter(pagerAdapter);
    // The offscreen limit equals the number of photos, here 1.
    photoPager.setOffscreenPageLimit(urls.size());
  }

}
