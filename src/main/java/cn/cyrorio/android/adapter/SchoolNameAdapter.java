/*
 * Shows one school name per list row.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.School;

public class SchoolNameAdapter extends MyBaseAdapter<School> {

	public SchoolNameAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.school_item, parent, false);
		}
		TextView textView = ViewFinder.findView(view,
				R.id.schoolname_textview);
		School school = (School) getItem(location);
		// The text is written only when both the school and its name are present.
		if (school != null && school.getName() != null) {
			textView.setText(school.getName());
		}
		return view;
	}

}
