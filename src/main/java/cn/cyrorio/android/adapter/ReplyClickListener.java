/*
 * Sends the reply typed in a hot spot comment row's bar. It fills the row's reply parameters,
 * passes them to the row, and then clears and closes the bar.
 */
package cn.cyrorio.android.adapter;

import android.view.View;

import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.util.UserPrefs;

class ReplyClickListener implements View.OnClickListener {

	final HotSpotCommentAdapter.CommentClickListener holder;

	ReplyClickListener(HotSpotCommentAdapter.CommentClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// The parameters are built on the first send and then kept. Later sends from this row
		// change only the content, and the result callback reads the same object.
		if (holder.commentParam == null) {
			holder.commentParam = new HotSpotCommentParam();
			holder.commentParam.setNewsId(holder.comment.getNewsId());
			holder.commentParam.setUserId(UserPrefs.getUserId(holder.adapter.context));
			holder.commentParam.setUserName(UserPrefs.getUserName(holder.adapter.context));
			holder.commentParam.setCommentedUserId(holder.comment.getUserId());
			holder.commentParam.setCommentedUserName(holder.comment.getUser().getNickName());
			holder.commentParam.setCommentType(2);
			holder.commentParam.setRelativeCommentId(holder.comment.getId());
		}
		// The content is read before clearText; reversed, the reply would carry empty text.
		holder.commentParam.setContent(holder.commentBar.getText());
		holder.replyComment(holder.commentParam);
		holder.commentBar.clearText();
		holder.commentBar.dismiss();
	}

}
