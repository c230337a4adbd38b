package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarRightBtnLeftClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarRightBtnLeftClickListener(CustomToolBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // Forwards to rightBtnLeftListener, read at click time; null is ignored.
        if (bar.rightBtnLeftListener != null) {
            bar.rightBtnLeftListener.onClick();
        }
    }
}
