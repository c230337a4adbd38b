package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarSecondClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarSecondClickListener(CustomToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Forwards to leftBtnListener, read at click time; null means the click does nothing.
        if (bar.leftBtnListener != null) {
            bar.leftBtnListener.onClick();
        }
    }
}
