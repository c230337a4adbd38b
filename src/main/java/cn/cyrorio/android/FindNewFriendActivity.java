/*
 * Shows one candidate user at a time, taken from a list fetched in pages of 10, and lets the
 * viewer like or skip each one. showNextUser walks userList with index and calls
 * requestRandomUsers when it runs out. The reply reaches responseListener, which appends the page
 * and calls showNextUser again, or clears hasMoreUsers on an empty page. A like first flips the
 * status and buttons and updates the counts kept in AccountPrefs, then sends inputLikeUser. A
 * successful reply may open the become-friend popup and then moves on to the next user. Resuming
 * the screen and a local broadcast both refresh the like counts.
 */
package cn.cyrorio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.Result;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AccountPrefs;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.util.ImageLoader2;
import cn.cyrorio.android.widget.CustomToolBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找新朋友界面
 */
public class FindNewFriendActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;
    LinearLayout headLayout;
    private ImageView headImageView;
    ImageView notLikeButton, likeButton, centerButton;
    private TextView likeCountsText, nameText, gradeText;

    /**
     * The user on screen, null until the first page arrives; the click handlers check it before
     * using it.
     */
    UserBase currentUser;
    /**
     * Every user received so far, appended page by page and never trimmed; its size also sets the
     * next page number asked for.
     */
    List<UserBase> userList = new ArrayList<UserBase>();
    /**
     * Position in userList of the next user to show, so once a user is on screen it is already one
     * past currentUser.
     */
    private int index = 0;

    /**
     * Cleared by the first null or empty page and never set again, after which showNextUser only
     * shows the no-more toast.
     */
    boolean hasMoreUsers = true;
    /**
     * True from a user-list request until its page arrives, so a request cancelled in onStop is
     * sent again in onRestart.
     */
    boolean loadingUsers;

    /**
     * Copy of the count in AccountPrefs, refreshed by updateLikeCount and updateCountsAfterLike.
     */
    private int likeCount;
    /**
     * Read by the like click, which refuses a like when it is zero or below.
     */
    int remainCount;
    /**
     * Side in pixels of the square head image, set in initViews and reused both to load the shown
     * photo and to preload the next one.
     */
    private int imageSize;

    /**
     * Each request object is created on first use and then kept, so later calls reuse the same
     * ApiRequest with responseListener.
     */
    private ApiRequest<MobileInfoResult> mobileInfoRequest;
    private ApiRequest<LikeUserResult> likeUserRequest;
    private ApiRequest<UserListResult> userListRequest;

    // popup window
    PopupWindow popupWindow;
    private RelativeLayout popupBgLayout;
    private LinearLayout popupLayout;
    private ImageView friendHeadImage, headAnimImage;
    private TextView popupCenterButton;

    /**
     * The user last passed to showFriendPopup.
     */
    UserBase friendUser;

    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply to the resulting request only re-reads the like counts, so this broadcast
            // ends in updateLikeCount.
            if ("INTENT_ACTION_FIND_NEW_FRIEND".equals(intent.getAction())) {
                // 有可能有新朋友，需要检测
                requestMobileInfo();
            }
        }
    };

    private ResultCallback responseListener = new ResultCallback() {

        @Override
        public void onTaskSuccess(Result result) {
            // The reply body is not read here; success only reloads likeCount and remainCount from
            // AccountPrefs and redraws the label.
            if (result instanceof MobileInfoResult) {
                updateLikeCount();
            } else if (result instanceof UserListResult) {
                // Cleared first, so that onRestart does not ask for a page that has already
                // arrived.
                loadingUsers = false;
                List<UserBase> list = ((UserListResult) result)
                        .getResult();
                // A null or empty page ends paging: hasMoreUsers goes false, and the showNextUser
                // call below then shows the no-more toast instead of sending another request.
                if (list == null || list.isEmpty()) {
                    hasMoreUsers = false;
                } else {
                    userList.addAll(list);
                }
                showNextUser();
            } else if (result instanceof LikeUserResult) {
                // The popup opens only when currentUser still has status "1" and the server reply
                // also reports a mutual like through likeFriend().
                if ("1".equals(currentUser.getLikeUserStatus())
                        && ((LikeUserResult) result).likeFriend()) {
                    // 互相赞，成为朋友
                    showFriendPopup(currentUser);
                }

                // 自动到下个
                showNextUser();
            }
        }

        // Every failure is ignored: no next user is shown, and after a failed user-list request
        // loadingUsers stays true, so onRestart asks for the page again.
        @Override
        public void onTaskFail(int error, String message) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A head tap only does something before the first user loads; once a user is shown
                // it has no effect.
                case R.id.person_head_layout: {
                    if (currentUser == null) {
                        Toast.makeText(FindNewFriendActivity.this,
                                "正在加载，稍后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;

                }

                // A like needs a shown user who is not already liked and a remaining count above
                // zero. toggleLikeStatus runs first and sets the status to "1", so
                // updateCountsAfterLike takes its like branch: for example, 3 liked and 7 left
                // become 4 and 6.
                case R.id.person_like_btn: {
                    // 赞
                    if (currentUser == null || "1".equals(currentUser.getLikeUserStatus())) {
                        return;
                    }
                    if (remainCount <= 0) {
                        Toast.makeText(FindNewFriendActivity.this, "赞的次数用完了", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    toggleLikeStatus();
                    updateCountsAfterLike();
                    // The like does not advance on its own; the next user appears only when the
                    // server reply reaches responseListener.
                    startHeadAnimation(true);
                    // send request
                    requestLikeUser(currentUser.getUserId());
                    break;
                }

                // A skip sends nothing to the server; it slides the head image copy to the left
                // and shows the next user at once.
                case R.id.person_notlike_btn:
                    // 不赞
                    if (currentUser == null) {
                        return;
                    }
                    startHeadAnimation(false);
                    showNextUser();
                    break;

                case R.id.person_center_btn:
                    startHeadAnimation(true);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the area around the card closes the popup. Taps on the card itself
                // reach the default case and leave it open.
                case R.id.become_friend_bg_layout: {
                    popupWindow.dismiss();
                    break;
                }

                // This slides the main screen's head image copy, not the popup's image.
                case R.id.friend_center_btn:
                    // 头像缩小动画
                    startHeadAnimation(false);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.find_new_friends);

        initToolBar();
        initViews();
        initPopup();
        // userList is still empty here, so this call only starts the first request, for page 0.
        requestMobileInfo();
        showNextUser();

        // The receiver is registered here and removed in onDestroy, so it stays active while the
        // activity is stopped.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_FIND_NEW_FRIEND");
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_find_new_friend);
        toolBar.setLeftTitleText(R.string.cyrorio_function);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        headLayout = (LinearLayout) findViewById(R.id.person_head_layout);
        headImageView = (ImageView) findViewById(R.id.person_head_imageview);
        headAnimImage = (ImageView) findViewById(R.id.person_head_anim_imageview);
        notLikeButton = (ImageView) findViewById(R.id.person_notlike_btn);
        likeButton = (ImageView) findViewById(R.id.person_like_btn);
        centerButton = (ImageView) findViewById(R.id.person_center_btn);
        likeCountsText = (TextView) findViewById(R.id.person_like_counts_textview);
        nameText = (TextView) findViewById(R.id.person_name_textview);
        gradeText = (TextView) findViewById(R.id.person_grade_textview);

        // The square side is the screen width less 30 dp on each side. For example, a 1080 px
        // screen where dpToPx(30) gives 90 comes to 900 px. headAnimImage gets the same size, so
        // its copy matches the real image.
        imageSize = AppUtil.getScreenWidth(this) - 2 * AppUtil.dpToPx(this, 30.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
        lp.setMargins(AppUtil.dpToPx(this, 10.0F), AppUtil.dpToPx(this, 10.0F),
                AppUtil.dpToPx(this, 10.0F), 0);
        headImageView.setLayoutParams(lp);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(imageSize, imageSize);
        headAnimImage.setLayoutParams(rlp);

        notLikeButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        headLayout.setOnClickListener(clickListener);
        centerButton.setOnClickListener(clickListener);

        // The center button starts hidden, although it has a click listener.
        centerButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are re-read on each resume, so values written to AccountPrefs while this screen
        // was in the background show up.
        updateLikeCount();
    }

    final void updateLikeCount() {
        likeCount = AccountPrefs.getLikeCount(this);
        remainCount = AccountPrefs.getRemainCount(this);
        String content = "已赞" + likeCount + ",还剩" + remainCount + "赞";
        likeCountsText.setText(content);
    }

    /**
     * Status "1" shows like on and not-like off; any other value, null included, shows the
     * reverse. currentUser must be non-null.
     */
    final void updateLikeButtons() {
        if ("1".equals(currentUser.getLikeUserStatus())) {
            likeButton.setBackgroundResource(R.drawable.person_like_on_btn_selector);
            notLikeButton.setBackgroundResource(R.drawable.person_notlike_off_btn_selector);
        } else {
            likeButton.setBackgroundResource(R.drawable.person_like_off_btn_selector);
            notLikeButton.setBackgroundResource(R.drawable.person_notlike_on_btn_selector);
        }
    }

    /**
     * Flips the status between "1" and "0" and sets the buttons to match. The like click calls it
     * only when the status is not "1", so on that path it always sets "1".
     */
    final void toggleLikeStatus() {
        if ("1".equals(currentUser.getLikeUserStatus())) {
            currentUser.setLikeUserStatus("0");
            likeButton.setBackgroundResource(R.drawable.person_like_off_btn_selector);
            notLikeButton.setBackgroundResource(R.drawable.person_notlike_on_btn_selector);
        } else {
            currentUser.setLikeUserStatus("1");
            likeButton.setBackgroundResource(R.drawable.person_like_on_btn_selector);
            notLikeButton.setBackgroundResource(R.drawable.person_notlike_off_btn_selector);
        }
    }

    /**
     * Starts from the stored counts rather than the fields, moves one count up and the other down
     * according to the new status, writes both back and redraws the label. The "0" branch reverses
     * a like: for example, 4 liked and 6 left go back to 3 and 7.
     */
    final void updateCountsAfterLike() {
        likeCount = AccountPrefs.getLikeCount(this);
        remainCount = AccountPrefs.getRemainCount(this);

        if ("1".equals(currentUser.getLikeUserStatus())) {
            // like
            likeCount++;
            remainCount--;
        } else {
            // cancel
            likeCount--;
            remainCount++;
        }

        AccountPrefs.setLikeCount(this, likeCount);
        AccountPrefs.setRemainCount(this, remainCount);

        updateLikeCount();
    }

    /**
     * Fills the head image, the name and the class/college line from currentUser. A null name
     * shows as empty text.
     */
    private void showCurrentUser() {
        ImageLoader2.displayImage(
                currentUser.getHeadPhoto(),
                headImageView, R.drawable.item_off,
                R.drawable.blank_head,
                imageSize, imageSize);

        // Name and grade text are blue when the gender equals "男" and red for any other value,
        // null included.
        if ("男".equals(currentUser.getGender())) {
            nameText.setTextColor(getResources().getColor(R.color.name_blue));
            gradeText.setTextColor(getResources().getColor(R.color.name_blue));
        } else {
            nameText.setTextColor(getResources().getColor(R.color.name_red));
            gradeText.setTextColor(getResources().getColor(R.color.name_red));
        }

        if (currentUser.getNickName() != null) {
            nameText.setText(currentUser.getNickName());
        } else {
            nameText.setText("");
        }

        // Study class and college name are joined with no separator, and a null part is left out.
        String info = "";
        if (currentUser.getStudyClass() != null) {
            info += currentUser.getStudyClass();
        }
        if (currentUser.getCollegeName() != null) {
            info += currentUser.getCollegeName();
        }
        gradeText.setText(info);

        updateLikeButtons();

        // index has already moved past currentUser, so index + 1 is the entry two places after it.
        // Nothing is preloaded when that position is out of range or holds null.
        if (index + 1 < userList.size() && userList.get(index + 1) != null) {
            // pre-load image
            String imageUrl = userList.get(index + 1).getHeadPhoto();
            // A missing photo is skipped whether it comes as a null reference or as the text
            // "null".
            if (imageUrl != null && !imageUrl.equals("null")) {
                // Both callbacks are empty, so the only effect is the fetch through the shared
                // loader at imageSize, the same size that displayImage is given.
                CyroRio.getInstance().getImageLoader().get(imageUrl,
                        new ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                            }
                        }, imageSize, imageSize);
            }
        }
    }

    /**
     * Takes the entry at index and advances. A null entry is skipped by recursing, and reaching
     * the end of the list sends a request for another page instead of showing anything. For
     * example, with 10 users loaded and index at 10, it calls requestRandomUsers for page 1.
     */
    final void showNextUser() {
        if (hasMoreUsers) {
            if (index < userList.size() && userList.size() > 0) {
                currentUser = userList.get(index);
                index++;
                if (currentUser == null) {
                    // 跳过空的用户
                    showNextUser();
                    return;
                }
                showCurrentUser();
            } else {
                // load more users
                requestRandomUsers();
            }
        } else {
            // Once paging has ended, every call lands here, including the calls from the skip
            // click and the like reply.
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.become_friend_layout, null);
        popupBgLayout = (RelativeLayout) popupView.findViewById(R.id.become_friend_bg_layout);
        popupLayout = (LinearLayout) popupView.findViewById(R.id.become_friend_layout);
        friendHeadImage = (ImageView) popupView.findViewById(R.id.friend_head_imageview);
        popupCenterButton = (TextView) popupView.findViewById(R.id.friend_center_btn);

        // The popup fills the screen and takes focus, so its background layout receives the taps
        // around the card.
        popupWindow = new PopupWindow(popupView,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
        Drawable drawable = getResources().getDrawable(R.drawable.transprency);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

        // The popup head side is the screen width less 60 dp on each side, and showFriendPopup
        // works it out again. For example, 1080 px with dpToPx(60) giving 180 comes to 720 px.
        int popupImageSize = AppUtil.getScreenWidth(this) - 2 * AppUtil.dpToPx(this, 60.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(popupImageSize, popupImageSize);
        lp.setMargins(AppUtil.dpToPx(this, 30.0F), AppUtil.dpToPx(this, 20.0F),
                AppUtil.dpToPx(this, 30.0F), AppUtil.dpToPx(this, 20.0F));
        friendHeadImage.setLayoutParams(lp);

        popupBgLayout.setOnClickListener(popupClickListener);
        popupLayout.setOnClickListener(popupClickListener);
        popupCenterButton.setOnClickListener(popupClickListener);

        popupCenterButton.setVisibility(View.VISIBLE);
    }

    private void showFriendPopup(UserBase friend) {
        friendUser = friend;
        String headPhoto = friend.getHeadPhoto();
        int popupImageSize = AppUtil.getScreenWidth(this) - 2 * AppUtil.dpToPx(this, 60.0F);
        ImageLoader2.displayImage(headPhoto, friendHeadImage, R.drawable.blank_head,
                R.drawable.blank_head, popupImageSize,
                popupImageSize);
        // Here toolBar only supplies the window to attach to; Gravity.CENTER with zero offsets
        // centers the popup on screen.
        popupWindow.showAtLocation(toolBar, Gravity.CENTER, 0, 0);
    }

    /**
     * Snapshots headImageView through its drawing cache into a new bitmap and slides that copy on
     * headAnimImage while the real view goes on to show the next user. true moves from 30 dp to
     * the screen width, and false moves from 0 to minus the screen width. The vertical value stays
     * at headImageView's y. fillAfter keeps the copy at its end point after the 500 ms run.
     */
    private void startHeadAnimation(boolean isStart) {
        headImageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(headImageView.getDrawingCache());
        headImageView.setDrawingCacheEnabled(false);
        headAnimImage.setImageBitmap(bitmap);
        float fromX = AppUtil.dpToPx(this, 30.0F);
        float y = headImageView.getY();
        float toX = AppUtil.getScreenWidth(this);
        if (!isStart) {
            fromX = 0;
            toX = -toX;
        }
        headAnimImage.setX(fromX);
        headAnimImage.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(fromX, toX, y, y);
        animation.setFillAfter(true);
        animation.setDuration(500);
        headAnimImage.startAnimation(animation);
    }

    /**
     * Sends initMobileInfo with no parameters; its reply only triggers updateLikeCount.
     */
    private void requestMobileInfo() {
        if (mobileInfoRequest == null) {
            mobileInfoRequest = new ApiRequest<MobileInfoResult>(this,
                    responseListener, MobileInfoResult.class);
        }
        mobileInfoRequest.execute("initMobileInfo", null);
    }

    /**
     * Marks the load as pending before sending, which lets onRestart repeat it after onStop
     * cancels it. The page number comes from the list size at 10 per page: 0 users ask for page 0,
     * and 20 ask for page 2.
     */
    private void requestRandomUsers() {
        loadingUsers = true;
        if (userListRequest == null) {
            userListRequest = new ApiRequest<UserListResult>(this,
                    responseListener, UserListResult.class);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", userList.size() / 10);
        params.put("pageSize", 10);
        userListRequest.execute("getUserListRandom", params);
    }

    /**
     * Sends the id of the liked user; responseListener decides from the reply whether to show the
     * popup.
     */
    private void requestLikeUser(int userId) {
        if (likeUserRequest == null) {
            likeUserRequest = new ApiRequest<LikeUserResult>(this,
                    responseListener, LikeUserResult.class);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("likeUserId", userId);
        likeUserRequest.execute("inputLikeUser", params);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the user-list request is cancelled, and asked for again in onRestart. Like and
        // mobile-info requests still complete.
        CyroRio.getInstance().cancelPendingRequests("getUserListRandom");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The page number is worked out again from userList, which has not grown since the
        // cancelled call.
        if (loadingUsers) {
            requestRandomUsers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        broadcastManager.unregisterReceiver(receiver);
    }
}
