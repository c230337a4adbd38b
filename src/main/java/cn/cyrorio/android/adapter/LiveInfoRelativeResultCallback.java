/*
 * Handles server replies for a related live info comment, choosing the branch by the what key. An
 * OK delete reply removes the holder's row, and any other delete outcome, null included, shows a
 * failure toast. A reply post only reports success or failure with a toast and does not touch the
 * list.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.task.ResultCallback;

final class LiveInfoRelativeResultCallback implements ResultCallback
{
    final LiveInfoRelativeAdapter.CommentClickListener holder;
    
    LiveInfoRelativeResultCallback(LiveInfoRelativeAdapter.CommentClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void onTaskResult(String what, Object result)
    {
        if( "deleteLiveInfoComment".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;
            // The null checks come first, so a missing result or code falls through to the failure
            // toast instead of throwing.
            if( baseResult != null && baseResult.getCode() != null
                && baseResult.getCode().equals("OK") )
            {
                holder.adapter.removeItem(holder.position);
            }
            else
            {
                Toast.makeText(holder.adapter.context, "评论删除失败",
                    Toast.LENGTH_SHORT).show();
            }
        }
        else if( "inputLiveInfoComment".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;
            // A failed reply leaves the list unchanged; only the toast differs from the success
            // case.
            if( baseResult != null )
            {
                if( baseResult.getCode() != null
                    && baseResult.getCode().equals("OK") )
                {
                    Toast.makeText(holder.adapter.context, "回复成功",
                        Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(holder.adapter.context, "回复失败",
                        Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(holder.adapter.context, "回复失败",
                    Toast.LENGTH_SHORT).show();
            }
        }
    }
}
