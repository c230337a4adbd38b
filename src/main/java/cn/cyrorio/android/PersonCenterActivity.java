package cn.cyrorio.android;

import android.os.Bundle;
import android.view.View;

import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.widget.CustomToolBar;

public class PersonCenterActivity extends MyFragmentActivity {


    private UserBase user;
    private boolean liked;
    CustomToolBar toolBar;
    ClickCallback clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (UserBase) getIntent().getSerializableExtra("PERSON_CENTER_USER");
        // A missing extra or an id of 0 finishes at once without setting a layout, so toolBar
        // stays null. setTitle and setEditButtonVisible depend on this branch having run.
        if (user != null && user.getId() != 0) {
            liked = "1".equals(user.getLikeUserStatus());
            setContentView(R.layout.person_center_activity);
            toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
            toolBar.setCenterTitleText(user.getNickName());
            toolBar.setLeftBtnVisible(true);
            toolBar.setOnLeftBtnClickListener(new PersonCenterBackListener(this));
            // The right-hand buttons are set up only when the shown user is not the current user.
            if (!AppUtil.isCurrentUser(this, Integer.valueOf(user.getId()))) {
                toolBar.setRightBtnRightBackground(R.drawable.person_center_bar_like_btn_selector);
                toolBar.setOnRightBtnRightClickListener(new PersonCenterLikeListener(this));
                toolBar.setRightBtnRightVisible(!liked);

                toolBar.setRightBtnCenterBackground(R.drawable.edit_info_btn_selector);
                toolBar.setOnRightBtnCenterClickListener(new PersonCenterEditListener(this));
                // The edit button starts hidden.
                toolBar.setRightBtnCenterVisible(false);
            }
        } else {
            finish();
        }
    }

    public void setEditButtonVisible(boolean b) {
        toolBar.setRightBtnCenterVisible(b);
    }

    public void setTitle(String title) {
        toolBar.setCenterTitleText(title);
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    public static interface ClickCallback {
        void onClick(View v);
    }
}
