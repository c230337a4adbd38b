/*
 * Handles the results of delete and reply requests made from one hot spot comment row. A delete
 * with an OK code removes the row. A reply with an OK code adds the new comment using the
 * parameters the row sent. Any other code or a null result shows a failure toast.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.task.ResultCallback;

class NewsCommentCallback implements ResultCallback {

	final HotSpotCommentAdapter.CommentClickListener holder;

	NewsCommentCallback(HotSpotCommentAdapter.CommentClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onTaskResult(String taskName, Object response) {
		if ("deleteNewsComment".equals(taskName)) {
			BaseResult result = (BaseResult) response;
			if (result != null && result.getCode() != null
					&& result.getCode().equals("OK")) {
				holder.adapter.removeItem(holder.position);
			} else {
				Toast.makeText(holder.adapter.context, "评论删除失败", Toast.LENGTH_SHORT)
						.show();
			}
		} else if ("inputNewsComment".equals(taskName)) {
			// The reply result is a count result, and its value is passed to addComment together
			// with the row's stored reply parameters.
			CountResult result = (CountResult) response;
			if (result != null) {
				if (result.getCode() != null && result.getCode().equals("OK")) {
					// commentParam holds the content of the latest reply, since the reply listener
					// sets it just before sending.
					holder.addComment(holder.commentParam, result.getResult());
					Toast.makeText(holder.adapter.context, "回复成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(holder.adapter.context, "回复失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(holder.adapter.context, "回复失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
