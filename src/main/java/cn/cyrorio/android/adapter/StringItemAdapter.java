/*
 * Shows plain strings as text rows, with an optional text color shared by all rows.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrorio.android.R;

public class StringItemAdapter extends MyBaseAdapter<String> {
	private Integer textColor;

	public StringItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.list_string_item, parent, false);
		}
		TextView textView = ViewFinder.findView(view,
				R.id.list_item_textview);
		// While no color has been set, the row's text color is not touched.
		if (textColor != null) {
			textView.setTextColor(textColor);
		}
		String str = (String) getItem(location);
		if (str != null) {
			textView.setText(str);
		} else {
			textView.setText("");
		}
		return view;
	}

	/**
	 * Changing the color redraws the list so visible rows pick it up.
	 */
	public void setTextColor(Integer textColor) {
		this.textColor = textColor;
		notifyDataSetChanged();
	}

}
