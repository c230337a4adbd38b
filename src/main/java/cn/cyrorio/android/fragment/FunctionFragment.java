/*
 * Inflates the function tab and hooks both of its buttons to one FunctionClickListener that is
 * given this fragment, so the listener decides what each button opens.
 */
package cn.cyrorio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrorio.android.R;

/**
 * Function tab: buttons to the documents and to finding new friends.
 */
public class FunctionFragment extends Fragment {

	private View rootView;

	/**
	 * Created with the fragment, before onCreateView runs, and shared by both buttons.
	 */
	private View.OnClickListener clickListener = new FunctionClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.function_fragment, container, false);

		rootView.findViewById(R.id.function_document_btn).setOnClickListener(clickListener);
		rootView.findViewById(R.id.function_find_friends_btn).setOnClickListener(clickListener);

		return rootView;
	}

}
