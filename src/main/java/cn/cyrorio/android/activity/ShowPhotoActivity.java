/*
 * Full-screen photo viewer. It takes either a single URL or a serializable list of URLs plus a
 * start position from the Intent, and finishes at once if neither is usable. The URLs feed a
 * swipeable gallery pager, and onResume jumps to the start position. A popup menu with a save
 * button is built on the first showMenu call and reused afterwards. Listener classes given this
 * activity handle page changes, taps, long presses and menu clicks. A fade animation runs both on
 * entry and on finish.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrorio.android.R;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ShowPhotoActivity extends MyFragmentActivity
{
    // Intent 的附加字段，用于传递参数
    public static String EXTRA_PHOTO_URL = "SHOW_PHOTO_URL"; // 照片链接
    public static String EXTRA_PHOTO_URLS = "SHOW_PHOTO_URLS"; // 照片链接列表
    public static String EXTRA_PHOTO_POSITION = "SHOW_PHOTO_URLS_POSITION"; // 默认显示位置
    private GalleryViewPager galleryPager; // Pager
    List<String> photoUrls; // 照片链接列表
    String photoUrl; // 照片链接
    private UrlPagerAdapter pagerAdapter; // 适配器
    /**
     * Stays 0 for a single URL; it is private and assigned only from the position extra in
     * onCreate.
     */
    private int position = 0; // 默认显示位置
    PopupWindow menuPopup; // 菜单
    private LinearLayout menuBackground; // 菜单背景
    private LinearLayout menuLayout; // 菜单控件
    private TextView saveButton; // 保存按钮
    ImageView menuButton; // 菜单按钮
    private View.OnClickListener menuClickListener = new ShowPhotoMenuClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fade is applied on entry here; the finish override applies it again on exit.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        Intent intent = getIntent();
        // 如果传入的是单张图片，则加入到链接列表中，并作为待显示图片
        if (intent.hasExtra(EXTRA_PHOTO_URL))
        {
            // If both extras are present the single URL wins, and the list and position extras are
            // ignored.
            photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL);
            // Covers an extra that is present but null. Returning skips setContentView; because
            // finish() is called from onCreate, the activity goes straight to onDestroy and never
            // reaches onResume with galleryPager still null.
            if (photoUrl == null)
            {
                finish();
                return;
            }
            photoUrls = new ArrayList<String>();
            photoUrls.add(photoUrl);
        }
        // 否则，如果传入的是多张照片的链接列表，则存储，并指定默认显示图片的位置
        else if (intent.hasExtra(EXTRA_PHOTO_URLS))
        {
            photoUrls = (List<String>) intent.getSerializableExtra(EXTRA_PHOTO_URLS);
            // An empty list is treated the same as a missing one.
            if (photoUrls == null || photoUrls.size() == 0)
            {
                finish();
                return;
            }
            // Falls back to 0 when the position extra is absent.
            position = intent.getIntExtra(EXTRA_PHOTO_POSITION, 0);
        }
        // 否则，中止
        else
        {
            finish();
            return;
        }

        // 设置布局文件
        setContentView(R.layout.show_photo_activity);

        // 初始化 Pager
        initGallery();
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, and position never changes after onCreate, so coming back always
        // shows the start photo rather than the last one viewed.
        super.onResume();

        // 设置当前显示的图片
        galleryPager.setCurrentItem(position);
    }

    /**
     * 初始化 Pager
     */
    private void initGallery()
    {
        galleryPager = (GalleryViewPager) findViewById(R.id.show_photo_viewpager);
        pagerAdapter = new UrlPagerAdapter(this, photoUrls);
        pagerAdapter.setOnItemChangeListener(new ShowPhotoPageChangeListener(this));
        galleryPager.setAdapter(pagerAdapter);
        // The limit equals the photo count, so every page stays loaded; for example, 5 photos give
        // a limit of 5.
        galleryPager.setOffscreenPageLimit(photoUrls.size());
        galleryPager.setOnItemClickListener(new ShowPhotoItemClickListener(this));
        galleryPager.setOnLongClickListener(new ShowPhotoLongClickListener(this));

        menuButton = (ImageView) findViewById(R.id.show_menu_btn);
        menuButton.setOnClickListener(new ShowPhotoSaveClickListener(this));
    }

    /**
     * 初始化菜单
     */
    private void initMenu()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.show_photo_menu_layout, null);

        menuBackground = (LinearLayout) view.findViewById(R.id.show_photo_menu_bg_layout);
        menuLayout = (LinearLayout) view.findViewById(R.id.show_photo_menu_layout);
        saveButton = (TextView) view.findViewById(R.id.show_photo_save_btn);

        // Full-screen and focusable, so the popup takes input while it is shown.
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // A background is set along with setOutsideTouchable, because PopupWindow needs one before
        // outside touches and back can dismiss it.
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transprency));
        menuPopup.setOutsideTouchable(true);

        // The dimmed background, the menu body and the save button all report to the same
        // listener.
        menuBackground.setOnClickListener(menuClickListener);
        menuLayout.setOnClickListener(menuClickListener);
        saveButton.setOnClickListener(menuClickListener);
    }

    /**
     * 显示菜单
     *
     * @param parent 用于定位菜单的控件
     */
    final void showMenu(View parent)
    {
        // Built on first call; later calls show the same popup again.
        if (menuPopup == null)
        {
            initMenu();
        }
        menuPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cancels pending requests tagged "TASK_GET_PHOTO" when the viewer is hidden.
        CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish() so that leaving the viewer also fades.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
