/*
 * Shows a full-screen popup holding a scan panel that slides down from above the screen on show
 * and down past the bottom on an animated dismiss. initView inflates the layout, sizes the window
 * to the screen height and gives one ScanToAddFriendClickListener to both the background and the
 * panel. animateIn hides the panel and posts ScanToAddFriendShowRunnable for 100 ms later.
 * animateOut slides the panel by screenHeight and attaches ScanToAddFriendDismissListener to that
 * animation.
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

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;

/**
 * 扫描加好友二维码窗口
 * 
 */
public class ScanToAddFriendWindow extends SlidingPopupWindow {

	private Context context;
	private View contentView;
	private LinearLayout bgLayout;
	LinearLayout scanLayout;

	/**
	 * Read once here and used by the show runnable and animateOut as the slide distance.
	 */
	int screenHeight;

	private View.OnClickListener clickListener = new ScanToAddFriendClickListener(this);

	public ScanToAddFriendWindow(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.scan_to_add_friend_window, null);
		bgLayout = (LinearLayout) contentView.findViewById(R.id.scan_bg_layout);
		scanLayout = (LinearLayout) contentView.findViewById(R.id.scan_layout);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		screenHeight = DisplayUtil.getScreenHeight(context);
		setHeight(screenHeight);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transprency));
		setAnimationStyle(R.style.PopupFadeAnimation);

		bgLayout.setOnClickListener(clickListener);
		scanLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void animateIn() {
		// Hidden so the panel does not sit at rest before the delayed slide begins.
		scanLayout.setVisibility(View.GONE);
		new Handler().postDelayed(new ScanToAddFriendShowRunnable(this),100);
	}

	@Override
	protected void animateOut() {
		PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(scanLayout, holder1).setDuration(300);
		animator.start();
		animator.addListener(new ScanToAddFriendDismissListener(this));
	}
}
