package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarRightBtnRightClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarRightBtnRightClickListener(CustomToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Forwards to rightBtnRightListener, read at click time; null is ignored.
        if (bar.rightBtnRightListener != null) {
            bar.rightBtnRightListener.onClick();
        }
    }
}
