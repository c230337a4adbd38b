/*
 * Routes the clicks on the live info detail screen by view id. The head photo opens the author's
 * person center and the photo opens a full-size view. The delete and comment buttons open popups
 * that are created once and kept on the activity. The like button sends a like and toggles the
 * shown state at once.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.widget.CommentBar;
import cn.cyrorio.android.widget.PopupDialog;

class PersonLiveInfoDetailClickListener implements View.OnClickListener {
    final PersonLiveInfoDetailActivity activity;

    PersonLiveInfoDetailClickListener(PersonLiveInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.liveinfo_user_head) {
            // The person center gets a UserBase that holds only the author's id and nickname. The
            // nickname is null when the live info has no embedded user.
            UserBase user = new UserBase();
            user.setId(activity.liveInfo.getUserId());
            user.setNickName(activity.liveInfo.getUser() != null ? activity.liveInfo.getUser().getNickName() : null);
            Intent intent = new Intent(activity, PersonCenterActivity.class);
            intent.putExtra("PERSON_CENTER_USER", user);
            activity.startActivity(intent);
        } else if (view.getId() == R.id.liveinfo_photo_imageview) {
            // Show full-size photo
            Intent intent = new Intent(activity, ShowPhotoActivity.class);
            intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_URL, activity.liveInfo.getPhotoUrl());
            activity.startActivity(intent);
        } else if (view.getId() == R.id.liveinfo_delete_btn) {
            // The dialog is created on first use and then reused. Its listener receives this
            // object so it can reach the activity and the same popupDialog field.
            if (activity.popupDialog == null) {
                activity.popupDialog = new PopupDialog(activity, "确定删除吗？", "取消", "删除", new LiveInfoDeleteDialogListener(this));
            }
            activity.popupDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else if (view.getId() == R.id.liveinfo_comment_bottom_btn) {
            // The comment bar is also created once, and its send listener is bound to this
            // listener so it can reach the activity.
            if (activity.commentBar == null) {
                activity.commentBar = new CommentBar(activity);
                activity.commentBar.setSendClickListener(new LiveInfoCommentBarListener(this));
            }
            activity.commentBar.showAtBottom(view);
        } else if (view.getId() == R.id.liveinfo_like_bottom_btn) {
            activity.likeLiveInfo(activity.liveInfo.getId(), activity.liveInfo.getUserId(), activity.liveInfo.getUser() != null ? activity.liveInfo.getUser().getNickName() : null);
            // The like is shown at once, before the server answers. The result callback calls
            // toggleLike again to undo it when "clickLikeLiveInfo" fails.
            activity.toggleLike();
        }
    }
}
