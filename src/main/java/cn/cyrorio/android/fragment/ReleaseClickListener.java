/*
 * Opens ReleasePersonLiveInfoActivity from a PersonLiveInfoFragment when its release view is
 * clicked.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.activity.ReleasePersonLiveInfoActivity;

/**
 * Opens the release page; its result comes back to the fragment under request code 1.
 */
class ReleaseClickListener implements View.OnClickListener {

	final PersonLiveInfoFragment fragment;

	ReleaseClickListener(PersonLiveInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(fragment.getActivity(), ReleasePersonLiveInfoActivity.class);
		// Called on the fragment, not on its activity, so the fragment's own onActivityResult
		// receives the result.
		fragment.startActivityForResult(i, 1);
	}

}
