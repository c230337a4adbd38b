/*
 * A bottom menu built on SlidingPopupWindow: the constructor inflates a full-screen layout with a
 * backdrop, a title and a list, and wires click listeners to the list, the backdrop and the menu
 * body. The animateIn and animateOut overrides slide the menu body up from below and back down.
 * animateOut reuses the height measured in animateIn, so animateIn has to have run first for the
 * menu to move out at all.
 */
package cn.cyrorio.android.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.MenuListAdapter;

import java.util.ArrayList;

/**
 * 仿照IOS的底部滑动弹出菜单
 * 
 * 
 */
public class PopupBottomMenu extends SlidingPopupWindow {

	private View rootView;
	private LinearLayout bgLayout;
	private LinearLayout menuLayout;
	private TextView titleView;
	private ListView listView;
	private int animOffset;
	private MenuListAdapter adapter;

	OnMenuItemSelectedListener itemSelectedListener;

	public PopupBottomMenu(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popup_bottom_menu, null);
		bgLayout = (LinearLayout) rootView
				.findViewById(R.id.popup_bottom_menu_bg_Layout);
		menuLayout = (LinearLayout) rootView
				.findViewById(R.id.popup_bottom_menu_Layout);
		titleView = (TextView) rootView.findViewById(R.id.menu_title);
		listView = (ListView) rootView.findViewById(R.id.menu_listview);

		setContentView(rootView);

		// 设置宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置焦点
		this.setFocusable(true);
		// 设置窗口外部可触摸
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transprency));
		this.setAnimationStyle(R.style.PopupFadeAnimation);

		adapter = new MenuListAdapter(context);
		// The adapter starts with an empty list, so no rows show until items are given to it.
		adapter.setItems(new ArrayList());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new MenuItemClickListener(this));
		bgLayout.setOnClickListener(new MenuBackgroundClickListener(this));
		// A listener on the menu body makes it clickable, so taps inside it are handled there
		// instead of reaching the backdrop's listener.
		menuLayout.setOnClickListener(new MenuLayoutClickListener(this));
	}

	@Override
	protected void animateIn() {
		// animOffset first holds an UNSPECIFIED measure spec so the menu body measures at its
		// natural height, then that measured height.
		animOffset = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		menuLayout.measure(animOffset, animOffset);
		animOffset = menuLayout.getMeasuredHeight();
		PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
				"translationY", animOffset, 0);
		ObjectAnimator.ofPropertyValuesHolder(menuLayout, translationY)
				.setDuration(400).start();

	}

	@Override
	protected void animateOut() {
		PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
				"translationY", 0, animOffset);
		ObjectAnimator anim = ObjectAnimator
				.ofPropertyValuesHolder(menuLayout, translationY).setDuration(
						300);
		anim.start();
		anim.addListener(new MenuHideListener(this));
	}

	public interface OnMenuItemSelectedListener {
		/**
		 * 选择菜单项回调接口
		 * 
		 * @param position
		 *            - 选择项的位置
		 */
		void onItemSelected(int position);
	}
}
