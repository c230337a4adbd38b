/*
 * Caches child view lookups per item view, so repeated binds skip findViewById.
 */
package cn.cyrorio.android.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder
{
    // Looks up a child view, caching found views in the item view's tag
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View itemView, int resId)
    {
        // The tag must be null or this SparseArray; any other tag object makes the cast throw. On
        // the first call for an id, the view is searched for and cached, and a second call returns
        // the cached view. A null search result is stored but reads back as a miss, so it is
        // searched for again.
        SparseArray<View> holder = (SparseArray<View>) itemView.getTag();
        
        if( holder == null )
        {
            holder = new SparseArray<View>();
            itemView.setTag(holder);
        }
        
        View view = holder.get(resId);
        
        if( view == null )
        {
            view = itemView.findViewById(resId);
            holder.put(resId, view);
        }

        return (T) view;
    }

}
