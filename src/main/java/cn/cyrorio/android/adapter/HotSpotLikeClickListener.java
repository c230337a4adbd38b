/*
 * Toggles a hot spot's like state when its like button is tapped. The spot object is changed in
 * place, the icon and count views bound to it are updated to match, and the adapter is asked to
 * send the like.
 */
package cn.cyrorio.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.HotSpot;

final class HotSpotLikeClickListener implements View.OnClickListener
{
    final HotSpotListAdapter adapter;
    final HotSpot spot;
    final ImageView likeIcon;
    final TextView likeCountView;
    
    HotSpotLikeClickListener(HotSpotListAdapter adapter, HotSpot spot,
        ImageView likeIcon, TextView likeCountView)
    {
        this.adapter = adapter;
        this.spot = spot;
        this.likeIcon = likeIcon;
        this.likeCountView = likeCountView;
    }

    @Override
    public void onClick(View view)
    {
        // Only a status of 0 counts as not liked. Any other value is treated as liked and reset to
        // 0, so a count of 5 becomes 6 on like and 4 on unlike.
        if( spot.getLikeStatus() == 0 )
        {
            spot.setLikeStatus(1);
            spot.setLikeCount(spot.getLikeCount() + 1);
            
            likeIcon.setImageResource(R.drawable.news_food_like_on);
        }
        else
        {
            spot.setLikeStatus(0);
            spot.setLikeCount(spot.getLikeCount() - 1);
            
            likeIcon.setImageResource(R.drawable.news_food_like_off);
        }
        
        likeCountView.setText("" + spot.getLikeCount());
        // The same call is made for both like and unlike.
        adapter.sendLike(spot.getId(), spot.getUserId(), spot.getUserName());
    }
}
