/*
 * Shows one user's profile page inside a NewPersonCenterFragment, with a toolbar that depends on
 * who is being viewed. onCreate reads the viewed user from the intent and closes the screen if
 * there is none. The toolbar then shows a like toggle for other users, or an edit button for the
 * current user when the ME flag was passed. likeUser sends the like request, flips the local like
 * status, adjusts the stored like counters and broadcasts the updated user. Edited data coming
 * back in onActivityResult is sent as an update request. onUserUpdated copies the returned fields
 * back into the viewed user and the toolbar.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.fragment.NewPersonCenterFragment;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.BecomeFriendWindow;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 个人中心
 * 
 */
public class PersonCenterActivity extends MyFragmentActivity {

  UserBase user; // 被查看用户
  NewPersonCenterFragment personCenterFragment;
  /**
   * Derived from the viewed user's id compared with the logged-in user, whereas isMe comes only
   * from the intent flag.
   */
  private boolean isSelf; // 被查看用户是否是本人
  private boolean isMe; // 是否是当前使用软件手机的用户
  private BecomeFriendWindow becomeFriendWindow;
  private LocalBroadcastManager broadcastManager;
  /**
   * One callback serves both the like request and the profile update request.
   */
  private ResultCallback userListener = new PersonCenterResultCallback(this);
  private CustomToolBar toolBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    user = (UserBase) intent.getSerializableExtra("PERSON_CENTER_USER");
    // An id of 0 counts as no user; returning here skips setContentView and all later setup.
    if (user == null || user.getId() == 0) {
      finish();
      return;
    }
    // Without the extra, isMe keeps its default of false, so the edit button stays hidden.
    if (intent.hasExtra("PERSON_CENTER_USER_ME")) {
      isMe = intent.getBooleanExtra("PERSON_CENTER_USER_ME", false);
    }
    isSelf = AppUtils.isCurrentUser(this, user.getId());

    setContentView(R.layout.fragment_activity);

    // Must run after user and isSelf are set, since the title and the choice of right button read
    // them.
    initToolBar();

    personCenterFragment = new NewPersonCenterFragment();
    showFragment(personCenterFragment);
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  private void initToolBar() {
    toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
    toolBar.setCenterTitleText(user.getNickName());
    toolBar.setLeftBtnVisible(true);
    toolBar.setOnLeftBtnClickListener(new PersonCenterBackListener(this));
    // Three outcomes: another user gets the like button, the current user with isMe gets the edit
    // button, and the current user without isMe gets no right button.
    if (!isSelf) {
      toolBar.setRightBtnRightBackground(R.drawable.person_center_bar_like_off);
      toolBar
          .setOnRightBtnRightClickListener(new PersonCenterRightButtonListener(this));
      toolBar.setRightBtnRightVisible(true);
    } else if (isMe) {
      toolBar.setRightBtnRightBackground(R.drawable.edit_info_btn_selector);
      toolBar
          .setOnRightBtnRightClickListener(new PersonCenterEditInfoListener(this));
      toolBar.setRightBtnRightVisible(true);
    }
  }

  private void showFragment(Fragment fragment) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
        .beginTransaction();
    fragmentTransaction.replace(R.id.fragment_content, fragment);
    fragmentTransaction.commit();
  }

  /**
   * A like needs the stored remaining-like count above zero; an unlike always acts. The request
   * goes out first, then the local state flips, so the broadcast carries the user with the new
   * like status.
   */
  final void likeUser() {
    int leftLikeCount = UserPrefs.getLeftLikeUserCount(this);
    if (leftLikeCount > 0 || "1".equals(user.getLikeUserStatus())) {
      sendLikeRequest();
      toggleLike();
      if (user != null) {
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // app process get the updated user.
        Intent intent = new Intent("INTENT_ACTION_FIND_NEW_FRIEND");
        intent.putExtra("INTENT_EXTRA_FIND_NEW_FRIEN_USER", user);
        broadcastManager.sendBroadcast(intent);
      }
    } else {
      ToastUtil.showToastRes(this, R.string.cyrorio_like_too_much);
    }
  }

  private void toggleLike() {
    if ("1".equals(user.getLikeUserStatus())) {
      // Unliking also resets the friend status to "0".
      user.setLikeUserStatus("0");
      user.setFriendStatus("0");
      ToastUtil.showToastRes(this, R.string.cyrorio_like_user_cancle);
    } else {
      user.setLikeUserStatus("1");
      ToastUtil.showToastRes(this, R.string.cyrorio_like_user);
    }
    updateLikeButton();

    int haveLikedNum = UserPrefs.getHaveLikedUserCount(this);
    int leftLikedNum = UserPrefs.getLeftLikeUserCount(this);

    // This reads the status after the flip; for example, have 3 and left 2 become 4 and 1 after a
    // like, and 2 and 3 after an unlike.
    if ("1".equals(user.getLikeUserStatus())) {
      haveLikedNum++;
      leftLikedNum--;
    } else {
      haveLikedNum--;
      leftLikedNum++;
    }
    UserPrefs.setHaveLikedUserCount(this, haveLikedNum);
    UserPrefs.setLeftLikeUserCount(this, leftLikedNum);
  }

  private void updateLikeButton() {
    // Does nothing when the user is viewing their own page, where the right button is not a like
    // toggle.
    if (!isSelf) {
      if ("1".equals(user.getLikeUserStatus())) {
        toolBar
            .setRightBtnRightBackground(R.drawable.person_center_bar_like_on);
      } else {
        toolBar
            .setRightBtnRightBackground(R.drawable.person_center_bar_like_off);
      }
    }
  }

  final void showBecomeFriendWindow() {
    // The window is built once with the head photo known at that moment, and later calls reuse it.
    if (becomeFriendWindow == null) {
      becomeFriendWindow = new BecomeFriendWindow(this, user.getHeadPhoto(),
          new PersonCenterChatBarListener(this));
    }
    becomeFriendWindow.showWithAnimation(toolBar, true);
  }

  private void requestUpdateUser(User updateUser) {
    // A null result is ignored; otherwise the loading dialog is shown before the request starts.
    if (updateUser != null) {
      showLoadingDialog();
      CyroRio.getInstance().getUserService()
          .updateUser(userListener, updateUser);
    }
  }

  private void sendLikeRequest() {
    CyroRio.getInstance().getUserService()
        .inputLikeUser(userListener, user.getId());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Acts only on request code 1 with RESULT_OK and an UPDATE_USER_INFO extra; super runs in
    // every case.
    if (requestCode == 1 && resultCode == RESULT_OK
        && intent.hasExtra("UPDATE_USER_INFO")) {
      requestUpdateUser((User) intent
          .getSerializableExtra("UPDATE_USER_INFO"));
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }

  public void onUserUpdated(User userResult) {
    // A null result changes nothing; otherwise the name, like status, head photo and friend status
    // are copied, and the title and like button are refreshed.
    if (userResult != null) {
      user.setNickName(userResult.getNickName());
      toolBar.setCenterTitleText(userResult.getNickName());
      user.setLikeUserStatus(userResult.getLikeUserStatus());
      updateLikeButton();
      user.setHeadPhoto(userResult.getHeadPhoto());
      user.setFriendStatus(userResult.getFriendStatus());
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Only pending updateUser requests are cancelled here; like requests are left running.
    CyroRio.getInstance().cancelRequests("updateUser");
  }
}
