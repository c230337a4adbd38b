/*
 * Fixed map from the three displayed setting labels to the keys UserPrefs stores them under.
 */
package cn.cyrorio.android.util;

import java.util.HashMap;

final class SettingKeys extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;
	
	SettingKeys() {
		super();
		this.put("开启推送", "pushOpen");
		this.put("推送声音", "pushVoice");
		this.put("推送震动", "pushVibration");
	}

}
