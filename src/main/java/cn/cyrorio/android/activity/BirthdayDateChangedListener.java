/*
 * Records the date chosen in the birthday picker as a text label in the activity's shared
 * tempValue field, where the activity can read it later, and logs that label.
 */
package cn.cyrorio.android.activity;

import android.widget.DatePicker;

import cn.cyrorio.android.util.LogUtils;

class BirthdayDateChangedListener implements DatePicker.OnDateChangedListener {
    final EditUserInfoActivity activity;
    BirthdayDateChangedListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // DatePicker months start at zero, so one is added; for example, March arrives as 2 and is
        // written as 3.
        activity.tempValue =
            "公历" + year + "年"
            + (monthOfYear + 1) + "月" + dayOfMonth + "日";
        LogUtils.logDebug("CyroRio", "date=" + activity.tempValue);
    }
}
