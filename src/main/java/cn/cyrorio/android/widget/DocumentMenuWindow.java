/*
 * Drops down a full-width menu with a download-or-open item, a collect item and a share item.
 * showMenu first rewrites the icon and label of the first two items from the two flags it
 * receives, then shows the window 4 dp below the anchor. All three items share one click listener
 * object built with this window. The flags and the caller's OnMenuItemClickListener sit in
 * package-private fields.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;

public class DocumentMenuWindow extends PopupWindow {
	private Context context;
	private View contentView;
	private LinearLayout downloadOpenBtn;
	private ImageView downloadOpenImageView;
	private TextView downloadOpenTextView;
	private LinearLayout collectBtn;
	private TextView collectTextView;
	private LinearLayout shareBtn;

	public DocumentMenuWindow(Context context) {
		this.context = context;
		initViews();
	}

	/**
	 * Both flags default to true, and each showMenu call overwrites them before the window
	 * appears.
	 */
	boolean isDownload = true;
	boolean isCollected = true;

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.document_menu_layout, null, false);

		downloadOpenBtn = (LinearLayout) contentView
				.findViewById(R.id.document_download_open_btn);
		downloadOpenImageView = (ImageView) contentView
				.findViewById(R.id.document_download_open_imageview);
		downloadOpenTextView = (TextView) contentView
				.findViewById(R.id.document_download_open_textview);

		collectBtn = (LinearLayout) contentView
				.findViewById(R.id.document_collect_btn);
		collectTextView = (TextView) contentView
				.findViewById(R.id.document_collect_textview);

		shareBtn = (LinearLayout) contentView
				.findViewById(R.id.document_share_btn);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transprency));

		// menuClickListener is already non-null here because field initializers run before the
		// constructor body calls initViews.
		downloadOpenBtn.setOnClickListener(menuClickListener);
		collectBtn.setOnClickListener(menuClickListener);
		shareBtn.setOnClickListener(menuClickListener);

	}

	/**
	 * When isDownload is true it sets the download selector and one label, otherwise the open
	 * selector and another label; isCollected likewise picks one of two collect labels. Running
	 * this on every show keeps both items in step with the flags.
	 */
	private void updateState(boolean isDownload, boolean isCollected) {
		this.isDownload = isDownload;
		this.isCollected = isCollected;
		if (isDownload) {
			downloadOpenImageView
					.setBackgroundResource(R.drawable.document_download_btn_selector);
			downloadOpenTextView.setText("下载");
		} else {
			downloadOpenImageView
					.setBackgroundResource(R.drawable.document_open_btn_selector);
			downloadOpenTextView.setText("查看");
		}

		if (isCollected) {
			collectTextView.setText("收藏");
		} else {
			collectTextView.setText("取消收藏");
		}
	}

	private View.OnClickListener menuClickListener = new DocumentMenuClickListener(this);

	public void showMenu(View parent, boolean isDownload,
			boolean isCollected) {
		updateState(isDownload, isCollected);
		// showAsDropDown places the window under parent, shifted 4 dp downward.
		showAsDropDown(parent, 0, DisplayUtil.dpToPx(context, 4.0F));
	}

	public interface OnMenuItemClickListener {
		public void onMenuItemClick(int position);
	}

	OnMenuItemClickListener listener;

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	};

}
