package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarLeftBtnClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarLeftBtnClickListener(CustomToolBar bar) {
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
