/*
 * Binds HotSpot items to one of two row layouts, chosen by the string given to setViewType: "2"
 * selects the image layout (type 1), and anything else, null included, selects the list layout
 * (type 0). Because getItemViewType ignores the position, every row uses the same layout at any
 * one time. The list layout shows title, thumbnail, source and date. The image layout sizes a
 * large photo from the screen width, shows a divider under the last row only, and shows a like
 * count and icon with a HotSpotLikeClickListener built from this adapter, the item and those two
 * views. sendLike sends a like to the news service without a callback.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;

/*
 * @Description: 热点列表适配器
 */
public class HotSpotListAdapter extends MyBaseAdapter<HotSpot> {
	private String viewType;
	
	public HotSpotListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HotSpot hotSpot = (HotSpot) getItem(position);
		// Only 0 or 1 can come back, matching the two cases below.
		int type = getItemViewType(position);

		switch (type) {
			//列表模式
			case 0:  
				// Declaring two view types lets the ListView recycle views by type, so a non-null
				// convertView was inflated from the layout of this same case.
				if (convertView == null) {  
			        convertView = inflater.inflate(R.layout.hotspot_item, parent, false);
			    }

			    TextView titleTextView = ViewFinder.findView(convertView, R.id.hotspot_title_textview);
			    ImageView photoImageView = ViewFinder.findView(convertView, R.id.hotspot_photo_imageview);
			    TextView sourceTextView = ViewFinder.findView(convertView, R.id.hotspot_source_textview);
			    TextView timeTextView = ViewFinder.findView(convertView, R.id.hotspot_time_textview);
				
				if(hotSpot != null) {
					// Null fields are written as empty text so a recycled row does not keep the
					// previous item's title or source.
					if(hotSpot.getTitle() != null) {
						titleTextView.setText(hotSpot.getTitle());
					} else {
						titleTextView.setText("");
					}
					
					String photoUrl = hotSpot.getFaceUrl();
					if(photoUrl != null) {
						// The tag keeps the full URL, while the request loads a thumbnail built
						// from it with the arguments 1 and 120.
						photoImageView.setTag(photoUrl);
						ImageDisplayUtils.display(ImageDisplayUtils.getThumbnailUrl(photoUrl, 1, 120), photoImageView, R.drawable.blank_photo, R.drawable.blank_photo, photoUrl);
						photoImageView.setVisibility(View.VISIBLE);
					} else {
						// Visibility is set in both branches because a recycled row may have been
						// hidden or shown for the previous item.
						photoImageView.setVisibility(View.GONE);
					}
										
					if(hotSpot.getSource() != null) {
						sourceTextView.setText(hotSpot.getSource());
					} else {
						sourceTextView.setText("");
					}
	
					timeTextView.setText(AppUtils.formatDate(hotSpot.getReleaseTime()));
				}
				
				
				break;
			//图片模式
			case 1:
				if (convertView == null) {  
			        convertView = inflater.inflate(R.layout.hotspot_imege_type_item, parent, false);
			    }
				
				ImageView imagePhotoImageView = ViewFinder.findView(convertView, R.id.hotspot_imagetype_photo_imageview);
				TextView imageTimeTextView = ViewFinder.findView(convertView, R.id.hotspot_imagetype_time_textview);
				TextView imageTitleTextView = ViewFinder.findView(convertView, R.id.hotspot_imagetype_title_textview);
				LinearLayout likeLayout = ViewFinder.findView(convertView, R.id.hotspot_imagetype_like_layout);
				ImageView likeImageView = ViewFinder.findView(convertView, R.id.hotspot_imagetype_like_imageview);
				TextView likeCountTextView = ViewFinder.findView(convertView, R.id.hotspot_imagetype_like_count_textview);
				
				//计算和设置图片的宽度
				int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 10) * 2;

				// The photo spans the screen minus two 10 dp margins, at a 2:1 ratio; if the
				// screen is 1080 wide and dip2px(context, 10) returns 30, the width is 1020 and
				// the height 510.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 2);
				params.setMargins(DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 10), 0);
				imagePhotoImageView.setLayoutParams(params);
				
				//底部的分割线
				View imageTypeBottomView = ViewFinder.findView(convertView, R.id.bottom_divider);
				// With 5 items only position 4 shows the divider; the else branch hides it on
				// recycled rows.
				if (getCount() > 0 && position == getCount() - 1) {
					imageTypeBottomView.setVisibility(View.VISIBLE);
				} else {
					imageTypeBottomView.setVisibility(View.GONE);
				}
				
				if(hotSpot != null) {
					if(hotSpot.getTitle() != null) {
						imageTitleTextView.setText(hotSpot.getTitle());
					} else {
						imageTitleTextView.setText("");
					}
					
					String photoUrl = hotSpot.getFaceUrl();
					if(photoUrl != null) {
						imagePhotoImageView.setTag(photoUrl);
						// Here the thumbnail is requested at the computed photo width rather than
						// the fixed 120 used in list mode.
						ImageDisplayUtils.display(ImageDisplayUtils.getThumbnailUrl(photoUrl, 1, width), imagePhotoImageView, R.drawable.blank_photo, R.drawable.blank_photo, photoUrl);
					} else {
						// Unlike list mode the photo stays visible, so the placeholder is set
						// explicitly to replace any image from a recycled row.
						imagePhotoImageView.setImageResource(R.drawable.blank_photo);
					}

					imageTimeTextView.setText(AppUtils.formatDate(hotSpot.getReleaseTime()));
					
					// Appending "" turns the int into text; setText with a bare int would be taken
					// as a string resource id.
					likeCountTextView.setText(hotSpot.getLikeCount() + "");
					
					// Only 0 counts as not liked; any other status shows the filled icon.
					if(hotSpot.getLikeStatus() == 0) {
						likeImageView.setImageResource(R.drawable.news_food_like_off);
					} else {
						likeImageView.setImageResource(R.drawable.news_food_like_on);
					}
					 
					//点赞
					likeLayout.setOnClickListener(new HotSpotLikeClickListener(this, hotSpot, likeImageView, likeCountTextView));
				}				
				break;
		}

		return convertView;
	}
	
	/**
	 * 调用新闻服务的后台接口
	 */
	final void sendLike(int id, int userId, String userName) {
		// The null argument means this adapter gets no result back from the request.
		CyroRio.getInstance().getNewsService().clickLikeNews(null, id, userId, userName);
	}

	@Override
	public int getItemViewType(int position) {
		// Comparing from the literal side keeps a null viewType from throwing and makes it mean
		// list mode.
		if("2".equals(viewType)) {
			return 1;
		} else {
			return 0;
		}	
	}

	//返回item view类型的数量
	@Override
	public int getViewTypeCount() {
		// Must cover both values getItemViewType can return, or the ListView's recycling by type
		// would break.
		return 2;
	}

	/**
	 * Only later getView calls pick up the new value, and every row then switches to it together.
	 */
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	
}
