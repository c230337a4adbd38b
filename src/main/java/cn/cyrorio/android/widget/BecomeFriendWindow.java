/*
 * Builds a full-screen popup that shows a new friend's avatar with buttons to start a chat or
 * visit their personal centre. Its inner panel slides in from above and leaves downward. initView
 * inflates the layout and gives all four views one shared BecomeFriendClickListener, which reads
 * the package-private listener and calls dismiss. SlidingPopupWindow's showWithAnimation calls
 * animateIn, which hides the panel and posts BecomeFriendShowRunnable; an animated dismiss calls
 * animateOut. screenHeight is read once in initView and is the travel distance for both
 * animations.
 */
package cn.cyrorio.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;

/**
 * 成为好友提示框
 *
 */
public class BecomeFriendWindow extends SlidingPopupWindow {

    private Context context;
    
    private LinearLayout bgLayout;
    RelativeLayout windowLayout;
    private ImageView headImage;
    private TextView startChatButton;
    private TextView visitCenterButton;
    
    private String headPhotoUrl;
    
    private View.OnClickListener clickListener = new BecomeFriendClickListener(this);
    
    /**
     * Measured once at construction and read by BecomeFriendShowRunnable, so a later change in
     * screen size is not picked up.
     */
    int screenHeight;
    
    /**
     * May be null; BecomeFriendClickListener checks it before every call.
     */
    BecomeFriendListener listener;
    
    public interface BecomeFriendListener {
        public void onVisitPersonCenter();
        public void onStartChat();
    }

    public BecomeFriendWindow(Context context, String headPhotoUrl, BecomeFriendListener listener) {
        this.context = context;
        this.headPhotoUrl = headPhotoUrl;
        this.listener = listener;
        
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.become_friend_window, null);
        bgLayout = (LinearLayout) contentView.findViewById(R.id.become_friend_bg_layout);
        windowLayout = (RelativeLayout) contentView.findViewById(R.id.become_friend_layout);
        headImage = (ImageView) contentView.findViewById(R.id.friend_head_imageview);
        startChatButton = (TextView) contentView.findViewById(R.id.start_chat_btn);
        visitCenterButton = (TextView) contentView.findViewById(R.id.visit_person_center_btn);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        screenHeight = DisplayUtil.getScreenHeight(context);
        setHeight(screenHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transprency));
        setAnimationStyle(R.style.PopupFadeAnimation);

        bgLayout.setOnClickListener(clickListener);
        // The panel's id matches no branch in BecomeFriendClickListener, so a tap on the panel is
        // absorbed without dismissing and does not reach the background.
        windowLayout.setOnClickListener(clickListener);
        startChatButton.setOnClickListener(clickListener);
        visitCenterButton.setOnClickListener(clickListener);
    }
    
    @Override
    public void showWithAnimation(View view, boolean animation) {
        // The window is shown first. The avatar at headPhotoUrl is then loaded again on every show,
        // with blank_head passed for both drawable arguments.
        super.showWithAnimation(view, animation);
        ImageDisplayUtils.display(ImageDisplayUtils.getThumbnailUrl(headPhotoUrl, 0, 120), headImage,
                R.drawable.blank_head, R.drawable.blank_head);
    }
    
    @Override
    protected void animateIn() {
        // Without this the panel would sit at its rest position during the 100 ms before the
        // runnable starts the slide.
        windowLayout.setVisibility(View.GONE);
        // This Handler is bound to the calling thread's looper, so the runnable runs on the thread
        // that showed the window.
        new Handler().postDelayed(new BecomeFriendShowRunnable(this), 100);
    }
    
    @Override
    protected void animateOut() {
        // The panel moves from 0 to screenHeight, one full screen down, over 300 ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(windowLayout, holder1).setDuration(300);
        animator.start();
        animator.addListener(new BecomeFriendDismissListener(this));
    }
}
