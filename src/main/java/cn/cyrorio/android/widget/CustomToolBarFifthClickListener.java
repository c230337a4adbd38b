package cn.cyrorio.android.widget;

import android.view.View;

class CustomToolBarFifthClickListener implements View.OnClickListener {
    final CustomToolBar bar;

    CustomToolBarFifthClickListener(CustomToolBar bar) {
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
