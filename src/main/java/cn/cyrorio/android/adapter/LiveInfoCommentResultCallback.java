/*
 * Applies server replies for a live info comment list to its adapter. Posting is optimistic: the
 * new comment is expected to already sit at the end of the list, so success writes the server id
 * into the last item and failure removes it. Deleting removes the row at the holder's position,
 * but only on an OK reply. Either successful change tells the adapter's listener, if one is set,
 * that the comments changed.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CommentResult;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.task.ResultCallback;

final class LiveInfoCommentResultCallback implements ResultCallback
{
    final LiveInfoCommentAdapter.CommentHandler holder;
    
    LiveInfoCommentResultCallback(LiveInfoCommentAdapter.CommentHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onTaskResult(String what, Object result)
    {
        if( "inputLiveInfoComment".equals(what) )
        {
            CommentResult commentResult = (CommentResult)result;

            if( commentResult != null )
            {
                if( commentResult.getCode() != null
                    && commentResult.getCode().equals("OK") )
                {
                    if( holder.adapter.listener != null )
                    {
                        holder.adapter.listener.onCommentChanged();
                    }

                    // getResult is taken as the new comment's server id. This relies on the
                    // pending comment being the last item; if another item followed it, the id
                    // would land on the wrong comment.
                    int commentId = commentResult.getResult();
                    ((LiveInfoComment) holder.adapter
                        .getItem(holder.adapter.getCount() - 1))
                        .setId(commentId);
                }
                else
                {
                    Toast.makeText(holder.adapter.context, "回复失败",
                        Toast.LENGTH_SHORT).show();

                    // Removing the last item drops the comment that failed to post.
                    holder.adapter.removeItem(holder.adapter.getCount() - 1);
                }
            }
            else
            {
                Toast.makeText(holder.adapter.context, "回复失败",
                    Toast.LENGTH_SHORT).show();

                holder.adapter.removeItem(holder.adapter.getCount() - 1);
            }
        }
        else if( "deleteLiveInfoComment".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;
            
            if( baseResult != null )
            {
                if( baseResult.getCode() != null
                    && baseResult.getCode().equals("OK") )
                {
                    // The row is removed before the listener is notified, so the listener sees the
                    // shortened list.
                    holder.adapter.removeItem(holder.position);
                    
                    if( holder.adapter.listener != null )
                    {
                        holder.adapter.listener.onCommentChanged();
                    }
                }
                else
                {
                    Toast.makeText(holder.adapter.context, "删除失败",
                        Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(holder.adapter.context, "删除失败",
                    Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
