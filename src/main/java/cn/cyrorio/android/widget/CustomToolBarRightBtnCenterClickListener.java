package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarRightBtnCenterClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarRightBtnCenterClickListener(CustomToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Forwards to rightBtnCenterListener, read at click time; null is ignored.
        if (bar.rightBtnCenterListener != null) {
            bar.rightBtnCenterListener.onClick();
        }
    }
}
