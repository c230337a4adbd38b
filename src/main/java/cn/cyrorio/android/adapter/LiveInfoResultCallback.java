/*
 * Applies server replies for one live info post row. A delete with code OK removes the post at the
 * holder's position. A comment post is resolved against the nested comment list found in the row's
 * convertView: success stores the server id on the last comment, failure removes it, and the outer
 * adapter is refreshed either way. A like that does not come back OK is undone through the
 * holder's toggleLike, and a toast is shown.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CommentResult;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.widget.MeasurableListView;

final class LiveInfoResultCallback implements ResultCallback
{
    final LiveInfoAdapter.ItemHandler holder;

    LiveInfoResultCallback(LiveInfoAdapter.ItemHandler holder)
    {
        this.holder = holder;
    }

    @Override
    public void onTaskResult(String what, Object result)
    {
        if( "deleteLiveInfo".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;
            if( baseResult != null && baseResult.getCode() != null
                && baseResult.getCode().equals("OK") )
            {
                holder.adapter.removeItem(holder.position);
            }
            else
            {
                Toast.makeText(holder.adapter.context, "删除失败",
                    Toast.LENGTH_SHORT).show();
            }
        }
        else if( "inputLiveInfoComment".equals(what) )
        {
            CommentResult commentResult = (CommentResult)result;

            // ViewFinder caches the lookup in the convertView's tag, so that tag must be null or
            // ViewFinder's SparseArray. The found list's adapter must be a LiveInfoCommentAdapter,
            // or the cast throws.
            MeasurableListView listView = ViewFinder.findView(holder.convertView,
                R.id.liveinfo_comment_listview);
            LiveInfoCommentAdapter commentAdapter = (LiveInfoCommentAdapter)listView
                .getAdapter();

            if( commentResult != null )
            {
                if( commentResult.getCode() != null
                    && commentResult.getCode().equals("OK") )
                {
                    int commentId = commentResult.getResult();
                    
                    // The last item is taken to be the comment just posted. It receives the
                    // server's id, which the comment delete dialog later sends.
                    LiveInfoComment comment = (LiveInfoComment) commentAdapter
                        .getItem(commentAdapter.getCount() - 1);
                    comment.setId(commentId);
                }
                else
                {
                    Toast.makeText(holder.adapter.context, "评论失败",
                        Toast.LENGTH_SHORT).show();
                    
                    commentAdapter.removeItem(commentAdapter.getCount() - 1);
                }
            }
            else
            {
                Toast.makeText(holder.adapter.context, "评论失败",
                    Toast.LENGTH_SHORT).show();
                
                commentAdapter.removeItem(commentAdapter.getCount() - 1);
            }
            
            // This runs on success and failure alike, so the row redraws with the comment list's
            // new contents.
            holder.adapter.notifyDataSetChanged();
        }
        else if( "clickLikeLiveInfo".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;

            // Anything other than a non-null result with code OK counts as failure.
            if( !(baseResult != null
                && baseResult.getCode() != null
                && baseResult.getCode().equals("OK")) )
            {
                // Revert the optimistic like state
                holder.toggleLike();
                
                Toast.makeText(holder.adapter.context, "点赞失败",
                    Toast.LENGTH_SHORT).show();
            }
        }
    }
}
