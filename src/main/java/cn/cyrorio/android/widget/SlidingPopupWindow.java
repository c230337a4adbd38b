/*
 * Base popup whose showWithAnimation shows at offset 0,0 and calls animateIn when asked. After
 * that, dismiss runs animateOut instead of closing and clears the flag, so the next dismiss really
 * closes.
 */
package cn.cyrorio.android.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 带动画的popup window
 */
public abstract class SlidingPopupWindow extends PopupWindow {

	private boolean withAnimation;

	protected void animateIn() {

	}

	protected void animateOut() {

	}

	public void showWithAnimation(View view, boolean animation) {
		showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		withAnimation = animation;
		if (withAnimation) {
			animateIn();
		}
	}

	@Override
	public void dismiss() {
		if (withAnimation) {
			animateOut();
			withAnimation = false;
		} else {
			super.dismiss();
		}
	}

}
