/*
 * List item click handler that records the clicked position on the edit-user-info activity and
 * then saves the edited field.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.widget.AdapterView;

class EditUserInfoItemClickListener implements AdapterView.OnItemClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoItemClickListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position goes into selectedIndex before the save call, because saveEditedField takes
        // no arguments.
        activity.selectedIndex = position;
        activity.saveEditedField();
    }
}
