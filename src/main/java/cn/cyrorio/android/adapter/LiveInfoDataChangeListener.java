/*
 * Links a nested comment adapter to its parent: any comment change triggers a full redraw of the
 * live info list.
 */
package cn.cyrorio.android.adapter;

final class LiveInfoDataChangeListener implements LiveInfoCommentAdapter.CommentListener
{
    final LiveInfoAdapter adapter;
    
    LiveInfoDataChangeListener(LiveInfoAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onCommentChanged()
    {
        adapter.notifyDataSetChanged();
    }
}
