/*
 * A list row that inflates a fixed layout into itself and offers setters for its property, content
 * and permission labels and for an arrow indicator. Each constructor runs the same initViews,
 * which finds the child views and then resets them through the setters from fields that start as
 * null and false, so a new row shows empty labels and a hidden arrow.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;

public class InfoDataListItem extends RelativeLayout {

	private Context context;
	private RelativeLayout infoLayout;
	private TextView propertyView;
	private TextView contentView;
	private TextView permissionView;
	private TextView arrowView;
	
	private String propertyText;
	private String contentText;
	private String permissionText;
	private boolean arrowVisible = false;

	public InfoDataListItem(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public InfoDataListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public InfoDataListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// attachToRoot is true, so the inflated children are added to this layout and rootView is
		// this view itself.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.info_data_list_item, this, true);
		infoLayout = (RelativeLayout) rootView
				.findViewById(R.id.info_data_layout);
		propertyView = (TextView) rootView
				.findViewById(R.id.info_data_property);
		contentView = (TextView) rootView.findViewById(R.id.info_data_content);
		permissionView = (TextView) rootView
				.findViewById(R.id.info_data_permission);
		arrowView = (TextView) rootView.findViewById(R.id.info_data_arrow);

		// These must run after every child view is found, since each setter writes straight to its
		// view.
		setPropertyText(propertyText);
		setContentText(contentText);
		setPermissionText(permissionText);
		setArrowVisible(arrowVisible);
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

	/**
	 * null is shown as an empty string; the next two setters do the same.
	 */
	public void setPropertyText(String text) {
		if (text != null) {
			propertyView.setText(text);
		} else {
			propertyView.setText("");
		}
	}

	public void setContentText(String text) {
		if (text != null) {
			contentView.setText(text);
		} else {
			contentView.setText("");
		}
	}

	public void setPermissionText(String text) {
		if (text != null) {
			permissionView.setText(text);
		} else {
			permissionView.setText("");
		}
	}

	public void setArrowVisible(boolean visible) {
		if (visible) {
			arrowView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the arrow keeps taking its space in the layout while
			// hidden.
			arrowView.setVisibility(View.INVISIBLE);
		}
	}

}
