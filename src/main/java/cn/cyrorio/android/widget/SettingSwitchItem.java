/*
 * Row view with a title and a switch whose state is stored in UserPrefs, keyed by the title. Every
 * constructor ends in initView. initView inflates the row into this layout, shows the title and
 * loads the saved state into the switch. Only then does it attach SettingSwitchChangeListener, so
 * the initial setChecked neither saves nor notifies.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.UserPrefs;

public class SettingSwitchItem extends RelativeLayout {

	String settingTitle;
	/**
	 * Optional; null means changes are only saved.
	 */
	OnSettingChangedListener changedListener;

	private TextView titleView;
	private Switch toggle;
	
	Context context;

	public SettingSwitchItem(Context context) {
		super(context);
		initView(context);
	}

	public SettingSwitchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SettingSwitchItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only this constructor sets settingTitle before initView; the other three pass a null title
	 * to UserPrefs.getSystemSetting.
	 */
	public SettingSwitchItem(Context context, String title) {
		super(context);
		this.settingTitle = title;
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.setting_switch_item, this, true);
		titleView = (TextView) view.findViewById(R.id.setting_item_title_textview);
		toggle = (Switch) view.findViewById(R.id.setting_switch);
		setSettingTitle(settingTitle);

		toggle.setTextOn("");
		toggle.setTextOff("");
		toggle.setChecked(UserPrefs.getSystemSetting(this.context, settingTitle));
		toggle.setOnCheckedChangeListener(new SettingSwitchChangeListener(this));
	}

	/**
	 * A later title change does not reload the switch. The shown state still comes from the key
	 * read in initView, while later toggles save under the new title.
	 */
	public void setSettingTitle(String title) {
		this.settingTitle = title;
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setText("");
		}
	}

	public void setOnChangedListener(OnSettingChangedListener listener) {
		changedListener = listener;
	}

	public interface OnSettingChangedListener {
		public void onSettingChanged(String title, boolean checked);
	}

}
