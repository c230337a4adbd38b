/*
 * Shows share targets as square tiles with an icon and a label, four per screen width.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;

public class ShareMenuAdapter extends MyBaseAdapter<String> {

	public ShareMenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.share_menu_item, parent, false);
			// The width is the screen width minus two 10dp margins, split four ways. For a 1080px
			// screen where 10dp is 30px, that gives (1080 - 60) / 4 = 255px. It is applied only
			// when a view is inflated, and recycled views keep it.
			int itemWidth = (DisplayUtil.getScreenWidth(context)
					- DisplayUtil.dp2px(context, 10.0F) * 2) / 4;
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
		ImageView iconImageView = ViewFinder.findView(view, R.id.share_icon);
		TextView nameTextView = ViewFinder.findView(view, R.id.share_name_textview);
		String name = (String) getItem(position);
		if (name != null) {
			// Names are matched exactly, and the label is picked here rather than taken from the
			// item.
			if ("SHARE_WEIXIN".equals(name)) {
				iconImageView.setImageResource(R.drawable.weixin_icon);
				nameTextView.setText("微信好友");
			} else if ("SHARE_WEIXIN_CIRCLE".equals(name)) {
				iconImageView.setImageResource(R.drawable.weixin_circle_icon);
				nameTextView.setText("朋友圈");
			} else if ("SHARE_QQ".equals(name)) {
				iconImageView.setImageResource(R.drawable.qq_icon);
				nameTextView.setText("QQ");
			} else if ("SHARE_QZONE".equals(name)) {
				iconImageView.setImageResource(R.drawable.qzone_icon);
				nameTextView.setText("QQ空间");
			}
		}
		return view;
	}

}
