/*
 * Shows a single live-info post with its author, text, photo, like heads and comments, plus a
 * bottom bar for commenting and liking. The post comes from the intent, is rendered by
 * bindLiveInfo, and is requested again by id through liveInfoListener. The same callback also
 * serves the delete, like and comment requests. A new comment is appended to the list locally
 * right after it is sent. The current post is cached under the action name plus its id on every
 * pause. Visibility of the like and comment sections depends on whether the viewer owns the post
 * and on whether there are likes or comments.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.LiveInfoCommentAdapter;
import cn.cyrorio.android.adapter.LiveInfoLikeHeadAdapter;
import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.LiveInfoResult;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.DisplayUtil;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CommentBar;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.MeasurableGridView;
import cn.cyrorio.android.widget.MeasurableListView;
import cn.cyrorio.android.widget.PopupDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活圈详情
 * 
 */
public class PersonLiveInfoDetailActivity extends MyFragmentActivity {

  /**
   * This single callback receives the replies for the fetch, delete, like and comment requests.
   */
  private ResultCallback liveInfoListener = new PersonLiveInfoDetailResultCallback(this);
  /**
   * One click handler is shared by the head, photo, delete, comment and like views.
   */
  private View.OnClickListener clickListener = new PersonLiveInfoDetailClickListener(this);
  private CustomToolBar toolBar;
  private ImageView userHeadView;
  private TextView usernameView;
  private ImageView deleteButton;
  private TextView timeView;
  private TextView contentView;
  private ImageView photoView;
  private LinearLayout commentBarLayout;
  private LinearLayout likeCommentLayout;
  private LinearLayout likeLayout;
  private MeasurableGridView likeGridView;
  private MeasurableListView commentListView;
  private LinearLayout commentLayout;
  private LiveInfoLikeHeadAdapter likeHeadAdapter;
  LiveInfoCommentAdapter commentAdapter;
  private ImageView dividerView;
  private LinearLayout bottomBar;
  private TextView commentButton;
  private ImageView likeButton;
  CommentBar commentBar;
  PopupDialog popupDialog;
  private LiveInfoCommentParam commentParam;

  private int liveInfoId;
  /**
   * The post being shown; toggleLike and addLocalComment change it in place, and onPause caches
   * it.
   */
  LiveInfo liveInfo; // 当前LiveInfo

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // The null and zero-id checks apply only when the extra is present; either failure closes the
    // screen before any layout is set.
    if (intent.hasExtra("PERSON_LIVEINFO_DETAIL")) {
      liveInfo = (LiveInfo) intent.getSerializableExtra("PERSON_LIVEINFO_DETAIL");
      if (liveInfo == null) {
        finish();
        return;
      }
      liveInfoId = liveInfo.getId();
      if (liveInfoId == 0) {
        finish();
        return;
      }
    }

