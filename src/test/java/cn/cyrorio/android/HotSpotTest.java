/*
 * Drives the hot spot screens end to end with Robolectric against a live test server, and checks
 * each result against what the app's news service reports. Small helpers send service calls
 * directly through `ask`, find and lay out list rows, and open screens in the same order a user
 * would. The order is list, then details, then comments. Every test starts from `login`, so
 * requests run as the test user unless a test switches with `loginAs` and back. Listeners added to
 * the shared request queue are removed before a test ends so they do not see later tests' traffic.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.HotSpotAtMeActivity;
import cn.cyrorio.android.activity.HotSpotCommentListActivity;
import cn.cyrorio.android.activity.HotSpotDetailsActivity;
import cn.cyrorio.android.activity.HotSpotListActivity;
import cn.cyrorio.android.activity.MainUIActivity;
import cn.cyrorio.android.activity.SearchHotSpotActivity;
import cn.cyrorio.android.api.HotSpotService;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.fragment.HotSpotFragment;
import cn.cyrorio.android.fragment.HotSpotListFragment;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.UnreadCountUtil;

/**
 * Hot spots against the replacement server: the details screen opened from a list, likes,
 * comments, search, the @me list, a user's hot spots and sharing. Seed authors (seed.json):
 * user 4 publishes "机械学院举办创新设计展" (news 5) and "夜宵烧烤哪家强" (news 18), user 7
 * "西山理工食堂巡礼" (news 20), user 8 "甜品店打卡" (news 25); the test user is user 2, whose
 * "后街煎饼果子测评" (news 15) holds comments by 晓雨 and 小林.
 */
public class HotSpotTest extends AppTestBase {

	@Before
	public void login() {
		loginTestUser();
	}

	private static HotSpotService news() {
		// All service helpers below go through this one app-wide service object, so they share the
		// app's request queue and login state.
		return CyroRio.getInstance().getNewsService();
	}

	/** Sends one request through the app's service and returns its answer. */
	@SuppressWarnings("unchecked")
	private static <T> T ask(Consumer<ResultCallback> call) {
		// Slot 0 holds the result and slot 1 is a separate done flag. The result itself may be
		// null, so a non-null result alone could not show that the callback ran.
		Object[] answer = new Object[2];
		call.accept((method, result) -> {
			answer[0] = result;
			answer[1] = Boolean.TRUE;
		});
		// The condition turns true only once the callback has written slot 1. Until then `ask`
		// does not return.
		waitFor(() -> answer[1] != null);
		// The cast is unchecked. The caller's expected result type decides the type, and a
		// mismatch surfaces as a `ClassCastException` where the value is used.
		return (T) answer[0];
	}

	private static HotSpot content(int id) {
		// Reads the hot spot's current state straight from the service, bypassing the screens.
		// Tests use it as the expected value for counts and like status.
		return ((HotSpotContentResult) ask(cb -> news().getNewsContent(cb, id))).getResult();
	}

	private static List<HotSpotComment> serverComments(int newsId) {
		// Fetches the comments for `newsId` directly from the service, so tests can confirm what
		// the screens sent actually reached the server.
		return ((HotSpotCommentResult) ask(cb -> news().getNewsComments(cb, newsId, 0, 100))).getResult();
	}

	/**
	 * Posts a plain comment as the currently logged-in user. `deleteOwnCommentAfterConfirm` uses
	 * the returned number as the new comment's id.
	 */
	private static int postComment(int newsId, String text) {
		HotSpotCommentParam p = new HotSpotCommentParam();
		p.setNewsId(newsId);
		p.setContent(text);
		// Comments posted here are type 1. Replies made from the screens are checked later as type
		// 2.
		p.setCommentType(1);
		// The result is unboxed to `int`, so a null count from the server would throw
		// `NullPointerException` here.
		return ((CountResult) ask(cb -> news().inputNewsComment(cb, p))).getResult();
	}

