/*
 * Adapter for a photo grid of at most 12 cells that keeps two parallel lists. items holds server
 * photo URLs with one empty string appended as the add-photo cell, and photoPaths holds 12 local
 * file paths, which are empty where a cell has none. getView shows a local path first, then the
 * server URL, then the add icon. Moves, removals and replacements edit the lists together and set
 * the changed flag that callers read through isChanged.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPhotosGridAdapter extends MyBaseAdapter<String> {
	
	private boolean isEditMode = false;
	private boolean changed = false;
	boolean firstPhotoFlag = true;
	public int clickPosition = -1;
	private int dragPosition;
	private List<String> photoPaths;
	public EditPhotosGridAdapter(Context context) {
		super(context);
		photoPaths = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			photoPaths.add("");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Four square cells per row with five 10dp gaps. If 10dp is 30px on a 1080px screen, each
		// cell is (1080-150)/4 = 232px.
		int imgSize = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 10)*5)/4;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_photo_item, parent, false);
			// The size is set only when the view is inflated, and recycled views keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(imgSize, imgSize));
		}
		ImageView photoImage = ViewFinder.findView(convertView, R.id.user_photo_imageview);
		convertView.setVisibility(View.VISIBLE);
		//显示刚添加的照片（本地图片）
		String path = photoPaths.get(position);
		// A non-empty local path is decoded through PhotoUtils with 120x120 requested, ahead of
		// any server URL.
		if (!path.isEmpty()) {
			Bitmap bitmap = PhotoUtils.decodeSampledBitmap(path, 120, 120);
			if (bitmap != null) {
				photoImage.setImageBitmap(bitmap);
			}
		} else {
			//显示服务器图片
			String photoUrl = (String) getItem(position);
			if (!photoUrl.isEmpty()) {
				String thumbUrl = ImageDisplayUtils.getThumbnailUrl(photoUrl, 0, 120);
				ImageDisplayUtils.display(thumbUrl, photoImage, R.drawable.blank_head, R.drawable.blank_head, 0, 0);
			} else {//没有图片，显示加号
				photoImage.setImageResource(R.drawable.add_photo_icon);
			}
		}
		return convertView;
	}
	
	/**
	 * The entry moves from start to end in both lists, then the first empty placeholder is removed
	 * and appended again so the add cell stays last. For example, items [a,b,""] moving 0 to 2
	 * becomes [b,"",a], then [b,a,""].
	 */
	public void moveItem(int startPostion, int endPosition) {
		dragPosition = endPosition;
		String absoluteUrl = (String) getItem(startPostion);
		LogUtils.logDebug("CyroRio", "startPostion=" + startPostion + ";endPosition=" + endPosition);
		String path = photoPaths.get(startPostion);
		photoPaths.remove(startPostion);
		photoPaths.add(endPosition, path);
		items.remove(startPostion);
		items.add(endPosition, absoluteUrl);
		
		items.remove("");
		items.add("");
		changed = true;
		notifyDataSetChanged();
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	public void setEditMode(boolean bool) {
		isEditMode  = bool;
	}
	
	@Override
	public int getCount() {
		// Capping at 12 hides the trailing add cell once 12 photos are held, since 12 URLs plus
		// the placeholder make 13 items.
		int count = super.getCount();
		return Math.min(count, 12);
	}
	
	@Override
	public void setItems(List<String> list) {
		// A null list becomes a new empty list. A non-null list is used directly, so the caller's
		// own list gets the placeholder appended. The changed flag is not set here.
		items = list == null ? new ArrayList<String>() : list;
		items.add("");
		notifyDataSetChanged();
	}

	@Override
	public void removeItem(int position) {
		LogUtils.logInfo("CyroRio", "remove item " + position);
		items.remove(position);
		// An empty slot is appended to photoPaths so it keeps 12 entries.
		photoPaths.remove(position);
		photoPaths.add("");
		changed = true;
		notifyDataSetChanged();
	}

	@Override
	public void addItem(int index, String item) {
		// The entry at index is replaced. When index was the last counted cell, the add cell, a
		// new placeholder is appended, so [a,""] with index 1 becomes [a,x,""].
		items.remove(index);
		items.add(index, item);//替换
		if (index == getCount() - 1) {
			items.add("");//添加空图片
		}
		changed = true;
		notifyDataSetChanged();
	}
	/** 删除第2张照片及以后，相片数>1 */
	public boolean canRemove(int position) {
		// Position 0 and empty add cells are never removable.
		return items != null && position != 0 && !((String) getItem(position)).isEmpty() ? items.size() > 1 : false;
	}
	
	public void setPhotoPath(int position, String path) {
		// The local path is replaced in place, so the list keeps its fixed length.
		photoPaths.remove(position);
		photoPaths.add(position, path);
	}
}
