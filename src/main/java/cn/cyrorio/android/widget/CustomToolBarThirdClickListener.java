package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarThirdClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarThirdClickListener(CustomToolBar bar) {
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
