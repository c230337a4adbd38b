/*
 * Shows one news item passed in the launching intent: a header with title, author, time, source,
 * HTML content and like state, above a paged comment list. The user can like it, post a comment,
 * mark it uninteresting with a reason, or share it. Content is first read from a local cache keyed
 * by the item id and then refreshed from the server; with no cache entry it is fetched directly.
 * Every request reports to requestListener, which dispatches on the api name and feeds content
 * results back through bindSpot. onPause writes the current item and comment list back to the
 * cache.
 */
package cn.cyrorio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.bean.MenuItemData;
import cn.cyrorio.android.bean.Report;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.b.HotSpotCommentAdapter;
import cn.cyrorio.android.c.ResultCallback;
import cn.cyrorio.android.d.ApiRequest;
import cn.cyrorio.android.d.AppUtil;
import cn.cyrorio.android.d.HtmlTagHandler;
import cn.cyrorio.android.d.Logger;
import cn.cyrorio.android.d.ResultCache;
import cn.cyrorio.android.d.UrlImageGetter;
import cn.cyrorio.android.widget.ConfirmDialog2;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.DislikeMenuDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconEditText;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSpotDetailActivity extends MyFragmentActivity {
	
	/**
	 * Item from the intent; bindSpot copies each non-null field of later results into it, and like
	 * handling and saveCache read it.
	 */
	HotSpot hotSpot;
	/**
	 * Sent as id or newsId in every request and used as the cache key.
	 */
	int spotId;
	/**
	 * Set only by bindSpot, and only from non-null values; share needs both htmlUrl and content
	 * before it does anything.
	 */
	private String title;
	private String content;
	private String htmlUrl;
	private View headView;
	private LocalBroadcastManager broadcastManager;

	
	PullToRefreshListView listView;
	HotSpotCommentAdapter commentAdapter;
	/**
	 * List the adapter shows; bindSpot may replace it with a result's list, and later pages are
	 * appended to whichever list it holds at that time.
	 */
	List<HotSpotComment> comments;
	private CustomToolBar toolBar;
	private TextView titleView;
	TextView authorNameView;
	private TextView timeView;
	private TextView commentCountView;
	private LinearLayout contentLayout;
	private TextView contentView;
	private TextView sourceView;
	private LinearLayout buttonBar;
	TextView likeCountView;
	ImageView likeImageView;
	
	EmojiconEditText commentEdit;
	TextView sendButton;
	LinearLayout reportButton;
	LinearLayout notInterestButton;
	LinearLayout likeButton;
	
	InputMethodManager inputMethodManager;
	private ConfirmDialog2 shareDialog;
	UserBase author;
	DislikeMenuDialog dislikeDialog;
	List<MenuItemData> menuItems;
	Report report;
	HotSpotCommentParam commentParam;
	
	/**
	 * One request object per api call, each created on first use and reused afterwards.
	 */
	private ApiRequest<HotSpotContentResult> contentRequest;
	private ApiRequest<HotSpotContentResult> reloadRequest;
	private ApiRequest<HotSpotCommentResult> commentsRequest;
	private ApiRequest<BaseResult> commentRequest;
	private ApiRequest<BaseResult> reportRequest;
	private ApiRequest<BaseResult> likeRequest;
	
	// A new comment was posted: reload the news to refresh counts and comments
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// The reload result goes through bindSpot, which refreshes the comment count and the
			// first page of comments.
			reloadNews();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotSpot = (HotSpot) getIntent().getSerializableExtra("HOTSPOT_DETAIL");
		// With no extra, no layout is set and the receiver is not registered, so broadcastManager
		// stays null; onDestroy checks for that.
		if (hotSpot == null) {
			finish();
		} else {
			spotId = hotSpot.getId();
			author = new UserBase();
			author.setId(hotSpot.getUserId());
			author.setNickName(hotSpot.getUserName());
			setContentView(R.layout.hotspot_detail_layout);
			initToolBar();
			initListView();
			initCommentInput();
			// Runs after the views exist, because a cache hit binds into them at once.
			loadCachedContent();
			broadcastManager = LocalBroadcastManager.getInstance(this);
			IntentFilter filter = new IntentFilter();
			// Same action that onSuccess broadcasts after a comment is posted, so this screen
			// reloads itself.
			filter.addAction("INTENT_ACTION_HOTSPOT_COMMENT");
			broadcastManager.registerReceiver(receiver, filter);
		}
	}
	
	private void initToolBar(){
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_hotspot_detail);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolBar.setRightBtnRightBackground(R.drawable.share_btn_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setOnRightBtnRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		
	}
	
	private void initListView(){
		listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// Only pulling up at the bottom loads more comments; bindSpot and the comments callback
		// switch to DISABLED once a page returns fewer than 20.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		initHeadView();
		listView.getRefreshableView().addHeaderView(headView);
		commentAdapter = new HotSpotCommentAdapter(this);
		comments = new ArrayList<HotSpotComment>();
		commentAdapter.setList(comments);
		listView.setAdapter(commentAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down is not enabled by the mode, so this only closes the indicator.
				listView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Page number comes from the loaded count with a page size of 20; for example, 40
				// comments gives 40 / 20 + 1 = page 3.
				loadComments(comments.size() / 20 + 1);
			}
			
		});
	}
	
	/**
	 * Inflated with no parent because it becomes a list header; the intent's item is bound here so
	 * the header has text before any network reply.
	 */
	private void initHeadView(){
		headView = LayoutInflater.from(this).inflate(R.layout.hotspot_detail_head, null);
		titleView = (TextView) headView.findViewById(R.id.hotspot_title_textview);
		authorNameView = (TextView) headView.findViewById(R.id.hotspot_author_name_textview);
		commentCountView = (TextView) headView.findViewById(R.id.hotspot_comment_count_textview);
		timeView = (TextView) headView.findViewById(R.id.hotspot_time_textview);
		contentLayout = (LinearLayout) headView.findViewById(R.id.hotspot_content_layout);
		contentView = (TextView) headView.findViewById(R.id.hotspot_content_textview);
		sourceView = (TextView) headView.findViewById(R.id.hotspot_source_textview);
		buttonBar = (LinearLayout) headView.findViewById(R.id.hotspot_btn_bar);
		reportButton = (LinearLayout) headView.findViewById(R.id.hotspot_report_btn);
		notInterestButton = (LinearLayout) headView.findViewById(R.id.hotspot_not_interest_btn);
		likeButton = (LinearLayout) headView.findViewById(R.id.hotspot_like_btn);
		likeImageView = (ImageView) headView.findViewById(R.id.hotspot_like_imageview);
		likeCountView = (TextView) headView.findViewById(R.id.hotspot_like_textview);
		bindSpot(hotSpot);
		authorNameView.setOnClickListener(clickListener);
		reportButton.setVisibility(View.GONE);
		reportButton.setOnClickListener(clickListener);
		notInterestButton.setOnClickListener(clickListener);
		likeButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Merges a result into the held item: null title, user name, time, source, url and content
	 * keep the previous values, while counts and like status are copied as given. For example, a
	 * reload with a null title keeps the title from the cache.
	 */
	private void bindSpot(HotSpot hotSpot){
		if (hotSpot.getTitle()!=null) {
			this.hotSpot.setTitle(hotSpot.getTitle());
			titleView.setText(hotSpot.getTitle());
			title = hotSpot.getTitle();
		}
		if (hotSpot.getUserName()!=null) {
			this.hotSpot.setUserName(hotSpot.getUserName());
			authorNameView.setText(hotSpot.getUserName());
			
		}
		
		if (hotSpot.getReleaseTime()!=null) {
			this.hotSpot.setReleaseTime(hotSpot.getReleaseTime());
			String weiboText = AppUtil.formatTime(hotSpot.getReleaseTime());
			timeView.setText(weiboText);
		}
			
		// The label is reset on each bind, so with a null source only this prefix is shown.
		String source = "文章来源：";
		sourceView.setText(source);
		if (hotSpot.getSource()!=null){
			this.hotSpot.setSource(hotSpot.getSource());
			sourceView.setText(source + hotSpot.getSource());
		}
		if(hotSpot.getHtmlUrl()!=null){
			this.hotSpot.setHtmlUrl(hotSpot.getHtmlUrl());
			htmlUrl = hotSpot.getHtmlUrl();
		}
		commentCountView.setText("评论" + String.valueOf(hotSpot.getCommentCount()));
		this.hotSpot.setCommentCount(hotSpot.getCommentCount());
		likeCountView.setText(""+hotSpot.getLikeCount());
		this.hotSpot.setLikeCount(hotSpot.getLikeCount());
		this.hotSpot.setLikeStatus(hotSpot.getLikeStatus());
		// Status 1 is drawn as liked; any other value is drawn as not liked.
		if (hotSpot.getLikeStatus()==1) {
			likeImageView.setBackgroundResource(R.drawable.like_on);
			likeCountView.setTextColor(getResources().getColor(R.color.theme_blue));
		}else {
			likeImageView.setBackgroundResource(R.drawable.like_off);
			likeCountView.setTextColor(getResources().getColor(R.color.tab_grey));
		}
		if (hotSpot.getContent() != null) {
			content = hotSpot.getContent();
			this.hotSpot.setContent(hotSpot.getContent());
			// Inline images load through UrlImageGetter into contentView; LinkMovementMethod makes
			// the links in the HTML clickable.
			UrlImageGetter imageGetter = new UrlImageGetter(this, contentView);
			contentView.setText(Html.fromHtml(content, imageGetter,
					new HtmlTagHandler(this)));
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// The result's first page replaces the shown comments; 12 comments disables paging, while
		// 20 leaves pull-up on because more may exist.
		List<HotSpotComment> commentList = hotSpot.getCommentList();
		if (commentList!=null&&commentList.size()>=0) {
			if(commentList.size()>=0){
				comments = commentList;
				commentAdapter.setList(comments);
				if(commentList.size()<20){
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
				}else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
		}
		// The comment list is cleared from the held item after binding; saveCache attaches the
		// adapter's list again before saving.
		this.hotSpot.setCommentList(null);
		
	}
	
	
	private void initCommentInput(){
		commentEdit = (EmojiconEditText) findViewById(R.id.comment_edittext);
		sendButton = (TextView) findViewById(R.id.comment_send_btn);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Send starts disabled and is enabled only while the trimmed text is non-empty; input of
		// only spaces keeps it disabled.
		inputMethodManager.hideSoftInputFromInputMethod(commentEdit.getWindowToken(),0); //隐藏系统软键盘
		commentEdit.setHint("写评论");
		sendButton.setEnabled(false);
		commentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = commentEdit.getText().toString().trim();
				if (!content.isEmpty()) {
					sendButton.setEnabled(true);
				}else {
					sendButton.setEnabled(false);
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		sendButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Built on first open. The two reasons get item ids 0 and 1, which become the report's itemId;
	 * the cancel entry gets -1.
	 */
	private void initDislikeDialog(){
		dislikeDialog = new DislikeMenuDialog(this);
		dislikeDialog.setTitle("确定不再看此类文章？因为");
		menuItems = new ArrayList<MenuItemData>();
		String[] itemStrings = { "广告色情", "内容质量差" };
		for (int i = 0; i < itemStrings.length; i++) {
			MenuItemData menuItem = new MenuItemData();
			menuItem.setItemId(i);
			menuItem.setText(itemStrings[i]);
			menuItem.setTextColor(getResources().getColor(R.color.theme_blue));
			menuItems.add(menuItem);
		}
		MenuItemData menuItem = new MenuItemData();
		menuItem.setItemId(-1);
		menuItem.setText("取消");
		menuItem.setTextColor(getResources().getColor(R.color.text_grey));
		menuItems.add(menuItem);
		dislikeDialog.setMenuItems(menuItems);
		dislikeDialog.setOnMenuItemClickListener(new DislikeMenuDialog.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int itemId) {
				// -1 is the cancel entry, so nothing is sent.
				if (itemId != -1) {
					report = new Report();
					report.setItemId(itemId);
					report.setNewsId(spotId);
					sendReport(report);
				}
			}
		});
	}
	
	private void showDislikeMenu(View v){
		if (dislikeDialog == null) {
			initDislikeDialog();
		}
		// The menu is anchored at the button that was pressed.
		dislikeDialog.show(v);
	}

	/**
	 * One callback serves every request. apiName decides how the result is cast, so each branch
	 * must match the name given to request exactly.
	 */
	private ResultCallback requestListener =
			new ResultCallback() {
		
		@Override
		public void onSuccess(String apiName, Object result) {
			if ("getNewsComments".equals(apiName)) {
				HotSpotCommentResult commentResult = (HotSpotCommentResult) result;
				List<HotSpotComment> commentList = commentResult.getResult();
				if (commentList!=null) {
					// Each page is appended; a null page leaves the list as it was, but the
					// refresh indicator is still closed below.
					comments.addAll(commentList);
					commentAdapter.setList(comments);
					// A short page is taken as the last one, so pull-up loading stops.
					if (commentList.size()<20) {
						listView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				listView.onRefreshComplete();
			}else if("getNewsContent".equals(apiName)) {
				HotSpotContentResult spotResult = (HotSpotContentResult) result;
				bindSpot(spotResult.getResult());
			}else if("inputNewsComment".equals(apiName)){
				// The receiver registered in onCreate answers this with reloadNews, which updates
				// the count and the comments.
				broadcastManager.sendBroadcast(new Intent("INTENT_ACTION_HOTSPOT_COMMENT"));
			}else if("clickLikeNews".equals(apiName)){
				// The like state flips only after the server succeeds, and the count moves by one:
				// status 1 with count 5 becomes status 0 with count 4. Any status other than 0 or
				// 1 rewrites the same count.
				int likeCount = hotSpot.getLikeCount();
				if(hotSpot.getLikeStatus()==1){
					hotSpot.setLikeStatus(0);
					likeImageView.setBackgroundResource(R.drawable.like_off);
					likeCountView.setTextColor(getResources().getColor(R.color.tab_grey));
					--likeCount;
				}else if(hotSpot.getLikeStatus()==0){
					hotSpot.setLikeStatus(1);
					likeImageView.setBackgroundResource(R.drawable.like_on);
					likeCountView.setTextColor(getResources().getColor(R.color.theme_blue));
					++likeCount;
				}
				hotSpot.setLikeCount(likeCount);
				likeCountView.setText(""+likeCount);
			}else if("reloadNews".equals(apiName)){
				HotSpotContentResult spotResult = (HotSpotContentResult) result;
				bindSpot(spotResult.getResult());
			}
			
		}
		
		@Override
		public void onError(String apiName, int errorCode, String errorMsg) {
			if ("inputNewsComment".equals(apiName)) {
				// The click handler disabled send when posting, so a failed post turns it back on.
				sendButton.setEnabled(true);
			}
			Toast.makeText(HotSpotDetailActivity.this,
					errorMsg,
					Toast.LENGTH_SHORT).show();
			// Closes the pull indicator whatever request failed.
			listView.onRefreshComplete();
		}
	};
	
	/**
	 * Shared by the header buttons and the send button, dispatching on view id; the author name
	 * and the report button have no case here and fall to default.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.hotspot_like_btn:
				clickLike();
				break;
			case R.id.hotspot_not_interest_btn:
				showDislikeMenu(v);
				break;
			case R.id.comment_send_btn: {
				// The button is disabled, the input cleared and the keyboard hidden right after
				// sending, without waiting for the reply; clearing the text also fires the
				// watcher, which keeps send disabled.
				String reply = commentEdit.getText().toString().trim();
				if (!reply.isEmpty()) {
					commentParam = new HotSpotCommentParam();
					commentParam.setContent(reply);
					commentParam.setNewsId(spotId);
					sendComment(commentParam);
					sendButton.setEnabled(false);
					commentEdit.setText(null);
					inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Asks for the content together with a first page of 20 comments.
	 */
	private void loadContent(){
		if (contentRequest == null) {
			contentRequest = new ApiRequest<HotSpotContentResult>(
					HotSpotDetailActivity.this, requestListener,
					HotSpotContentResult.class);
		}
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("id", spotId);
		param.put("newsCommentPageSize", 20);
		contentRequest.request("getNewsContent", param);
	}
	
	/**
	 * Page numbers start at 1, which is what an empty list gives: 0 / 20 + 1.
	 */
	private void loadComments(int pageNum) {
		if (commentsRequest == null) {
			commentsRequest = new ApiRequest<HotSpotCommentResult>(
					HotSpotDetailActivity.this, requestListener,
					HotSpotCommentResult.class);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsId", spotId);
		param.put("pageNum", pageNum);
		param.put("pageSize", 20);
		commentsRequest.request("getNewsComments", param);
	}
	
	/**
	 * The same call is made to like and to unlike; onSuccess flips the local state to match.
	 */
	final void clickLike() {
		if (likeRequest == null) {
			likeRequest = new ApiRequest<BaseResult>(
					this, requestListener,
					BaseResult.class);
		}
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("likedUserId", hotSpot.getUserId());
		param.put("likedUserName",hotSpot.getUserName());
		param.put("id", spotId);
		likeRequest.request("clickLikeNews", param);
	}
	
	private void sendComment(HotSpotCommentParam commentParam){
		if (commentRequest == null) {
			commentRequest = new ApiRequest<BaseResult>(
					HotSpotDetailActivity.this, requestListener,
					BaseResult.class);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("newsComment", commentParam);
		// The whole HotSpotCommentParam is passed under newsComment through requestJson.
		commentRequest.requestJson("inputNewsComment", param);
	}
	
	/**
	 * Same parameters as loadContent under a separate api name, so its result takes the reloadNews
	 * branch and onStop can cancel it on its own.
	 */
	final void reloadNews(){
		if (reloadRequest == null) {
			reloadRequest = new ApiRequest<HotSpotContentResult>(
					this, requestListener,
					HotSpotContentResult.class);
		}
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("id", spotId);
		param.put("newsCommentPageSize", 20);
		reloadRequest.request("reloadNews", param);
	}
	
	private void sendReport(Report report){
		if (reportRequest == null) {
			reportRequest = new ApiRequest<BaseResult>(
					this, requestListener,
					BaseResult.class);
		}
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("report", report);
		// onSuccess has no branch for inputReport; only a failure gives feedback, as a toast.
		reportRequest.requestJson("inputReport", param);
	}
	
	final void share(){
		Logger.log("CyroRio", "html url = " +htmlUrl);
		// Without an html url or content, the share button does nothing.
		if (htmlUrl!=null && content!=null) {
			if (shareDialog == null) {
				// Plain-text excerpt of the content, used as share description
				String description = Html.fromHtml(content,
						null,
						new Html.TagHandler() {

							@Override
							public void handleTag(boolean opening, String tag,
									Editable output, XMLReader xmlReader) {
							}
						}).toString();
				// Long text is cut to 50 characters before trimming; 120 characters become the
				// first 50 with edge spaces removed.
				if (description.length() > 50) {
					description = description.substring(0, 50).trim();
				}
				// The dialog is built once, so its url, title and description stay as they were at
				// the first share.
				shareDialog = new ConfirmDialog2(HotSpotDetailActivity.this,
						htmlUrl, title, description);
				Logger.log("CyroRio", "html description = " +description);
			}
			shareDialog.show(toolBar);
		}
	}
	
	/**
	 * The cache is looked up by api name plus id. On a hit the item is shown at once and then
	 * reloaded; on a miss it is fetched with loadContent.
	 */
	private void loadCachedContent() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", spotId);
		HotSpotContentResult spotResult = (HotSpotContentResult) ResultCache
				.load(HotSpotDetailActivity.this, "getNewsContent", params,
						HotSpotContentResult.class);
		if (spotResult!= null) {
			bindSpot(spotResult.getResult());
			reloadNews();
		}else {
			loadContent();
		}
		
	}
	
	/**
	 * Saves under the same name and key that loadCachedContent reads, with the adapter's current
	 * comments attached to the held item.
	 */
	private void saveCache(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", spotId);
		HotSpotContentResult spotResult = new HotSpotContentResult();
		spotResult.setResult(hotSpot);
		spotResult.getResult().setCommentList(commentAdapter.getList());
		ResultCache.save(HotSpotDetailActivity.this,
				"getNewsContent",
				params,
				spotResult);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		saveCache();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only reads are cancelled when the screen stops; comment, like and report requests go on.
		CyroRio.getInstance().cancelPendingRequests("getNewsContent");
		CyroRio.getInstance().cancelPendingRequests("getNewsComments");
		CyroRio.getInstance().cancelPendingRequests("reloadNews");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
	}

	
}
