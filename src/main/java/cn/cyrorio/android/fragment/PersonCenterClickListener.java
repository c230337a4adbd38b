/*
 * Handles clicks on the person center fragment: the head image opens a photo viewer, the released
 * live info and hot spot rows open list screens for this user, and the chat button opens a private
 * RongIM conversation.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.HotSpotListActivity;
import cn.cyrorio.android.activity.PersonLiveInfoActivity;
import cn.cyrorio.android.activity.ShowPhotoActivity;

import io.rong.imkit.RongIM;

class PersonCenterClickListener implements View.OnClickListener {

	final NewPersonCenterFragment fragment;

	PersonCenterClickListener(NewPersonCenterFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if(R.id.user_head_imageview==v.getId()){
			Intent i = new Intent(fragment.getActivity(), ShowPhotoActivity.class);
			i.putExtra(ShowPhotoActivity.EXTRA_PHOTO_URL, fragment.user.getHeadPhoto());
			fragment.startActivity(i);
		}else if(R.id.liveinfo_released_layout==v.getId()){
			Intent i = new Intent(fragment.getActivity(), PersonLiveInfoActivity.class);
			// Type 1 lists the viewer's own posts; type 2 lists another user's posts and also
			// needs their id, matching the types PersonLiveInfoFragment reads from its intent.
			if(fragment.ownProfile){
				i.putExtra("PERSON_LIVEINFO_TYPE", 1);
			}else{
				i.putExtra("PERSON_LIVEINFO_TYPE", 2);
				i.putExtra("PERSON_LIVEINFO_USERID", fragment.userId);
			}
			fragment.getActivity().startActivity(i);
		}else if(R.id.hotspot_released_layout==v.getId()){
			Intent i = new Intent(fragment.getActivity(), HotSpotListActivity.class);
			i.putExtra("USERID", fragment.userId);
			fragment.getActivity().startActivity(i);
		}else if(R.id.start_chat_btn==v.getId()){
			// RongIM takes the target user id as a string; no title is passed.
			RongIM.getInstance().startPrivateChat(fragment.getActivity(), String.valueOf(fragment.userId), null);
		}
	}
    
}