    setContentView(R.layout.person_liveinfo_detail_activity);
    initToolBar();
    initViews();
    loadCachedLiveInfo();
    fetchLiveInfo();
  }

  private void initToolBar() {
    toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
    toolBar.setCenterTitleText(R.string.cyrorio_person_liveinfo_detail);
    toolBar.setLeftBtnVisible(true);
    toolBar.setOnLeftBtnClickListener(new PersonLiveInfoDetailBackListener(this));
  }

  private void initViews() {
    userHeadView = (ImageView) findViewById(R.id.liveinfo_user_head);
    userHeadView.setOnClickListener(clickListener);
    usernameView = (TextView) findViewById(R.id.liveinfo_username);
    deleteButton = (ImageView) findViewById(R.id.liveinfo_delete_btn);
    // Hidden until bindLiveInfo confirms the current user owns the post.
    deleteButton.setVisibility(View.GONE);
    deleteButton.setOnClickListener(clickListener);
    timeView = (TextView) findViewById(R.id.liveinfo_time_textview);
    contentView = (TextView) findViewById(R.id.liveinfo_content_textview);
    photoView = (ImageView) findViewById(R.id.liveinfo_photo_imageview);
    photoView.setOnClickListener(clickListener);
    commentBarLayout = (LinearLayout) findViewById(R.id.liveinfo_like_comment_bar_layout);
    // The like and comment sections all start hidden; bindLiveInfo decides which ones to show.
    commentBarLayout.setVisibility(View.GONE);
    likeCommentLayout = (LinearLayout) findViewById(R.id.liveinfo_like_comment_layout);
    likeLayout = (LinearLayout) findViewById(R.id.liveinfo_like_layout);
    likeGridView = (MeasurableGridView) findViewById(R.id.liveinfo_like_gridview);
    commentLayout = (LinearLayout) findViewById(R.id.liveinfo_comment_layout);
    commentListView = (MeasurableListView) findViewById(R.id.liveinfo_comment_listview);
    likeCommentLayout.setVisibility(View.GONE);
    likeLayout.setVisibility(View.GONE);
    commentLayout.setVisibility(View.GONE);
    likeHeadAdapter = new LiveInfoLikeHeadAdapter(this);
    likeGridView.setAdapter(likeHeadAdapter);
    commentAdapter = new LiveInfoCommentAdapter(this);
    commentListView.setAdapter(commentAdapter);
    dividerView = (ImageView) findViewById(R.id.liveinfo_item_divider);
    dividerView.setVisibility(View.GONE);
    bottomBar = (LinearLayout) findViewById(R.id.liveinfo_bottom_bar);
    commentButton = (TextView) findViewById(R.id.liveinfo_comment_bottom_btn);
    likeButton = (ImageView) findViewById(R.id.liveinfo_like_bottom_btn);
    commentButton.setOnClickListener(clickListener);
    likeButton.setOnClickListener(clickListener);
    // Comment rows report their actions to LiveInfoCommentListener.
    commentAdapter.setListener(new LiveInfoCommentListener(this));
  }

  final void bindLiveInfo() {
    // A post without a user object is not bound at all, so every view keeps its previous state.
    if (liveInfo.getUser() != null) {
      ImageDisplayUtils.display(ImageDisplayUtils.getThumbnailUrl(
          liveInfo.getUser().getHeadPhoto(), 0, 0), userHeadView,
          R.drawable.transprency, R.drawable.blank_head, 0, 0);

      String username = liveInfo.getUser().getNickName();
      if (username != null) {
        SpannableString ss = new SpannableString(username);
        // The span covers the whole name, from 0 to its length, and carries the author id;
        // LinkMovementMethod is what makes it respond to taps.
        ss.setSpan(new UserClickableSpan(this, username,
            liveInfo.getUserId()), 0,
            username.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        usernameView.setText("");
        usernameView.append(ss);
        usernameView.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
        usernameView.setText("");
      }

      // Only the post's author sees the delete button and the like-head grid.
      boolean self = AppUtils.isCurrentUser(this, liveInfo.getUserId());
      if (self) {
        deleteButton.setVisibility(View.VISIBLE);
      } else {
        deleteButton.setVisibility(View.GONE);
      }

      String releaseTime = AppUtils.formatRelativeTime(liveInfo
          .getReleaseTime());
      timeView.setText(releaseTime);
      if (liveInfo.getContent() != null) {
        contentView.setText(liveInfo.getContent());
      } else {
        contentView.setText("");
      }

      String photoUrl = liveInfo.getPhotoUrl();
      if (photoUrl != null) {
        // Loading is skipped when the view's tag already equals this URL.
        if (photoView.getTag() == null
            || !photoView.getTag().equals(photoUrl)) {
          // Screen width minus two 60dp margins; for example, a 1080px-wide screen at density 3
          // gives 1080 - 2 × 180 = 720px.
          int width = DisplayUtil.getScreenWidth(this) - (DisplayUtil.dip2px(
              this, 60.0F) * 2);
          photoView.setMaxWidth(width);
          photoView.setMinimumWidth(width);
          ImageDisplayUtils.display(photoUrl, photoView,
              R.drawable.blank_photo, R.drawable.blank_photo, width, 0);
        }
        photoView.setVisibility(View.VISIBLE);
      } else {
        photoView.setVisibility(View.GONE);
      }

      List<UserBase> likeUsers = liveInfo.getLikeUsers();
      List<LiveInfoComment> comments = liveInfo.getLiveInfoComments();

      // The owner sees the like heads; the outer section shows if there are likes or comments, and
      // the comment list only if there are comments.
      if (self) {
        if (likeUsers != null && likeUsers.size() > 0) {
          likeHeadAdapter.setItems(likeUsers);
          likeLayout.setVisibility(View.VISIBLE);
          likeCommentLayout.setVisibility(View.VISIBLE);
          if (comments != null && comments.size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
          } else {
            commentLayout.setVisibility(View.GONE);
          }
        } else {
          likeLayout.setVisibility(View.GONE);
          if (comments != null && comments.size() > 0) {
            commentLayout.setVisibility(View.VISIBLE);
            likeCommentLayout.setVisibility(View.VISIBLE);
          } else {
            commentLayout.setVisibility(View.GONE);
            likeCommentLayout.setVisibility(View.GONE);
          }
        }
      } else {
        // Non-owners never see the like heads, only the like button in its current state, so the
        // outer section depends on comments alone.
        likeLayout.setVisibility(View.GONE);
        if ("1".equals(liveInfo.getLikeStatus())) {
          likeButton.setBackgroundResource(R.drawable.liveinfo_like_on);
        } else {
          likeButton.setBackgroundResource(R.drawable.liveinfo_like_img);
        }
        if (comments != null && comments.size() > 0) {
          commentLayout.setVisibility(View.VISIBLE);
          likeCommentLayout.setVisibility(View.VISIBLE);
        } else {
          commentLayout.setVisibility(View.GONE);
          likeCommentLayout.setVisibility(View.GONE);
        }
      }

      likeGridView.setFocusable(false);
      commentListView.setFocusable(false);
      commentAdapter.setItems(comments);
      commentAdapter.setLiveInfoId(liveInfo.getId());
    }
  }

  final void toggleLike() {
    // Only the local status and the button change here; likeLiveInfo sends the request separately.
    if ("1".equals(liveInfo.getLikeStatus())) {
      liveInfo.setLikeStatus("0");
      likeButton.setBackgroundResource(R.drawable.liveinfo_like_img);
    } else {
      liveInfo.setLikeStatus("1");
      likeButton.setBackgroundResource(R.drawable.liveinfo_like_on);
    }
  }

  final void updateCommentLayout() {
    // isShown is also false when an ancestor is hidden. When comments or likes are showing, the
    // comment layout is shown even if it has zero comments.
    if (commentAdapter.getCount() == 0 && !likeLayout.isShown()) {
      likeCommentLayout.setVisibility(View.GONE);
    } else {
      commentLayout.setVisibility(View.VISIBLE);
      likeCommentLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The comment is sent first, then the bar is cleared and closed, and a local copy is appended so
   * it shows without a reload. It is type 1, with the poster as the commented user; a post not
   * loaded yet has no user, and then no name is sent.
   */
  final void submitComment() {
    commentParam = new LiveInfoCommentParam();
    commentParam.setLiveInfoId(liveInfo.getId());
    commentParam.setContent(commentBar.getText());
    commentParam.setCommentedUserId(liveInfo.getUserId());
    // The commented user is the post's author, so the reply is addressed to the post itself, not
    // to another comment.
    commentParam.setCommentedUserName(liveInfo.getUser() != null ? liveInfo.getUser().getNickName() : null);
    commentParam.setCommentType(1);
    sendComment(commentParam);
    commentBar.clearText();
    commentBar.dismiss();
    addLocalComment();
  }

  private void addLocalComment() {
    LiveInfoComment comment = new LiveInfoComment();
    comment.setLiveInfoId(commentParam.getLiveInfoId());
    // The author of the local copy is built from the stored user id and name, because there is no
    // server copy yet.
    comment.setUserId(UserPrefs.getUserId(this));
    UserBase user = new UserBase();
    user.setNickName(UserPrefs.getUserName(this));
    comment.setUser(user);
    comment.setContent(commentParam.getContent());
    comment.setCommentedUserId(commentParam.getCommentedUserId());
    comment.setCommentedUserName(commentParam.getCommentedUserName());
    comment.setCommentType(commentParam.getCommentType());

    // The comment is appended after the last existing item.
    int position = commentAdapter.getCount();
    commentAdapter.addItem(position, comment);
    commentListView.setVisibility(View.VISIBLE);
    likeCommentLayout.setVisibility(View.VISIBLE);
  }

  private void fetchLiveInfo() {
    // Fetches by the id taken from the intent; the reply arrives in liveInfoListener.
    CyroRio.getInstance().getLiveInfoService()
        .getLiveInfo(liveInfoListener, liveInfoId);
  }

  void deleteLiveInfo(int id) {
    CyroRio.getInstance().getLiveInfoService()
        .deleteLiveInfo(liveInfoListener, id);
  }

  final void likeLiveInfo(int id, int userId, String userName) {
    CyroRio.getInstance().getLiveInfoService()
        .clickLikeLiveInfo(liveInfoListener, id, userId, userName);
  }

  private void sendComment(LiveInfoCommentParam comment) {
    CyroRio.getInstance().getLiveInfoService()
        .inputLiveInfoComment(liveInfoListener, comment);
  }

  /**
   * The cache key is the action name plus the item id, the same pair saveCachedLiveInfo writes.
   */
  private void loadCachedLiveInfo() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("id", liveInfoId);
    LiveInfoResult liveInfoResult = (LiveInfoResult) FileUtils.readCache(
        this,
        "getLiveInfo",
        params, LiveInfoResult.class);
    // This only checks whether a cached result exists; bindLiveInfo draws the liveInfo field from
    // the intent, not the cached object.
    if (liveInfoResult != null) {
      bindLiveInfo();
    }
  }

  private void saveCachedLiveInfo() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("id", liveInfoId);
    LiveInfoResult liveInfoResult = new LiveInfoResult();
    // Stores the current in-memory post, including local like and comment changes, under the same
    // key that loadCachedLiveInfo reads.
    liveInfoResult.setResult(liveInfo);
    FileUtils.writeCache(this, "getLiveInfo", params,
        liveInfoResult);
  }

  @Override
  protected void onPause() {
    super.onPause();
    saveCachedLiveInfo();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Only the photo and fetch requests are cancelled; delete, like and comment requests are left
    // running.
    CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
    CyroRio.getInstance().cancelRequests("getLiveInfo");
  }
}
