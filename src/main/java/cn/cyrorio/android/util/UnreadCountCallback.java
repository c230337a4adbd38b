/*
 * Routes the results of four unread-count tasks to the matching setter on UnreadCountUtil, chosen
 * by task name. A result is applied only when it is non-null and its code is "OK". Otherwise, and
 * for unknown task names, nothing changes.
 */
package cn.cyrorio.android.util;

import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.task.ResultCallback;

class UnreadCountCallback implements ResultCallback {

	final UnreadCountUtil owner;
	UnreadCountCallback(UnreadCountUtil owner) {
		this.owner = owner;
	}

	@Override
	public void onTaskResult(String task, Object result) {
		if ("getNewsCommentNoReadCount".equals(task)) {
			// The cast assumes these tasks deliver a CountResult. intValue unboxes the count, so
			// an "OK" result must carry one.
			CountResult value = (CountResult)result;
			if (value != null && value.getCode() != null && value.getCode().equals("OK")) {
				owner.setHotspotAtUnread(value.getResult().intValue());
			}
		} else if ("getLiveInfoCommentNoReadCount".equals(task)) {
			CountResult value = (CountResult)result;
			if (value != null && value.getCode() != null && value.getCode().equals("OK")) {
				owner.setLiveInfoAtUnread(value.getResult().intValue());
			}
		} else if ("getNewFriendCount".equals(task)) {
			CountResult value = (CountResult)result;
			if (value != null && value.getCode() != null && value.getCode().equals("OK")) {
				owner.setNewFriendUnread(value.getResult().intValue());
			}
		} else if ("getNewLiveInfoStatus".equals(task)) {
			CountResult value = (CountResult)result;
			if (value != null && value.getCode() != null && value.getCode().equals("OK")) {
				owner.setNewLiveInfoUnread(value.getResult().intValue());
			}
		}
	}

}
