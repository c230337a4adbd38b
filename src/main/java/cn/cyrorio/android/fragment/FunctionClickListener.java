/*
 * Routes clicks from the function fragment's buttons to screens: the document button opens
 * DocumentActivity and the find-friends button opens FindNewFriendActivity, both started through
 * the fragment.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.DocumentActivity;
import cn.cyrorio.android.activity.FindNewFriendActivity;

class FunctionClickListener implements View.OnClickListener{

	final FunctionFragment fragment;

	FunctionClickListener(FunctionFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Views with any other id are ignored, so a new button needs its own branch here.
		if(R.id.function_document_btn==v.getId()){
			Intent i = new Intent(fragment.getActivity(), DocumentActivity.class);
			fragment.startActivity(i);
		}else if(R.id.function_find_friends_btn==v.getId()){
			Intent i = new Intent(fragment.getActivity(), FindNewFriendActivity.class);
			fragment.startActivity(i);
		}
	}
    
}
