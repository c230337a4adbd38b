/*
 * Shows a user's profile page: a square auto-scrolling photo pager, head photo, name, gender,
 * school and class, follow counts and counts of published items. onCreate builds a partial User
 * from the host intent. onCreateView wires the views, replaces that user with a cached copy if one
 * exists, binds it to the views and asks the user service for fresh data through
 * UserInfoResultCallback. The host activity can push updates through setUser, and the shared user
 * field is written back to the file cache on pause.
 */
package cn.cyrorio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.PhotoViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Person center fragment
 */
public class NewPersonCenterFragment extends Fragment {

    private View rootView;

    private PhotoViewPager photoViewPager;

    private ImageView headImageView;

    private TextView nameTextView;

    private ImageView genderImageView;

    private TextView collegeTextView;

    private TextView likeCountTextView;

    private TextView likeMeCountTextView;

    private TextView birthdayTextView;

    private TextView loveStatusTextView;

    private TextView schoolTextView;

    private TextView liveInfoCountTextView;

    private TextView hotSpotCountTextView;

    /**
     * Taken from the intent extra and 0 when the extra is missing; it is both the cache key and
     * the id sent to the server.
     */
    int userId;

    /**
     * Shared by bindUser, the cache methods and updateStatus; null until the intent or the cache
     * supplies one.
     */
    User user;

    /**
     * 打开的是否是当前用户自己的Profile页面
     */
    boolean ownProfile = true;

    private ResultCallback userCallback = new UserInfoResultCallback(this);

    private View.OnClickListener clickListener = new PersonCenterClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Without this extra, user stays null, userId stays 0 and ownProfile keeps its default of
        // true.
        if (intent.hasExtra("PERSON_CENTER_USER")) {
            UserBase user = (UserBase) intent.getSerializableExtra("PERSON_CENTER_USER");
            userId = user.getId();
            // Only id, nickname and head photo come from the intent, so without a cache the first
            // bind shows a partial profile until server data arrives.
            this.user = new User();
            this.user.setId(userId);

            this.user.setNickName(user.getNickName());
            this.user.setHeadPhoto(user.getHeadPhoto());
            // Decides which labels initViews uses and whether the chat button is hidden.
            ownProfile = AppUtils.isCurrentUser(getActivity(), userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with stopAutoScroll in onPause; photoViewPager exists because onCreateView runs
        // before onResume.
        photoViewPager.startAutoScroll();

        // 跟踪页面
        ToastHelper.show("page_person_center");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_person_center_fragment, container, false);

        initViews();
        // Views must exist before bindUser, and the cache is read before binding so a cached full
        // profile replaces the partial user from the intent.
        loadUserFromCache();
        bindUser();
        // The server reply arrives later through userCallback, while the cached or partial data is
        // already shown.
        requestUserInfo();

        return rootView;
    }

    private void initViews() {
        photoViewPager = (PhotoViewPager) rootView.findViewById(R.id.photo_viewpager);

        headImageView = (ImageView) rootView.findViewById(R.id.user_head_imageview);
        nameTextView = (TextView) rootView.findViewById(R.id.user_name_textview);
        genderImageView = (ImageView) rootView.findViewById(R.id.user_gender_imageview);
        collegeTextView = (TextView) rootView.findViewById(R.id.user_college_textview);
        likeCountTextView = (TextView) rootView.findViewById(R.id.user_like_count_textview);
        likeMeCountTextView = (TextView) rootView.findViewById(R.id.user_like_me_count_textview);
        birthdayTextView = (TextView) rootView.findViewById(R.id.user_birthday_textview);
        loveStatusTextView = (TextView) rootView.findViewById(R.id.user_lovestatus_textview);
        schoolTextView = (TextView) rootView.findViewById(R.id.user_school_textview);
        RelativeLayout liveInfoReleasedLayout = (RelativeLayout) rootView.findViewById(R.id.liveinfo_released_layout);
        TextView liveInfoReleasedTextView = (TextView) rootView.findViewById(R.id.liveinfo_released_textview);
        liveInfoCountTextView = (TextView) rootView.findViewById(R.id.liveinfo_count_textview);
        RelativeLayout hotSpotReleasedLayout = (RelativeLayout) rootView.findViewById(R.id.hotspot_released_layout);
        TextView hotSpotReleasedTextView = (TextView) rootView.findViewById(R.id.hotspot_released_textview);
        hotSpotCountTextView = (TextView) rootView.findViewById(R.id.hotspot_count_textview);
        TextView startChatButton = (TextView) rootView.findViewById(R.id.start_chat_btn);

        // Width and height are both the screen width, making the photo area square.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenWidth(getActivity()));
        photoViewPager.setLayoutParams(lp);

        if (ownProfile) {
            liveInfoReleasedTextView.setText(R.string.cyrorio_liveinfo_my);
            hotSpotReleasedTextView.setText(R.string.cyrorio_hotspot_my);
            // Chat is hidden on one's own profile; the other branch leaves the button at the
            // layout's visibility.
            startChatButton.setVisibility(View.GONE);
        } else {
            liveInfoReleasedTextView.setText(R.string.cyrorio_liveinfo_ta);
            hotSpotReleasedTextView.setText(R.string.cyrorio_hotspot_ta);
        }

        // Shows 0 for both counts until bindUser fills in the user's values.
        likeCountTextView.setText(String.format(getString(R.string.cyrorio_person_like_text), 0));
        likeMeCountTextView.setText(String.format(getString(R.string.cyrorio_person_like_me_text), 0));

        headImageView.setOnClickListener(clickListener);
        liveInfoReleasedLayout.setOnClickListener(clickListener);
        hotSpotReleasedLayout.setOnClickListener(clickListener);
        startChatButton.setOnClickListener(clickListener);
    }

