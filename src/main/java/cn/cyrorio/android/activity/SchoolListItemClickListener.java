/*
 * Returns the tapped school to the caller with RESULT_OK and closes the list.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.cyrorio.android.bean.School;

class SchoolListItemClickListener implements AdapterView.OnItemClickListener {

	final SchoolListActivity activity;

	SchoolListItemClickListener(SchoolListActivity activity) {
			this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the pull-to-refresh list's header takes position 0
		int index = position - 1;
		// The tap position is shifted by one to get the adapter index. A tap at position 3 selects
		// adapter item 2.
		School school = (School) activity.schoolAdapter.getItem(index);

		Intent intent = new Intent();
		// This putExtra call compiles only if School is Serializable or Parcelable.
		intent.putExtra("SELECTED_SCHOOL", school);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
