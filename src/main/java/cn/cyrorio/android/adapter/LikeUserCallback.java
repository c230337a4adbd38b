/*
 * Handles the reply to an inputLikeUser request made from a friends list row. An OK code removes
 * that row, and any other code or a missing result shows a failure toast.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.LogUtils;

class LikeUserCallback implements ResultCallback {

	final FriendsListAdapter.FriendClickListener holder;

	LikeUserCallback(FriendsListAdapter.FriendClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onTaskResult(String taskName, Object response) {
		if ("inputLikeUser".equals(taskName)) {
			LikeUserResult result = (LikeUserResult) response;
			if (result != null) {
				// A result whose code is null gives neither a removal nor a toast.
				if (result.getCode() != null) {
					if (result.getCode().equals("OK")) {
						LogUtils.logInfo("CyroRio", "remove position="+holder.position);
						// The row is removed by the position the holder captured when it was
						// created.
						holder.adapter.removeItem(holder.position);
					} else {
						Toast.makeText(holder.adapter.context, "取消赞失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(holder.adapter.context, "取消赞失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
