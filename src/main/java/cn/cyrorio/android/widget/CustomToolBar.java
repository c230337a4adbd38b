/*
 * Builds a title bar from the toolbar layout with a clickable center title, a left button made of
 * an image, a title and a mark, and three right image buttons, each paired with its own mark
 * image. Callers set texts, backgrounds and visibility through setters that forward straight to
 * the child views. They register one no-argument callback per clickable part. Each part gets its
 * own click listener object holding this bar. The callbacks are kept in package-private fields
 * that stay null until their setter assigns them.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;

public class CustomToolBar extends RelativeLayout {

	private TextView centerTitleView;
	private LinearLayout leftBtnLayout;
	private ImageView leftBtnImageView;
	private TextView leftBtnTitleView;
	private ImageView leftBtnMark;

	private ImageView rightBtnRight;
	private ImageView rightBtnCenter;
	private ImageView rightBtnLeft;
	private ImageView rightBtnRightMark;
	private ImageView rightBtnCenterMark;
	private ImageView rightBtnLeftMark;

	public CustomToolBar(Context context) {
		super(context);
		initViews(context);
	}

	public CustomToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CustomToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Inflating with root this and attachToRoot true adds the layout's views under this
	 * RelativeLayout, so rootView is this bar itself and each lookup below searches its children;
	 * a missing id leaves that field null and fails on its first use.
	 */
	private void initViews(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.toolbar,
				this, true);
		centerTitleView = (TextView) rootView
				.findViewById(R.id.center_title_textview);
		leftBtnLayout = (LinearLayout) rootView.findViewById(R.id.left_btn_layout);
		leftBtnImageView = (ImageView) rootView
				.findViewById(R.id.left_btn_imageview);
		leftBtnTitleView = (TextView) rootView
				.findViewById(R.id.left_btn_title_textview);
		leftBtnMark = (ImageView) rootView.findViewById(R.id.left_btn_mark);

		rightBtnRight = (ImageView) rootView.findViewById(R.id.right_btn_right);
		rightBtnCenter = (ImageView) rootView
				.findViewById(R.id.right_btn_center);
		rightBtnLeft = (ImageView) rootView.findViewById(R.id.right_btn_left);

		rightBtnRightMark = (ImageView) rootView
				.findViewById(R.id.right_btn_right_mark);
		rightBtnCenterMark = (ImageView) rootView
				.findViewById(R.id.right_btn_center_mark);
		rightBtnLeftMark = (ImageView) rootView
				.findViewById(R.id.right_btn_left_mark);

		// Only the center title, the whole left button layout and the three right images get
		// listeners, and the mark images get no click handling. Each listener object is given this
		// bar, so it can reach the package-private callback fields.
		centerTitleView.setOnClickListener(new CustomToolBarCenterTitleClickListener(this));
		leftBtnLayout.setOnClickListener(new CustomToolBarLeftBtnClickListener(this));

		rightBtnRight.setOnClickListener(new CustomToolBarRightBtnRightClickListener(this));
		rightBtnCenter.setOnClickListener(new CustomToolBarRightBtnCenterClickListener(this));
		rightBtnLeft.setOnClickListener(new CustomToolBarRightBtnLeftClickListener(this));
	}

	/**
	 * The resource overload passes the id straight to TextView.setText, so it must name a string
	 * resource.
	 */
	public void setCenterTitleText(int resId) {
		centerTitleView.setText(resId);
	}

	public void setCenterTitleText(String titleText) {
		// A null title is shown as an empty string, so the previous title is cleared instead of
		// left in place.
		if (titleText != null) {
			centerTitleView.setText(titleText);
		} else {
			centerTitleView.setText("");
		}
	}

	public void setLeftBtnBackground(int resId) {
		leftBtnImageView.setBackgroundResource(resId);
	}

	public void setLeftBtnTitleText(int resId) {
		leftBtnTitleView.setText(resId);
	}

	public void setLeftBtnTitleText(String titleText) {
		if (titleText != null) {
			leftBtnTitleView.setText(titleText);
		} else {
			leftBtnTitleView.setText("");
		}
	}

	public void setRightBtnRightBackground(int resId) {
		rightBtnRight.setBackgroundResource(resId);
	}

	public void setRightBtnCenterBackground(int resId) {
		rightBtnCenter.setBackgroundResource(resId);
	}

	public void setRightBtnLeftBackground(int resId) {
		rightBtnLeft.setBackgroundResource(resId);
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button frees its space and the RelativeLayout lays
	 * out the rest without it; the other visibility setters follow the same rule.
	 */
	public void setLeftBtnVisible(boolean visible) {
		if (visible) {
			leftBtnLayout.setVisibility(View.VISIBLE);
		} else {
			leftBtnLayout.setVisibility(View.GONE);
		}
	}

	public void setLeftBtnIvVisible(boolean visible) {
		if (visible) {
			leftBtnImageView.setVisibility(View.VISIBLE);
		} else {
			leftBtnImageView.setVisibility(View.GONE);
		}
	}

	public void setRightBtnRightVisible(boolean visible) {
		if (visible) {
			rightBtnRight.setVisibility(View.VISIBLE);
		} else {
			rightBtnRight.setVisibility(View.GONE);
		}
	}

	public void setRightBtnCenterVisible(boolean visible) {
		if (visible) {
			rightBtnCenter.setVisibility(View.VISIBLE);
		} else {
			rightBtnCenter.setVisibility(View.GONE);
		}
	}

	public void setRightBtnLeftVisible(boolean visible) {
		if (visible) {
			rightBtnLeft.setVisibility(View.VISIBLE);
		} else {
			rightBtnLeft.setVisibility(View.GONE);
		}
	}

	public void setOnCenterTitleClickListener(OnCenterTitleClickListener listener) {
		centerTitleListener = listener;
	}

	/**
	 * Null until setOnCenterTitleClickListener runs; a later call replaces the earlier callback,
	 * and passing null clears it. The other four callback fields work the same way.
	 */
	OnCenterTitleClickListener centerTitleListener;

	/**
	 * The callbacks take no arguments, so one interface exists per clickable part and an
	 * implementation learns which part was clicked only from the setter it was registered through.
	 */
	public interface OnCenterTitleClickListener {
		public void onClick();
	}

	public void setOnLeftBtnClickListener(OnLeftBtnClickListener listener) {
		leftBtnListener = listener;
	}

	OnLeftBtnClickListener leftBtnListener;

	public interface OnLeftBtnClickListener {
		public void onClick();
	}

	public void setOnRightBtnRightClickListener(OnRightBtnRightClickListener listener) {
		rightBtnRightListener = listener;
	}

	OnRightBtnRightClickListener rightBtnRightListener;

	public interface OnRightBtnRightClickListener {
		public void onClick();
	}

	public void setOnRightBtnCenterClickListener(OnRightBtnCenterClickListener listener) {
		rightBtnCenterListener = listener;
	}

	OnRightBtnCenterClickListener rightBtnCenterListener;

	public interface OnRightBtnCenterClickListener {
		public void onClick();
	}

	public void setOnRightBtnLeftClickListener(OnRightBtnLeftClickListener listener) {
		rightBtnLeftListener = listener;
	}

	OnRightBtnLeftClickListener rightBtnLeftListener;

	public interface OnRightBtnLeftClickListener {
		public void onClick();
	}

	/**
	 * Mark images use the same VISIBLE/GONE rule as the buttons but are toggled separately from
	 * them, so hiding a button does not hide its mark.
	 */
	public void setLeftBtnMarkVisible(boolean visible) {
		if (visible) {
			leftBtnMark.setVisibility(View.VISIBLE);
		} else {
			leftBtnMark.setVisibility(View.GONE);
		}
	}

	public void setRightBtnRightMarkVisible(boolean visible) {
		if (visible) {
			rightBtnRightMark.setVisibility(View.VISIBLE);
		} else {
			rightBtnRightMark.setVisibility(View.GONE);
		}
	}

	public void setRightBtnCenterMarkVisible(boolean visible) {
		if (visible) {
			rightBtnCenterMark.setVisibility(View.VISIBLE);
		} else {
			rightBtnCenterMark.setVisibility(View.GONE);
		}
	}

}
