package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarCenterTitleClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarCenterTitleClickListener(CustomToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Forwards to centerTitleListener. It is read at click time, so a listener set later still
        // applies; with none set, the click does nothing.
        if (bar.centerTitleListener != null) {
            bar.centerTitleListener.onClick();
        }
    }
}
