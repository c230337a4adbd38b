/*
 * Keeps the live-info text at 200 characters or fewer and refreshes the remaining-count label
 * after every edit.
 */
package cn.cyrorio.android.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class ReleaseLiveInfoTextWatcher implements TextWatcher {

	final ReleasePersonLiveInfoActivity activity;

	ReleaseLiveInfoTextWatcher(ReleasePersonLiveInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		Editable editable = activity.contentEditText.getText();
		int len = editable.length();

		// cut the content down to 200 characters, keeping the cursor in range
		if (len > 200) {
			// The cursor end is read before setText replaces the text. For example, pasting into
			// 198 characters can leave the cursor at 205, which is then clamped to 200.
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, 200);
			// setText runs this watcher again. On that pass the length is 200, so it only
			// refreshes the label.
			activity.contentEditText.setText(newStr);
			editable = activity.contentEditText.getText();

			len = editable.length();
			if (selEndIndex > len) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
		// After a trim len is 200, so the label shows 0 characters remaining.
		activity.remainingWordsTextView.setText("还剩" + (200 - len) + "字");
	}
}
