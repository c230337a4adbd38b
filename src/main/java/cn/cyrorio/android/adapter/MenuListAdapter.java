/*
 * Shows menu entries as single text rows, each with its own text color or a grey default.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.MenuItemData;

public class MenuListAdapter extends MyBaseAdapter<MenuItemData> {

	public MenuListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_string_item, parent, false);
		}
		TextView textView = ViewFinder.findView(view,
				R.id.list_item_textview);
		MenuItemData menuItem = (MenuItemData) getItem(location);
		if (menuItem != null) {
			// Both branches set a color, so a reused row never keeps the previous entry's color.
			// The text works the same way and falls back to empty.
			if (menuItem.getTextColor() != null) {
				textView.setTextColor(menuItem.getTextColor());
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.text_grey));
			}
			if (menuItem.getText() != null) {
				textView.setText(menuItem.getText());
			} else {
				textView.setText("");
			}
		}
		return view;
	}
}
