/*
 * Shows a full-screen popup with a title and a slogan over a scan panel. The panel slides in from
 * above on an animated show and out downward on an animated dismiss. initView inflates the layout,
 * sizes the window to the screen height, fills both text views through the public setters and
 * gives the background and the panel one ScanToLoginClickListener. animateIn hides the panel and
 * posts ScanToLoginShowRunnable. animateOut moves the panel down by screenHeight and attaches
 * ScanToLoginDismissListener to that animation.
 */
package cn.cyrorio.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;

/**
 * 扫描登陆网页窗口
 *
 */
public class ScanToLoginWindow extends SlidingPopupWindow {

    private Context context;
    
    LinearLayout scanLayout;
    private TextView titleView;
    private TextView sloganView;
    
    int screenHeight;
    
    private String title;
    private String slogan;
    
    private View.OnClickListener clickListener = new ScanToLoginClickListener(this);

    public ScanToLoginWindow(Context context, String title, String slogan) {
        this.context = context;
        this.title = title;
        this.slogan = slogan;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.scan_to_login_web_window, null);
        // Kept only as a local; after initView the click listener set on it below is what still
        // refers to it.
        LinearLayout bgLayout = (LinearLayout) contentView.findViewById(R.id.scan_bg_layout);
        scanLayout = (LinearLayout) contentView.findViewById(R.id.scan_layout);
        titleView = (TextView) contentView.findViewById(R.id.scan_title_textview);
        sloganView = (TextView) contentView.findViewById(R.id.scan_slogan_textview);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        screenHeight = DisplayUtil.getScreenHeight(context);
        setHeight(screenHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transprency));
        setAnimationStyle(R.style.PopupFadeAnimation);
        
        // The setters write into titleView and sloganView, so they must run after the lookups
        // above.
        setTitle(title);
        setSlogan(slogan);

        bgLayout.setOnClickListener(clickListener);
        // Panel taps match no branch in ScanToLoginClickListener, so they are absorbed and do not
        // reach the background.
        scanLayout.setOnClickListener(clickListener);
    }
    
    /**
     * Stores the title and shows it at once, so it can also change the text after construction;
     * null shows as empty text.
     */
    public void setTitle(String title) {
        this.title = title;
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }
    
    /**
     * Same as setTitle for the slogan; null shows as empty text.
     */
    public void setSlogan(String slogan) {
        this.slogan = slogan;
        if (slogan != null) {
            sloganView.setText(slogan);
        } else {
            sloganView.setText("");
        }
    }
    
    
    @Override
    protected void animateIn() {
        // Hidden so the panel does not show at rest during the 100 ms before the runnable slides
        // it in.
        scanLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new ScanToLoginShowRunnable(this), 100);
    }
    
    @Override
    protected void animateOut() {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(scanLayout, holder1).setDuration(300);
        animator.start();
        animator.addListener(new ScanToLoginDismissListener(this));
    }
}
