/*
 * Shows one hot spot passed in the launching intent: a list header with title, author, time,
 * source, like state and HTML body, then a paged comment list and a comment input. On create it
 * binds the intent's spot, then either binds a cached copy and refreshes it through reloadNews, or
 * fetches it through getNewsContent. Every ApiRequest is built lazily and shares one
 * ResponseListener, so all replies arrive at the same place. bindSpot merges the non-null fields
 * of each result into the hotSpot field, and onPause writes that field back to the cache together
 * with the adapter's current comments.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.CommentAdapter;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.bean.MenuItemData;
import cn.cyrorio.android.bean.Report;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.callback.ResponseListener;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.CacheStore;
import cn.cyrorio.android.util.ContentTagHandler;
import cn.cyrorio.android.util.DateFormatter;
import cn.cyrorio.android.util.HtmlImageGetter;
import cn.cyrorio.android.util.Logger;
import cn.cyrorio.android.widget.ActionMenu;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.SharePopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSpotDetailActivity extends MyFragmentActivity {
	private LocalBroadcastManager broadcastManager;
	/**
	 * Built with the activity itself, but only registered in onCreate when the intent carries a
	 * hot spot, which is why onDestroy checks broadcastManager before unregistering.
	 */
	private BroadcastReceiver broadcastReceiver = new CommentBroadcastReceiver(
			this);
	private CustomToolBar toolBar;
	private PullToRefreshListView listView;
	private CommentAdapter commentAdapter;
	private View headerView;
	private TextView titleTextView;
	TextView authorNameView;
	private TextView commentCountView;
	private TextView timeView;
	private LinearLayout contentLayout;
	private TextView contentTextView;
	private TextView sourceView;
	private LinearLayout buttonBar;
	LinearLayout reportButton;
	LinearLayout notInterestButton;
	LinearLayout likeButton;
	ImageView likeImageView;
	TextView likeTextView;
	HotSpot hotSpot;
	EmojiconEditText commentEdit;
	TextView sendButton;
	InputMethodManager inputMethodManager;
	/**
	 * Copied from the intent's spot once; it is the id sent with every request and the only part
	 * of the cache key.
	 */
	int spotId;
	UserBase user;
	/**
	 * Starts empty and is replaced by a result's comment list in bindSpot; the adapter is handed
	 * the same list reference.
	 */
	List<HotSpotComment> comments;
	ActionMenu popupMenu;
	List<MenuItemData> menuItems;
	HotSpotCommentParam commentParam;
	Report report;
	private ApiRequest<HotSpotContentResult> contentRequest;
	private ApiRequest<HotSpotCommentResult> commentsRequest;
	private ApiRequest<BaseResult> likeRequest;
	private ApiRequest<HotSpotContentResult> reloadRequest;
	private ApiRequest<BaseResult> commentRequest;
	private ApiRequest<BaseResult> reportRequest;
	/**
	 * The same listener instance is passed to all six lazily built requests below.
	 */
	private ResponseListener responseListener = new ContentResponseListener(
			this);
	private View.OnClickListener clickListener = new ClickListener(this);
	private SharePopup sharePopup;
	/**
	 * htmlUrl, title and content are only set by bindSpot when the result has them, and share
	 * needs both htmlUrl and content.
	 */
	private String htmlUrl;
	private String title;
	private String content;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hotSpot = (HotSpot) this.getIntent().getSerializableExtra(
				"HOTSPOT_DETAIL");
		// Without the serialized spot the activity finishes at once and none of the views,
		// requests or the receiver are set up.
		if (hotSpot == null) {
			this.finish();
		} else {
			spotId = hotSpot.getId();
			// The author is built from fields already on the spot, with no request.
			user = new UserBase();
			user.setId(hotSpot.getUserId());
			user.setNickName(hotSpot.getUserName());
			
			// Must come before the init calls, which all look up views in this layout.
			setContentView(R.layout.hotspot_detail_activity);

			initToolBar();
			initListView();
			initCommentInput();
			// Runs after initListView, because binding a cached result fills the adapter and sets
			// the list's pull mode.
			loadFromCache();

			broadcastManager = LocalBroadcastManager.getInstance(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("INTENT_ACTION_HOTSPOT_COMMENT");
			broadcastManager.registerReceiver(broadcastReceiver, filter);
		}
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) this.findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_hotspot_detail);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new LeftBtnClickListener(this));
		toolBar.setRightBtnRightBackground(R.drawable.share_btn_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setOnRightBtnRightClickListener(new RightBtnClickListener(this));
	}

	private void initListView() {
		listView = (PullToRefreshListView) this.findViewById(R.id.pull_to_refresh_listview);
		// Pulling up past the last row asks for more comments; bindSpot may later switch this to
		// DISABLED.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initHeaderView();
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		listView.getRefreshableView().addHeaderView(headerView);
		
		commentAdapter = new CommentAdapter(this);
		comments = new ArrayList<HotSpotComment>();
		commentAdapter.setComments(comments);
		listView.setAdapter(commentAdapter);
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(R.layout.hotspot_detail_head, null);
		titleTextView = (TextView) headerView.findViewById(R.id.hotspot_title_textview);
		authorNameView = (TextView) headerView.findViewById(R.id.hotspot_author_name_textview);
		commentCountView = (TextView) headerView.findViewById(R.id.hotspot_comment_count_textview);
		timeView = (TextView) headerView.findViewById(R.id.hotspot_time_textview);
		contentLayout = (LinearLayout) headerView.findViewById(R.id.hotspot_content_layout);
		contentTextView = (TextView) headerView.findViewById(R.id.hotspot_content_textview);
		sourceView = (TextView) headerView.findViewById(R.id.hotspot_source_textview);
		buttonBar = (LinearLayout) headerView.findViewById(R.id.hotspot_btn_bar);
		reportButton = (LinearLayout) headerView.findViewById(R.id.hotspot_report_btn);
		notInterestButton = (LinearLayout) headerView.findViewById(R.id.hotspot_not_interest_btn);
		likeButton = (LinearLayout) headerView.findViewById(R.id.hotspot_like_btn);
		likeImageView = (ImageView) headerView.findViewById(R.id.hotspot_like_imageview);
		likeTextView = (TextView) headerView.findViewById(R.id.hotspot_like_textview);

		// Fills the header from the intent's spot; here spot and hotSpot are the same object, so
		// the copies back into hotSpot change nothing.
		bindSpot(hotSpot);

		authorNameView.setOnClickListener(clickListener);
		// The report button is hidden, though it still gets the shared click listener.
		reportButton.setVisibility(View.GONE);
		reportButton.setOnClickListener(clickListener);
		notInterestButton.setOnClickListener(clickListener);
		likeButton.setOnClickListener(clickListener);
	}

	@SuppressWarnings("deprecation")
	private void bindSpot(HotSpot spot) {
		// Each field is copied only when non-null, so a partial result keeps values bound earlier
		// from the intent or the cache.
		if (spot.getTitle() != null) {
			hotSpot.setTitle(spot.getTitle());
			titleTextView.setText(spot.getTitle());
			title = spot.getTitle();
		}
		if (spot.getUserName() != null) {
			hotSpot.setUserName(spot.getUserName());
			authorNameView.setText(spot.getUserName());
		}
		if (spot.getReleaseTime() != null) {
			hotSpot.setReleaseTime(spot.getReleaseTime());
			String timeText = DateFormatter.format(spot.getReleaseTime());
			timeView.setText(timeText);
		}
		// The prefix is set first so the line still shows its label when the result has no source.
		sourceView.setText("文章来源：");
		if (spot.getSource() != null) {
			hotSpot.setSource(spot.getSource());
			sourceView.setText("文章来源：" + spot.getSource());
		} 
		if (spot.getHtmlUrl() != null) {
			hotSpot.setHtmlUrl(spot.getHtmlUrl());
			htmlUrl = hotSpot.getHtmlUrl();
		}
		// Unlike the fields above, the counts and like status are copied without a null check, so
		// every bound result overwrites them.
		commentCountView.setText("评论" + String.valueOf(spot.getCommentCount()));
		hotSpot.setCommentCount(spot.getCommentCount());

		likeTextView.setText("" + spot.getLikeCount());
		hotSpot.setLikeCount(spot.getLikeCount());
		hotSpot.setLikeStatus(spot.getLikeStatus());
		// Only a status of 1 shows the liked icon and blue count; any other value shows the off
		// state.
		if (spot.getLikeStatus() == 1) {
			likeImageView.setBackgroundResource(R.drawable.like_on);
			likeTextView.setTextColor(this.getResources().getColor(R.color.theme_blue));
		} else {
			likeImageView.setBackgroundResource(R.drawable.like_off);
			likeTextView.setTextColor(this.getResources().getColor(R.color.tab_grey));
		}

		if (spot.getContent() != null) {
			// Empty paragraphs are stripped before storing and rendering, so the cached copy and
			// the share description use the stripped text too.
			content = spot.getContent().replace("<p></p>", "");
			hotSpot.setContent(content);
			
			ContentTagHandler tagHandler = new ContentTagHandler(this, contentTextView);
			contentTextView.setText(Html.fromHtml(content, tagHandler,new HtmlImageGetter(this)));
			// Needed for links inside the rendered HTML to respond to taps.
			contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		List<HotSpotComment> commentList = spot.getCommentList();
		if (commentList != null) {
			comments = commentList;
			commentAdapter.setComments(comments);
			// The page size is 15 in every request, so fewer rows means there is no further page:
			// 14 comments disable pulling, 15 keep it on.
			if (commentList.size() < 15) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}
		// Comments then live only in the adapter; saveToCache attaches them again before writing.
		hotSpot.setCommentList(null);
		if(spot.getFaceUrl()!=null){
			// Removes every occurrence of that marker from the face URL, which share passes to the
			// popup.
			hotSpot.setFaceUrl(spot.getFaceUrl().replace("320_320_PX_", ""));
		}
		
	}

	private void initCommentInput() {
		commentEdit = (EmojiconEditText) this.findViewById(R.id.comment_edittext);
		sendButton = (TextView) this.findViewById(R.id.comment_send_btn);
		
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Called before the view is attached to a window, when getWindowToken may still be null.
		inputMethodManager.hideSoftInputFromInputMethod(commentEdit.getWindowToken(), 0);

		commentEdit.setHint("写评论");
		// Sending starts disabled; CommentTextWatcher is attached to react to what is typed.
		sendButton.setEnabled(false);
		commentEdit.addTextChangedListener(new CommentTextWatcher(this));
		
		sendButton.setOnClickListener(clickListener);
	}

	/**
	 * Built on first use by showMenu and then reused for every later show.
	 */
	private void initMenu() {
		popupMenu = new ActionMenu(this);
		popupMenu.setTitle("确定不再看此类文章？因为");
		menuItems = new ArrayList<MenuItemData>();
		String[] items = new String[] { "广告色情", "内容质量差" };
		for (int i = 0; i < items.length; i++) {
			MenuItemData menuItem = new MenuItemData();
			// The two reasons take ids 0 and 1 from their array index, while cancel uses -1 so the
			// listener can tell it apart.
			menuItem.setItemId(i);
			menuItem.setText(items[i]);
			menuItem.setTextColor(getResources().getColor(R.color.theme_blue));
			menuItems.add(menuItem);
		}
		MenuItemData menuItem = new MenuItemData();
		menuItem.setItemId(-1);
		menuItem.setText("取消");
		menuItem.setTextColor(getResources().getColor(R.color.text_grey));
		menuItems.add(menuItem);
		popupMenu.setItems(menuItems);
		popupMenu.setOnItemClickListener(new MenuItemListener(this));
	}

	private void showMenu(View anchor) {
		if (popupMenu == null) {
			initMenu();
		}
		popupMenu.show(anchor);
	}

	private void loadContent() {
		if (contentRequest == null) {
			contentRequest = new ApiRequest<HotSpotContentResult>(
					HotSpotDetailActivity.this, responseListener,
					HotSpotContentResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", spotId);
		// Asks for the first 15 comments with the content, matching the threshold bindSpot uses to
		// disable pulling.
		params.put("newsCommentPageSize", 15);
		contentRequest.request("getNewsContent", params);
	}

	private void requestComments(int pageIndex) {
		if (commentsRequest == null) {
			commentsRequest = new ApiRequest<HotSpotCommentResult>(
					HotSpotDetailActivity.this, responseListener,
					HotSpotCommentResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newsId", spotId);
		// pageIndex is passed through unchanged as pageNum; the caller decides how pages are
		// numbered.
		params.put("pageNum", pageIndex);
		params.put("pageSize", 15);
		// This name must stay identical to the one cancelled in onStop, or the cancel will not
		// match.
		commentsRequest.request("getNewsComments", params);
	}

	/**
	 * Sends the spot's owner and id only; the like icon and count are not changed here.
	 */
	final void clickLike() {
		if (likeRequest == null) {
			likeRequest = new ApiRequest<BaseResult>(HotSpotDetailActivity.this,
					responseListener, BaseResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("likedUserId", hotSpot.getUserId());
		params.put("likedUserName", hotSpot.getUserName());
		params.put("id", spotId);
		likeRequest.request("clickLikeNews", params);
	}

	/**
	 * Sent with submit rather than request, and under a name that onStop does not cancel.
	 */
	private void sendComment(HotSpotCommentParam commentParam) {
		if (commentRequest == null) {
			commentRequest = new ApiRequest<BaseResult>(
					HotSpotDetailActivity.this, responseListener,
					BaseResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("newsComment", commentParam);
		commentRequest.submit("inputNewsComment", params);
	}

	/**
	 * Same parameters as loadContent but a different request name, so onStop cancels the two
	 * separately.
	 */
	final void reloadNews() {
		if (reloadRequest == null) {
			reloadRequest = new ApiRequest<HotSpotContentResult>(
					HotSpotDetailActivity.this, responseListener,
					HotSpotContentResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", spotId);
		params.put("newsCommentPageSize", 15);
		reloadRequest.request("reloadNews", params);
	}

	private void sendReport(Report report) {
		if (reportRequest == null) {
			reportRequest = new ApiRequest<BaseResult>(
					HotSpotDetailActivity.this, responseListener,
					BaseResult.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("report", report);
		reportRequest.submit("inputReport", params);
	}

	final void share() {
		Logger.debug("CyroRio", "html url = " +htmlUrl );
		// With no HTML URL or content the share button does nothing.
		if(htmlUrl!=null && content!=null){
			if(sharePopup==null){
				// A null tag handler turns the HTML into plain text; with 80 characters the first
				// 50 are kept and then trimmed, so the result can be shorter than 50.
				String description = Html.fromHtml(content, null, new DescriptionImageGetter(this)).toString();
				if(description.length()>50){
					description = description.substring(0,50).trim();
				}
				// The popup is built once, so a title or content bound after the first share does
				// not reach it.
				sharePopup = new SharePopup(this, htmlUrl, title, description, hotSpot.getFaceUrl());
				Logger.debug("CyroRio", "html description = " +description );
			}
			sharePopup.show(toolBar,true);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void loadFromCache() {
		Map<String, Object> requestKey = new HashMap<String, Object>();
		requestKey.put("id", spotId);
		// Uses the same request name and id-only key that saveToCache writes under.
		HotSpotContentResult hotSpotContentResult = (HotSpotContentResult) CacheStore.load(this, "getNewsContent", requestKey, HotSpotContentResult.class);
		if (hotSpotContentResult != null) {
			bindSpot(hotSpotContentResult.getResult());
			// A cached copy is shown at once and then refreshed, while a miss falls back to a
			// plain load.
			reloadNews();
		} else {
			loadContent();
		}
	}

	private void saveToCache() {
		Map<String, Object> requestKey = new HashMap<String, Object>();
		requestKey.put("id", spotId);
		HotSpotContentResult hotSpotContentResult = new HotSpotContentResult();
		hotSpotContentResult.setResult(hotSpot);
		// getResult returns hotSpot itself, so after saving the field keeps the adapter's comment
		// list, including pages loaded by pulling.
		hotSpotContentResult.getResult().setCommentList(
				commentAdapter.getComments());
		CacheStore.save(this, "getNewsContent", requestKey,
				hotSpotContentResult);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause stores the latest merged spot and comments whenever the screen is
		// left.
		saveToCache();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Requests are cancelled by name; like, comment and report requests are not listed, so
		// they can still finish after the screen stops.
		CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
		CyroRio.getInstance().cancelRequests("getNewsContent");
		CyroRio.getInstance().cancelRequests("getNewsComments");
		CyroRio.getInstance().cancelRequests("reloadNews");
	}
	@Override
	protected void onDestroy() {
		// Dropping the popup means a new one is built if share is ever called again.
		sharePopup = null;
		// The receiver is only registered when onCreate found a hot spot
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

}