	private static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	private static ListView list(View v) {
		// Every list screen in these tests wraps a `ListView` in a `PullToRefreshListView`.
		// Adapter positions from this view count header rows too.
		return ((PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/** Position (header included) of the first row whose item matches, or -1. */
	@SuppressWarnings("unchecked")
	private static <T> int find(ListView lv, Predicate<T> p) {
		// Scans from the first non-header position to the adapter's full count, which can include
		// footers. Null items are skipped, so a footer with no item is never tested.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item != null && p.test((T) item)) {
				// The returned value is an adapter position. It can be passed to `getItem`, `row`
				// and `performItemClick` without adjusting for headers.
				return i;
			}
		}
		return -1;
	}

	/** The shown row view at a position (the list is laid out first). */
	private static View row(ListView lv, int position) {
		// The first pass lays out children. `setSelection` then scrolls the target into the
		// window, and the second pass lays out the rows now visible there.
		shadowOf(lv).populateItems();
		lv.setSelection(position);
		shadowOf(lv).populateItems();
		// Child views are indexed from the first visible row. For example, position 20 with first
		// visible position 18 gives child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Pulls the list up as a user does at its end. */
	@SuppressWarnings("unchecked")
	private static void pullUp(Activity a) throws Exception {
		PullToRefreshListView v = a.findViewById(R.id.pull_to_refresh_listview);
		// Pull-up only exists in BOTH mode, so the assertion fails early if the screen turned
		// pull-up loading off.
		assertEquals(PullToRefreshBase.Mode.BOTH, v.getMode());
		// No drag gesture is simulated. Instead, the private listener is read by reflection and
		// its pull-up callback is called as the library would call it.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
	}

	private static PopupWindow popup() {
		// Returns the popup the app showed most recently, such as a reply bar, a confirm dialog or
		// the share menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the author's hot spot list, taps the hot spot and waits for its content answer. */
	private static HotSpotDetailsActivity openHotSpot(int authorId, String title) {
		// `USERID` selects whose hot spots the list screen loads.
		HotSpotListActivity listScreen = Robolectric.buildActivity(HotSpotListActivity.class,
				new Intent(CyroRio.getInstance(), HotSpotListActivity.class).putExtra("USERID", authorId)).setup().get();
		ListView lv = list(listScreen);
		Predicate<HotSpot> byTitle = h -> title.equals(h.getTitle());
		// Rows arrive asynchronously, so the title must appear before its position can be used.
		waitFor(() -> find(lv, byTitle) >= 0);
		int p = find(lv, byTitle);
		boolean[] loaded = new boolean[1];
		// `|=` keeps the flag true once the content request has finished, even if other requests
		// finish afterwards.
		RequestQueue.RequestFinishedListener<Object> done = r -> loaded[0] |= "1.1/getNewsContent".equals(r.getTag());
		// The listener is registered before the click so a fast content response cannot finish
		// unnoticed.
		CyroRio.getInstance().getRequestQueue().addRequestFinishedListener(done);
		lv.performItemClick(row(lv, p), p, p);
		HotSpotDetailsActivity details = startNext(listScreen);
		// Waiting for the content response means like and comment counts on the details screen are
		// filled in before the caller asserts on them.
		waitFor(() -> loaded[0]);
		// Removing the listener keeps it from holding `loaded` and watching later tests' requests.
		CyroRio.getInstance().getRequestQueue().removeRequestFinishedListener(done);
		return details;
	}

	private static HotSpotCommentListActivity openComments(HotSpotDetailsActivity details) {
		details.findViewById(R.id.hotspot_comment_btn).performClick();
		// The comment button launches the comment list. `startNext` is given the details screen
		// that started it.
		return startNext(details);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static HotSpotFragment hotSpotTab(MainUIActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HotSpotFragment) {
				return (HotSpotFragment) f;
			}
		}
		// An `AssertionError` fails the calling test directly when the main screen has no hot spot
		// tab fragment.
		throw new AssertionError("no hot spot tab");
	}

	@Test
	public void openHotSpotShowsServerPage() throws Exception {
		HotSpotDetailsActivity details = openHotSpot(4, "机械学院举办创新设计展");
		String url = shadowOf((WebView) details.findViewById(R.id.hotspot_webview)).getLastLoadedUrl();
		// The URL may carry more query text after the id, so only its start is compared. The id is
		// 5, matching this title in the seed data.
		assertTrue(url, url.startsWith(server().baseUrl() + "newsPage?id=5"));
		// The page is fetched over real HTTP from the same URL the `WebView` loaded. This proves
		// the server serves the article body, not just a URL.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("机械学院举办创新设计展") && page.contains("学生作品展"));
		}
		// The comment label must equal the server's comment count for the same hot spot.
		assertEquals(String.valueOf(content(5).getCommentCount()), text(details, R.id.hotspot_comment_textview));
	}

	@Test
	public void pageProgressAndErrorReload() {
		HotSpotDetailsActivity details = openHotSpot(4, "机械学院举办创新设计展");
		WebView web = details.findViewById(R.id.hotspot_webview);
		// Reporting 100% progress must hide the progress bar.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, details.findViewById(R.id.webview_progerss_bar).getVisibility());
		// A load error reported for the current URL must replace the page with the error layout.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, details.findViewById(R.id.errer_page_layout).getVisibility());
		details.findViewById(R.id.error_reload_textview).performClick();
		assertEquals(View.GONE, details.findViewById(R.id.errer_page_layout).getVisibility());
		// Tapping reload hides the error layout and calls `WebView.reload` exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void likeAndUnlikeHotSpot() {
		HotSpotDetailsActivity details = openHotSpot(4, "夜宵烧烤哪家强");
		// The starting count comes from the server, because earlier tests may already have liked
		// this hot spot.
		int before = content(18).getLikeCount();
		assertEquals(String.valueOf(before), text(details, R.id.hotspot_like_textview));
		details.findViewById(R.id.hotspot_like_btn).performClick();
		// Liking moves the label up by one, for example from 3 to 4. A second tap returns it to 3
		// and the server's like status from 1 back to 0.
		waitFor(() -> text(details, R.id.hotspot_like_textview).equals(String.valueOf(before + 1)));
		assertEquals(1, content(18).getLikeStatus());
		details.findViewById(R.id.hotspot_like_btn).performClick();
		waitFor(() -> text(details, R.id.hotspot_like_textview).equals(String.valueOf(before)));
		assertEquals(0, content(18).getLikeStatus());
	}

	@Test
	public void commentsLoadPageByPage() throws Exception {
		// Sixteen extra comments push the total past the first page of 15 rows the screen is
		// expected to show. Whatever news 20 held before, the total is then at least 16.
		for (int i = 0; i < 16; i++) {
			postComment(20, "分页评论" + i);
		}
		int total = serverComments(20).size();
		List<String> urls = new ArrayList<>();
		// Collects every comment request URL, including the first page, because the listener is
		// added before the screens open.
		RequestQueue.RequestFinishedListener<Object> sent = r -> {
			if (r.getUrl().contains("getNewsComments")) {
				urls.add(r.getUrl());
			}
		};
		CyroRio.getInstance().getRequestQueue().addRequestFinishedListener(sent);
		HotSpotCommentListActivity comments = openComments(openHotSpot(7, "西山理工食堂巡礼"));
		ListView lv = list(comments);
		// The data row count is the adapter count minus headers and footers. It must stop at 15
		// until the list is pulled up.
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 15);
		pullUp(comments);
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == total);
		// A comment from this test's batch must be present once all pages are loaded.
		assertTrue(find(lv, (HotSpotComment c) -> "分页评论0".equals(c.getContent())) >= 0);
		CyroRio.getInstance().getRequestQueue().removeRequestFinishedListener(sent);
		// Every comment page request, first or later, must go to the test server's
		// `getNewsComments` endpoint.
		assertTrue(urls.toString(), !urls.isEmpty() && urls.stream().allMatch(u -> u.startsWith(server().baseUrl() + "getNewsComments?")));
	}

	@Test
	public void postCommentNeedsText() {
		HotSpotCommentListActivity comments = openComments(openHotSpot(8, "甜品店打卡"));
		EditText edit = comments.findViewById(R.id.comment_edittext);
		View send = comments.findViewById(R.id.comment_send_btn);
		// The send button follows the text. It is disabled while the box is empty, including after
		// text is cleared again.
		assertFalse(send.isEnabled());
		edit.setText("双皮奶真的好吃");
		assertTrue(send.isEnabled());
		edit.setText("");
		assertFalse(send.isEnabled());
		edit.setText("双皮奶真的好吃");
		send.performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the input, and the new comment is shown as the first data row.
		assertEquals("", edit.getText().toString());
		ListView lv = list(comments);
		assertEquals("双皮奶真的好吃", ((HotSpotComment) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getContent());
		// User 2 is the logged-in test user, so the server must record the comment under that id.
		assertTrue(serverComments(25).stream().anyMatch(c -> "双皮奶真的好吃".equals(c.getContent()) && c.getUserId() == 2));
	}

	@Test
	public void replyToComment() {
		HotSpotCommentListActivity comments = openComments(openHotSpot(2, "后街煎饼果子测评"));
		ListView lv = list(comments);
		Predicate<HotSpotComment> other = c -> "第二家在哪里？".equals(c.getContent());
		waitFor(() -> find(lv, other) >= 0);
		int p = find(lv, other);
		HotSpotComment target = (HotSpotComment) lv.getAdapter().getItem(p);
		// Tapping another user's comment text opens a reply bar as a popup, not a new screen.
		row(lv, p).findViewById(R.id.comment_content_textview).performClick();
		View bar = popup().getContentView();
		((EditText) bar.findViewById(R.id.comment_edittext)).setText("在后街中间");
		bar.findViewById(R.id.comment_send_btn).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		HotSpotComment shown = (HotSpotComment) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		assertEquals("在后街中间", shown.getContent());
		// The reply is drawn with the replied-to user's nickname before the text.
		assertEquals("回复 " + target.getUser().getNickName() + " : 在后街中间", ((TextView) row(lv, lv.getHeaderViewsCount())
				.findViewById(R.id.comment_content_textview)).getText().toString());
		// On the server, a reply is type 2 and carries the replied-to comment author's id.
		assertTrue(serverComments(15).stream().anyMatch(c -> "在后街中间".equals(c.getContent())
				&& c.getCommentType() == 2 && c.getCommentedUserId() == target.getUserId()));
	}

	@Test
	public void likeComment() {
		HotSpotCommentListActivity comments = openComments(openHotSpot(2, "后街煎饼果子测评"));
		ListView lv = list(comments);
		Predicate<HotSpotComment> other = c -> "求地址+1".equals(c.getContent());
		waitFor(() -> find(lv, other) >= 0);
		int p = find(lv, other);
		HotSpotComment c = (HotSpotComment) lv.getAdapter().getItem(p);
		int before = c.getLikeCount();
		View r = row(lv, p);
		r.findViewById(R.id.comment_like_imageview).performClick();
		// The count on the row changes at once, before any answer arrives. Only the server check
		// afterwards has to wait.
		assertEquals(String.valueOf(before + 1), ((TextView) r.findViewById(R.id.comment_like_count_textview)).getText().toString());
		waitFor(() -> serverComments(15).stream().anyMatch(x -> x.getId() == c.getId() && x.getLikeStatus() == 1
				&& x.getLikeCount() == before + 1));
	}

	@Test
	public void deleteOwnCommentAfterConfirm() {
		// The comment is posted through the service first, so the test user owns it when the list
		// loads.
		int id = postComment(25, "这条要删掉");
		HotSpotCommentListActivity comments = openComments(openHotSpot(8, "甜品店打卡"));
		ListView lv = list(comments);
		Predicate<HotSpotComment> mine = c -> c.getId() == id;
		waitFor(() -> find(lv, mine) >= 0);
		// Tapping one's own comment opens a delete confirmation instead of the reply bar.
		row(lv, find(lv, mine)).findViewById(R.id.comment_content_textview).performClick();
		PopupWindow dialog = popup();
		assertEquals("确定删除吗？", ((TextView) dialog.getContentView().findViewById(R.id.popup_dialog_title_textview)).getText().toString());
		dialog.getContentView().findViewById(R.id.popup_doalog_negative_btn).performClick();
		assertFalse(dialog.isShowing());
		// After cancelling, the test gives any pending work time to run. The row must still be
		// listed, showing that cancel deleted nothing.
		settle(300);
		assertTrue(find(lv, mine) >= 0);

		row(lv, find(lv, mine)).findViewById(R.id.comment_content_textview).performClick();
		// A fresh popup is fetched, because the cancelled dialog is no longer showing.
		popup().getContentView().findViewById(R.id.popup_doalog_positive_btn).performClick();
		// Confirming removes the row from the list, and the server no longer returns that id.
		waitFor(() -> find(lv, mine) < 0);
		assertTrue(serverComments(25).stream().noneMatch(c -> c.getId() == id));
	}

	@Test
	public void likeFromFoodList() {
		// Image rows of the food tab flip the like at once and tell the server.
		MainUIActivity main = Robolectric.buildActivity(MainUIActivity.class,
				new Intent(CyroRio.getInstance(), MainUIActivity.class)).setup().get();
		ListView lv = null;
		for (Fragment f : hotSpotTab(main).getChildFragmentManager().getFragments()) {
			// The food tab is the child list fragment whose `NEWSTYPE` argument is "2". The last
			// match found wins.
			if (f instanceof HotSpotListFragment && "2".equals(f.getArguments().getString("NEWSTYPE"))) {
				lv = list(f.getView());
			}
		}
		// Lambdas need an effectively final variable, and `lv` is reassigned in the loop, so it is
		// copied first.
		ListView food = lv;
		Predicate<HotSpot> dish = h -> "宿舍简易料理教程".equals(h.getTitle());
		waitFor(() -> find(food, dish) >= 0);
		// The expected count is read from the server for news 21, the dish's id.
		int before = content(21).getLikeCount();
		View r = row(food, find(food, dish));
		r.findViewById(R.id.hotspot_imagetype_like_layout).performClick();
		assertEquals(String.valueOf(before + 1), ((TextView) r.findViewById(R.id.hotspot_imagetype_like_count_textview)).getText().toString());
		waitFor(() -> content(21).getLikeStatus() == 1);
	}

	@Test
	public void hotSpotTabShowsItsListsAfterItsViewIsRebuilt() {
		// The tab's view is torn down and made again, as a pager does with a page it lets go.
		MainUIActivity main = Robolectric.buildActivity(MainUIActivity.class,
				new Intent(CyroRio.getInstance(), MainUIActivity.class)).setup().get();
		HotSpotFragment tab = hotSpotTab(main);
		FragmentManager fm = main.getSupportFragmentManager();
		// Detach and attach, each run at once by `executePendingTransactions`, destroy the tab's
		// view and build a new one.
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		ViewPager pager = tab.getView().findViewById(R.id.hotspot_viewpager);
		// The new pager must again hold two pages, and the first page's list must reload its rows.
		waitFor(() -> pager.getChildCount() == 2
				&& find(list(pager.getChildAt(0)), (HotSpot h) -> "新学期开学典礼隆重举行".equals(h.getTitle())) >= 0);
	}

	@Test
	public void detailsWithoutHotSpotCloseQuietly() {
		// The intent carries no hot spot, and only `create` is run. The screen must already be
		// finishing at that point.
		ActivityController<HotSpotDetailsActivity> c = Robolectric.buildActivity(HotSpotDetailsActivity.class,
				new Intent(CyroRio.getInstance(), HotSpotDetailsActivity.class)).create();
		assertTrue(c.get().isFinishing());
		// Destroying the controller releases the half-started screen so it does not linger into
		// later tests.
		c.destroy();
	}

	@Test
	public void searchByKeywordAndEmptyHint() {
		// A phone's window is in touch mode, where only the layout's own request gives focus.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		SearchHotSpotActivity search = Robolectric.buildActivity(SearchHotSpotActivity.class,
				new Intent(CyroRio.getInstance(), SearchHotSpotActivity.class)).setup().get();
		EditText edit = search.findViewById(R.id.search_edittext);
		ListView lv = list(search);
		// Focus must come from the layout itself, because touch mode was set before the screen was
		// built.
		assertTrue(edit.isFocused());
		// Robolectric's activity answers getCurrentFocus only with the view it is handed.
		shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
		edit.setText("食堂");
		search.findViewById(R.id.search_btn).performClick();
		// Any data row at all signals that the search answer has arrived.
		waitFor(() -> find(lv, (HotSpot h) -> true) >= 0);
		int n = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		for (int i = 0; i < n; i++) {
			HotSpot h = (HotSpot) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
			// Every result must contain the keyword in its title or its content.
			assertTrue(h.getTitle(), (h.getTitle() + h.getContent()).contains("食堂"));
		}
		assertTrue(find(lv, (HotSpot h) -> "西山理工食堂巡礼".equals(h.getTitle())) >= 0);
		assertEquals(View.GONE, search.findViewById(R.id.search_not_found_textview).getVisibility());

		edit.setText("没有这样的新闻");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> search.findViewById(R.id.search_not_found_textview).getVisibility() == View.VISIBLE);
		// A query with no match must empty the list as well as show the not-found hint.
		assertEquals(-1, find(lv, (HotSpot h) -> true));
	}

	@Test
	public void atMeListShowsCommentsAndLikesAndClearsUnread() {
		// A second user comments on and likes news 12. Switching back to the test user then makes
		// these appear as unread.
		loginAs("13800000003", "pass0003");
		postComment(12, "寝室文化节加油");
		ask(cb -> news().clickLikeNews(cb, 12, 2, "测试同学"));
		loginTestUser();
		CyroRio.getInstance().getUnreadCountUtil().refresh();
		// The counter is a static field, so this waits until the refresh has stored a positive
		// count.
		waitFor(() -> UnreadCountUtil.hotspotAtUnread > 0);

		HotSpotAtMeActivity atMe = Robolectric.buildActivity(HotSpotAtMeActivity.class,
				new Intent(CyroRio.getInstance(), HotSpotAtMeActivity.class)).setup().get();
		ListView lv = list(atMe);
		waitFor(() -> find(lv, (HotSpotComment c) -> "寝室文化节加油".equals(c.getContent())) >= 0);
		// The like shows up as a type 3 entry from user 5.
		assertTrue(find(lv, (HotSpotComment c) -> c.getCommentType() == 3 && c.getUserId() == 5) >= 0);
		// Opening the list resets the local unread counter to 0, and the server's unread count is
		// 0 too.
		assertEquals(0, UnreadCountUtil.hotspotAtUnread);
		assertEquals(0, ((CountResult) ask(cb -> news().getNewsCommentNoReadCount(cb))).getResult().intValue());
	}

	@Test
	public void atMeRowRules() {
		// Like rows carry no like or reply controls; comment rows can be liked and answered from the list.
		loginAs("13800000004", "pass0004");
		// The returned id lets the test find this exact comment among the @me entries.
		int id = postComment(6, "断网那天我在图书馆");
		ask(cb -> news().clickLikeNews(cb, 6, 2, "测试同学"));
		loginTestUser();
		HotSpotAtMeActivity atMe = Robolectric.buildActivity(HotSpotAtMeActivity.class,
				new Intent(CyroRio.getInstance(), HotSpotAtMeActivity.class)).setup().get();
		ListView lv = list(atMe);
		waitFor(() -> find(lv, (HotSpotComment c) -> c.getId() == id) >= 0);

		// The like entry from user 6 is type 3 and shows the fixed liked-my-article text with no
		// controls.
		View like = row(lv, find(lv, (HotSpotComment c) -> c.getCommentType() == 3 && c.getUserId() == 6));
		assertEquals("赞了我的文章", ((TextView) like.findViewById(R.id.comment_content_textview)).getText().toString());
		assertEquals(View.GONE, like.findViewById(R.id.comment_like_imageview).getVisibility());
		assertEquals(View.GONE, like.findViewById(R.id.comment_or_delete_imageview).getVisibility());

		// The comment drawn into the recycled like row gets its like and reply buttons back.
		View r = lv.getAdapter().getView(find(lv, (HotSpotComment c) -> c.getId() == id), like, lv);
		assertEquals(View.VISIBLE, r.findViewById(R.id.comment_like_imageview).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.comment_or_delete_imageview).getVisibility());
		r.findViewById(R.id.comment_like_imageview).performClick();
		// The count reads "1" because this comment is new and has no earlier likes.
		assertEquals("1", ((TextView) r.findViewById(R.id.comment_like_count_textview)).getText().toString());
		r.findViewById(R.id.comment_or_delete_imageview).performClick();
		View bar = popup().getContentView();
		((EditText) bar.findViewById(R.id.comment_edittext)).setText("我也在");
		bar.findViewById(R.id.comment_send_btn).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		List<HotSpotComment> onServer = serverComments(6);
		assertTrue(onServer.stream().anyMatch(c -> c.getId() == id && c.getLikeStatus() == 1));
		// Replying from the @me list sends a type 2 reply aimed at user 6, the comment's author.
		assertTrue(onServer.stream().anyMatch(c -> "我也在".equals(c.getContent()) && c.getCommentType() == 2
				&& c.getCommentedUserId() == 6));
	}

	@Test
	public void userHotSpotsList() {
		ActivityController<HotSpotListActivity> theirs = Robolectric.buildActivity(HotSpotListActivity.class,
				new Intent(CyroRio.getInstance(), HotSpotListActivity.class).putExtra("USERID", 4)).setup();
		ListView lv = list(theirs.get());
		waitFor(() -> find(lv, (HotSpot h) -> true) >= 0);
		// No row may belong to a user other than 4.
		assertEquals(-1, find(lv, (HotSpot h) -> h.getUserId() != 4));
		assertTrue(find(lv, (HotSpot h) -> "机械学院举办创新设计展".equals(h.getTitle())) >= 0);
		assertTrue(find(lv, (HotSpot h) -> "夜宵烧烤哪家强".equals(h.getTitle())) >= 0);
		assertEquals(theirs.get().getString(R.string.cyrorio_hotspot_ta), text(theirs.get(), R.id.center_title_textview));
		// Pausing and stopping the first screen keeps its list from being confused with the next
		// one.
		theirs.pause().stop();

		// A user without hot spots gets the empty hint, not the list seen before.
		HotSpotListActivity none = Robolectric.buildActivity(HotSpotListActivity.class,
				new Intent(CyroRio.getInstance(), HotSpotListActivity.class).putExtra("USERID", 999)).setup().get();
		// User 999 has no hot spots, so only the empty hint appears and no rows are loaded.
		waitFor(() -> none.findViewById(R.id.empty_hint_textview).getVisibility() == View.VISIBLE);
		assertEquals(-1, find(list(none), (HotSpot h) -> true));
	}

	@Test
	public void shareFromDetailsPassesTitleContentUrlImage() {
		HotSpotDetailsActivity details = openHotSpot(4, "机械学院举办创新设计展");
		details.findViewById(R.id.hotspot_share_btn).performClick();
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		GridView grid = menu.getContentView().findViewById(R.id.share_gridview);
		// Clicks grid position 1 with no view, which is enough to trigger the menu's item
		// listener.
		grid.performItemClick(null, 1, 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !menu.isShowing());
		HotSpot h = content(5);
		String shared = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareContent();
		// The shared text is the title, a newline and the article summary, ending with a newline
		// and the page URL from the server.
		assertTrue(shared, shared.startsWith(h.getTitle() + "\n学生作品展在实训楼一楼展出一周。") && shared.endsWith("\n" + h.getHtmlUrl()));
		String image = UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareMedia();
		// The image reference must name news 5's image.
		assertTrue(image, image.contains("news5"));
	}
}
