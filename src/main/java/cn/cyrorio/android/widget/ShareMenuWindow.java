/*
 * Shows a full-screen share menu: a grid of four channel identifiers and a cancel button in a
 * panel that slides up from below by its own height. initView inflates the layout and fills
 * ShareMenuAdapter with shareChannels. It attaches ShareMenuClickListener to the background, panel
 * and cancel button, and ShareMenuItemClickListener to the grid. The context and share fields are
 * package-private, so the item listener can build its ShareHelper from them on the first pick.
 * animateIn measures the panel and stores its height, and animateOut reuses that height as the
 * distance back down.
 */
package cn.cyrorio.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.ShareMenuAdapter;
import cn.cyrorio.android.util.ShareHelper;

import java.util.Arrays;

/**
 * 分享选单窗口
 *
 */
public class ShareMenuWindow extends SlidingPopupWindow {

    Context context;
    private View contentView;
    
    private LinearLayout bgLayout;
    private LinearLayout menuLayout;
    private GridView shareGrid;
    ShareMenuAdapter adapter;
    ShareHelper shareHelper;
    private TextView cancelButton;
    
    /**
     * Grid positions follow this order, so position 0 is SHARE_WEIXIN. The strings themselves are
     * what ShareHelper.share receives.
     */
    private String[] shareChannels = new String[]{
            "SHARE_WEIXIN",
            "SHARE_WEIXIN_CIRCLE",
            "SHARE_QQ",
            "SHARE_QZONE"
    };
    
    String shareTitle;
    String shareContent;
    String shareUrl;
    String shareImageUrl;
    
    private View.OnClickListener clickListener = new ShareMenuClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new ShareMenuItemClickListener(this);
    
    /**
     * Set by animateIn. animateOut runs only after an animated show, so it always reads the height
     * measured there.
     */
    private int measuredHeight;

    /**
     * Leaves all four share fields null, and the first grid tap builds a ShareHelper with those
     * nulls.
     */
    public ShareMenuWindow(Context context) {
        this.context = context;
        initView();
    }
    
    public ShareMenuWindow(Context context, String title, String content, String url, String imageUrl) {
        this.context = context;
        this.shareTitle = title;
        this.shareContent = content;
        this.shareUrl = url;
        this.shareImageUrl = imageUrl;
        initView();
    }
    
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.share_menu_window, null);
        bgLayout = (LinearLayout) contentView.findViewById(R.id.share_menu_bg);
        menuLayout = (LinearLayout) contentView.findViewById(R.id.share_menu_layout);
        shareGrid = (GridView) contentView.findViewById(R.id.share_gridview);
        cancelButton = (TextView) contentView.findViewById(R.id.share_cancle_btn);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transprency));
        setAnimationStyle(R.style.PopupFadeAnimation);

        adapter = new ShareMenuAdapter(context);
        adapter.setItems(Arrays.asList(shareChannels));
        shareGrid.setAdapter(adapter);
        
        bgLayout.setOnClickListener(clickListener);
        menuLayout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        shareGrid.setOnItemClickListener(itemClickListener);
    }
    
    @Override
    protected void animateIn() {
        // The field briefly holds an UNSPECIFIED measure spec rather than a height, so the panel
        // measures to its natural size. The next lines replace it with the measured pixel height.
        measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuLayout.measure(measuredHeight, measuredHeight);
        measuredHeight = menuLayout.getMeasuredHeight();
        // For a panel measuring 400 px, it starts 400 px down from rest and rises to 0 over 300
        // ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY",measuredHeight,0);
        ObjectAnimator.ofPropertyValuesHolder(menuLayout, holder1).setDuration(300).start();
    }
    
    @Override
    protected void animateOut() {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0, measuredHeight);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, holder1).setDuration(300);
        animator.start();
        animator.addListener(new ShareMenuDismissListener(this));
    }
}
