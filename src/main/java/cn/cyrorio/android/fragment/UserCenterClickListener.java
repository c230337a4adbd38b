/*
 * Opens the screen behind each user center row. Most rows start an activity from the fragment; the
 * edit row starts one from the hosting activity. The own profile and the hot spot list take their
 * user id from UserPrefs, so they follow whichever user is stored there.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.EditUserInfoActivity;
import cn.cyrorio.android.activity.FriendsListActivity;
import cn.cyrorio.android.activity.HotSpotListActivity;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.PersonLiveInfoActivity;
import cn.cyrorio.android.activity.UserILikeListActivity;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.UserPrefs;

/**
 * One listener is shared by the user center rows and dispatches on view id.
 */
class UserCenterClickListener implements View.OnClickListener {

	final UserCenterFragment fragment;

	UserCenterClickListener(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// A view whose id matches none of the branches is ignored.
		if(R.id.user_center_btn==v.getId()){
			// The own profile, with the edit button.
			UserBase user = new UserBase();
			// Only id, nick name and head photo come from UserPrefs; the other UserBase fields
			// stay null or 0.
			user.setId(UserPrefs.getUserId(fragment.getActivity()));
			user.setNickName(UserPrefs.getUserName(fragment.getActivity()));
			user.setHeadPhoto(UserPrefs.getHeadPhoto(fragment.getActivity()));
			Intent i = new Intent(fragment.getActivity(), PersonCenterActivity.class);
			// Passed whole as an extra, which works because UserBase is Serializable.
			i.putExtra("PERSON_CENTER_USER", user);
			i.putExtra("PERSON_CENTER_USER_ME", true);
			fragment.startActivity(i);
		}else if(R.id.user_edit_info_btn==v.getId()){
			// Started from the activity, so the edited user comes back to MainUIActivity under
			// request code 1 and is sent with updateUser.
			Intent i = new Intent(fragment.getActivity(), EditUserInfoActivity.class);
			fragment.getActivity().startActivityForResult(i, 1);
		}else if(R.id.user_friends_btn==v.getId()){
			fragment.startActivity(new Intent(fragment.getActivity(), FriendsListActivity.class));
		}else if(R.id.user_ilike_btn==v.getId()){
			fragment.startActivity(new Intent(fragment.getActivity(), UserILikeListActivity.class));
		}else if(R.id.user_liveinfo_btn==v.getId()){
			Intent i = new Intent(fragment.getActivity(), PersonLiveInfoActivity.class);
			// Passes the value 1 under PERSON_LIVEINFO_TYPE.
			i.putExtra("PERSON_LIVEINFO_TYPE", 1);
			fragment.startActivity(i);
		}else if(R.id.user_hotspot_btn==v.getId()){
			Intent i = new Intent(fragment.getActivity(), HotSpotListActivity.class);
			// The stored user id is passed under the key USERID.
			i.putExtra("USERID", UserPrefs.getUserId(fragment.getActivity()));
			fragment.startActivity(i);
		}
	}

}
