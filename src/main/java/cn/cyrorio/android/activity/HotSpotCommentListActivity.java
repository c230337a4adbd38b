/*
 * Shows the comments on one hot spot passed in the launching intent, lets the user post a new one,
 * and keeps a per-hot-spot file cache of the list. onCreate leaves at once without a hot spot or
 * with id 0; otherwise it fills the adapter from the cache, then asks the news service for page 0.
 * Loading and posting both report to the same resultCallback, and appendComment puts a posted
 * comment at the top of the list under a given id. onPause writes the adapter's items back under
 * the same "getNewsComments" and id key that loadCachedComments reads, and onStop cancels pending
 * "getNewsComments" requests.
 */
package cn.cyrorio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.HotSpotCommentAdapter;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HotSpotCommentListActivity extends MyFragmentActivity {

    /**
     * Intent extra key read in onCreate; the HotSpot stored under it must be Serializable because
     * it is read with getSerializableExtra.
     */
    public static String EXTRA_HOTSPOT = "HOTSPOT_COMMENT_LIST";
    private HotSpot hotSpot;
    PullToRefreshListView commentListView;
    HotSpotCommentAdapter commentAdapter;

    private EmojiconEditText commentEditText;
    TextView sendButton;
    TextView emptyHintView;

    boolean loadingMore;

    private InputMethodManager inputMethodManager;

    /**
     * Built on the first send and then reused, with only the content replaced, so the news id,
     * sender and commented user stay as they were on the first send.
     */
    HotSpotCommentParam commentParam;
    /**
     * One callback instance receives the results of both comment loading and comment posting.
     */
    private ResultCallback resultCallback = new HotSpotCommentListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotSpot = (HotSpot) getIntent().getSerializableExtra(EXTRA_HOTSPOT);
        // A missing extra or id 0 leaves nothing to show; returning before setContentView means no
        // view field is assigned.
        if (hotSpot == null || hotSpot.getId() == 0) {
            finish();
            return;
        }

        setContentView(R.layout.hotspot_comment_list_activity);

        initToolBar();
        initViews();

        loadingMore = false;
        // The cache goes first so stored comments appear at once; loadComments(0) then requests
        // the first page from the service.
        loadCachedComments();
        loadComments(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastHelper.show("page_news_comment_list");
    }

    private void initToolBar() {

        CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_hotspot_comment_list);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new HotSpotCommentListToolBarListener(this));
    }

    private void initViews() {

        // init list view
        commentListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Only pull from the top is allowed, so pulling refreshes the list and there is no pull-up
        // gesture at the end.
        commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        commentAdapter = new HotSpotCommentAdapter(this);
        // An empty list rather than none, so addItem and getItems have a list to work on when no
        // cache exists.
        commentAdapter.setItems(new ArrayList<HotSpotComment>());
        commentListView.setAdapter(commentAdapter);

        commentListView.setOnRefreshListener(new HotSpotCommentRefreshListener(this));
        // Shows the refresh indicator at once, since onCreate requests the first page right after
        // initViews returns.
        commentListView.setRefreshing();

        // init comment edit text
        commentEditText = (EmojiconEditText) findViewById(R.id.comment_edittext);
        sendButton = (TextView) findViewById(R.id.comment_send_btn);
        // Send starts disabled; CommentTextWatcher receives every text change of the edit field.
        sendButton.setEnabled(false);
        commentEditText.addTextChangedListener(new CommentTextWatcher(this));
        sendButton.setOnClickListener(new HotSpotCommentClickListener(this));

        // init input method manager
        sendButton.setEnabled(false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // empty hint view
        emptyHintView = (TextView) findViewById(R.id.empty_hint_textview);
        emptyHintView.setText(R.string.cyrorio_hint_comment);
    }

    /**
     * The field is cleared and the keyboard hidden right after the request is issued, not after a
     * response, so the typed text is gone even if posting fails.
     */
    final void sendComment() {

        if (commentParam == null) {
            commentParam = new HotSpotCommentParam();
            commentParam.setNewsId(hotSpot.getId());
            commentParam.setUserId(UserPrefs.getUserId(this));
            commentParam.setUserName(UserPrefs.getUserName(this));
            commentParam.setCommentedUserId(hotSpot.getUserId());
            commentParam.setCommentedUserName(hotSpot.getUserName());
            commentParam.setCommentType(1);
        }

        // The text must be read before setText("") below; swapping the two steps would post an
        // empty comment.
        commentParam.setContent(commentEditText.getText().toString());
        postComment(commentParam);

        commentEditText.setText("");
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    /**
     * Builds the comment locally from the signed-in user's stored id, name and photo plus the
     * posted parameters, stamped with the current time, and inserts it at index 0 so it shows at
     * the top without a reload.
     */
    final void appendComment(HotSpotCommentParam param, int commentId) {

        HotSpotComment comment = new HotSpotComment();
        comment.setId(commentId);
        comment.setNewsId(hotSpot.getId());
        comment.setUserId(UserPrefs.getUserId(this));
        UserBase user = new UserBase();
        user.setId(UserPrefs.getUserId(this));
        user.setNickName(UserPrefs.getUserName(this));
        user.setHeadPhoto(UserPrefs.getHeadPhoto(this));
        comment.setUser(user);
        comment.setCommentedUserId(param.getCommentedUserId());
        comment.setCommentedUserName(param.getCommentedUserName());
        comment.setContent(param.getContent());
        comment.setCommentType(param.getCommentType());
        comment.setReleaseTime(AppUtils.getCurrentTime());

        commentAdapter.addItem(0, comment);
        emptyHintView.setVisibility(View.GONE);
        // Resets the list to pull-from-top only, the same mode set in initViews.
        commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * The page number is passed through as given; the page size is fixed at 15.
     */
    void loadComments(int page) {
        CyroRio.getInstance().getNewsService().getNewsComments(
                resultCallback, hotSpot.getId(), page, 15);
    }

    private void postComment(HotSpotCommentParam param) {
        CyroRio.getInstance().getNewsService().inputNewsComment(resultCallback, param);
    }

    /**
     * The cache key is the method name "getNewsComments" plus the hot spot id; on a miss (null)
     * the adapter keeps its empty list.
     */
    private void loadCachedComments() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", hotSpot.getId());

        HotSpotCommentResult result = (HotSpotCommentResult)
                FileUtils.readCache(this, "getNewsComments", params,
                        HotSpotCommentResult.class);
        if (result != null) {
            commentAdapter.setItems(result.getResult());
        }
    }

    private void saveCachedComments() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", hotSpot.getId());

        HotSpotCommentResult result = new HotSpotCommentResult();
        // Whatever the adapter holds is cached, including comments added locally by appendComment.
        result.setResult(commentAdapter.getItems());

        FileUtils.writeCache(this, "getNewsComments", params, result);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause means the next visit to the same hot spot starts from the latest
        // list.
        saveCachedComments();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tag is the same name used for the cache key in loadCachedComments and
        // saveCachedComments.
        CyroRio.getInstance().cancelRequests("getNewsComments");
    }

}
