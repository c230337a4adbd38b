/*
 * Reacts to server replies for a related hot spot comment, choosing the branch by the what key. A
 * delete reply with code OK removes the holder's row from the adapter, and any other delete
 * outcome, a null result included, shows a failure toast. A reply post only shows a success or
 * failure toast and leaves the list as it is.
 */
package cn.cyrorio.android.adapter;

import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.task.ResultCallback;

final class HotSpotRelativeResultCallback implements ResultCallback
{
    final HotSpotRelativeAdapter.CommentClickListener holder;
    
    HotSpotRelativeResultCallback(HotSpotRelativeAdapter.CommentClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public void onTaskResult(String what, Object result)
    {
        // Each branch casts result to BaseResult, so a task reporting under these keys must pass
        // that type or null.
        if( "deleteNewsComment".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;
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
        else if( "inputNewsComment".equals(what) )
        {
            BaseResult baseResult = (BaseResult)result;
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
