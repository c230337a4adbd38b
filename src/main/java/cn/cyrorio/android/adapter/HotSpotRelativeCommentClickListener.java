/*
 * Sends a reply to a related hot spot comment when the send control is tapped. It builds a comment
 * param from the signed-in user, the typed text and the comment being answered, hands it to the
 * holder's request method, then empties and closes the comment bar.
 */
package cn.cyrorio.android.adapter;

import android.view.View;

import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.util.UserPrefs;

final class HotSpotRelativeCommentClickListener implements View.OnClickListener
{
    final HotSpotRelativeAdapter.CommentClickListener holder;
    
    HotSpotRelativeCommentClickListener(HotSpotRelativeAdapter.CommentClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        HotSpotCommentParam param = new HotSpotCommentParam();
        // The news id is set only when the comment carries a news object; otherwise it is left
        // unset.
        if( holder.comment.getNews() != null )
        {
            param.setNewsId(holder.comment.getNews().getId());
        }
        
        param.setUserId(UserPrefs.getUserId(holder.adapter.context));
        param.setUserName(UserPrefs.getUserName(holder.adapter.context));
        param.setContent(holder.commentBar.getText());
        param.setCommentedUserId(holder.comment.getUserId());
        param.setCommentedUserName(holder.comment.getUser().getNickName());
        param.setCommentType(2);
        param.setRelativeCommentId(holder.comment.getId());
        
        holder.sendReplyRequest(param);
        
        // The bar is cleared only after its text has been copied into the param, so the request
        // keeps what the user typed.
        holder.commentBar.clearText();
        holder.commentBar.dismiss();
    }
    
}