    /**
     * 绑定用户信息
     */
    private void bindUser() {

        if (user != null) {

            // 将用户信息传给父Activity
            ((PersonCenterActivity) getActivity()).onUserUpdated(user);

            // A null nickname keeps the previous text instead of clearing it, unlike birthday,
            // love status and school below.
            if (user.getNickName() != null) {
                nameTextView.setText(user.getNickName());
            }

            String headPhotoUrl = user.getHeadPhoto();
            String thumbUrl = ImageDisplayUtils.getThumbnailUrl(headPhotoUrl, 0, 120);
            ImageDisplayUtils.display(thumbUrl, headImageView, R.drawable.blank_head, R.drawable.blank_head);

            // Null parts become empty strings and class and college are joined with no separator,
            // so class "A1" with college "Arts" shows "A1Arts".
            String userClass = (user.getStudyClass() == null) ? "" : user.getStudyClass();
            String collegeString = (user.getCollegeName() == null) ? "" : user.getCollegeName();
            collegeTextView.setText(userClass + collegeString);

            // 设置男女
            if ("女".equals(user.getGender())) {
                genderImageView.setImageResource(R.drawable.sex_female);
            } else {
                // Reached for any gender other than 女, including null.
                genderImageView.setImageResource(R.drawable.sex_male);
            }

            // 设置用户的照片
            if (user.getPhotoUrls() != null) {
                // Skipped when photoUrls is null, so the pager keeps any earlier list. Entries are
                // split on ";" and empty ones dropped, so "a.jpg;;b.jpg;" becomes [a.jpg, b.jpg];
                // split itself already removes the trailing empty entry.
                String[] urlArray = user.getPhotoUrls().split(";");
                List<String> urlList = new ArrayList<String>();
                for (int i = 0; i < urlArray.length; i++) {
                    if (urlArray[i] != null && !urlArray[i].isEmpty()) {
                        urlList.add(urlArray[i]);
                    }
                }

                photoViewPager.setUrlList(urlList);
            }

            likeCountTextView.setText(String.format(getString(R.string.cyrorio_person_like_text), user.getHaveLikedUserCount()));
            likeMeCountTextView.setText(String.format(getString(R.string.cyrorio_person_like_me_text), user.getUserLikeMeCount()));

            // A null birthday, love status or school clears the text, so values from an earlier
            // bind do not linger.
            if (user.getBirthday() != null) {
                birthdayTextView.setText(user.getBirthday());
            } else {
                birthdayTextView.setText("");
            }

            if (user.getLoveStatus() != null) {
                loveStatusTextView.setText(user.getLoveStatus());
            } else {
                loveStatusTextView.setText("");
            }

            if (user.getSchoolName() != null) {
                schoolTextView.setText(user.getSchoolName());
            } else {
                schoolTextView.setText("");
            }
            liveInfoCountTextView.setText(String.valueOf(user.getPublishLiveInfoCount()));
            hotSpotCountTextView.setText(String.valueOf(user.getPublishNewsCount()));
        }

    }

    /**
     * 由Activity在用户信息变化时调用
     * 
     * @param user
     */
    public void setUser(User user) {
        // A null argument is ignored, keeping the current user on screen.
        if (user != null) {
            this.user = user;
            bindUser();
        }
    }

    /**
     * Updates only the in-memory user without rebinding the views; user must be non-null when this
     * is called.
     */
    public void updateStatus(String likeUserStatus, String friendStatus) {
        this.user.setLikeUserStatus(likeUserStatus);
        this.user.setFriendStatus(friendStatus);
    }

    private void requestUserInfo() {

        // 从服务器获取用户信息，结果由userCallback接收
        CyroRio.getInstance().getUserService().getUserById(userCallback, userId);
    }

    /**
     * Uses the same method name and userId parameter as saveUserToCache, so both work on one
     * entry; a missing cache or empty result leaves user unchanged.
     */
    private void loadUserFromCache() {
        Map<String, Object> params = new HashMap<String, Object>();
        // json文件名，请求参数，返回bean类名
        params.put("userId", userId);
        UserResult result = (UserResult) FileUtils.readCache(this.getActivity(), "getUserById", params, UserResult.class);
        if (result != null && result.getResult() != null) {
            user = result.getResult();
        }
    }

    private void saveUserToCache() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        UserResult result = new UserResult();
        result.setResult(user);
        FileUtils.writeCache(this.getActivity(), "getUserById", params, result);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops scrolling while the page is hidden, then saves the user so the next visit can show
        // it before the server replies.
        photoViewPager.stopAutoScroll();

        saveUserToCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels by the fixed tag getUserById, not by a tag tied to this user id.
        CyroRio.getInstance().cancelRequests("getUserById");
    }

}
