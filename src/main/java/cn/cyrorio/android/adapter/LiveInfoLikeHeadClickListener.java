/*
 * Opens the person center screen for the user whose avatar was tapped in a like list. That user
 * object is passed as the PERSON_CENTER_USER extra.
 */
package cn.cyrorio.android.adapter;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.LogUtils;

final class LiveInfoLikeHeadClickListener implements View.OnClickListener
{
    final LiveInfoLikeHeadAdapter adapter;
    final UserBase user;
    
    LiveInfoLikeHeadClickListener(LiveInfoLikeHeadAdapter adapter,
        UserBase user)
    {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view)
    {
        LogUtils.logInfo("CyroRio", "like head onclick");
        
        Intent intent = new Intent(adapter.context, PersonCenterActivity.class);
        // Putting this object in an Intent requires UserBase to be Serializable or Parcelable.
        intent.putExtra("PERSON_CENTER_USER", user);
        adapter.context.startActivity(intent);
    }
    
}
