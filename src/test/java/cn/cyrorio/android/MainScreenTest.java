/*
 * Robolectric tests that drive the main screen against the test server set up by AppTestBase. Each
 * test logs a user in, builds MainUIActivity through show(), then taps tabs and buttons and checks
 * the views, the started intents and the list contents. show() keeps the controller, so tests can
 * pause, resume or stop that same screen later. Server calls made outside the UI go through ask(),
 * which waits on waitFor until the callback fires. play and drag advance the main looper in frame
 * steps while drawing, so scrolls and animations settle before pages are read. Data a test expects
 * on the first load, such as a post(), must be sent before show() runs.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.DocumentActivity;
import cn.cyrorio.android.activity.EditUserInfoActivity;
import cn.cyrorio.android.activity.FindNewFriendActivity;
import cn.cyrorio.android.activity.FriendsListActivity;
import cn.cyrorio.android.activity.HotSpotAtMeActivity;
import cn.cyrorio.android.activity.HotSpotDetailsActivity;
import cn.cyrorio.android.activity.HotSpotListActivity;
import cn.cyrorio.android.activity.LoginActivity;
import cn.cyrorio.android.activity.MainUIActivity;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.PersonLiveInfoActivity;
import cn.cyrorio.android.activity.PersonLiveInfoAtMeActivity;
import cn.cyrorio.android.activity.ReleasePersonLiveInfoActivity;
import cn.cyrorio.android.activity.SearchHotSpotActivity;
import cn.cyrorio.android.activity.SettingsActivity;
import cn.cyrorio.android.activity.UserILikeListActivity;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.UserPrefs;

/**
 * The main screen: its four tabs, their pages with the server's data, the toolbar per tab, the
 * buttons to other screens and the unread marks.
 */
public class MainScreenTest extends AppTestBase {

	/**
	 * Set by every show() and used for later lifecycle calls on that screen; it stays null until
	 * show() runs.
	 */
	private ActivityController<MainUIActivity> controller;

	/** Logs the seeded test user in and opens the main screen as the launcher does then. */
	private MainUIActivity openMain() {
		loginTestUser();
		return show();
	}

	private MainUIActivity show() {
		// setup() runs create, start, resume and visible, so the first page loads have already
		// been requested when this returns.
		controller = Robolectric.buildActivity(MainUIActivity.class,
				new Intent(CyroRio.getInstance(), MainUIActivity.class)).setup();
		return controller.get();
	}

	/** Sends one request through the app's services and waits for its answer. */
	private static Object ask(Consumer<ResultCallback> request) {
		// One-element arrays let the callback write its results, because a lambda can only capture
		// effectively final locals.
		Object[] answer = new Object[1];
		boolean[] done = new boolean[1];
		// The method argument is ignored, and whatever result arrives, null included, is returned
		// as is.
		request.accept((method, result) -> {
			answer[0] = result;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		return answer[0];
	}

	/** Posts a live info as the logged-in user, as the release screen does. */
	private static LiveInfoParam post(String content) {
		LiveInfoParam param = new LiveInfoParam();
		param.setContent(content);
		// The service answers with a CountResult whose value is taken as the new post's id.
		CountResult id = (CountResult) ask(cb -> CyroRio.getInstance().getLiveInfoService().inputLiveInfo(cb, param));
		// The id is stored back into param so a test can hand the whole post on, as
		// releasedLiveInfoShowsFirstThenTheReloadedList does.
		param.setId(id.getResult());
		return param;
	}

	/** Lets time pass on the main looper while the screen is drawn, as its animations need. */
	private static void play(Activity a, int millis) {
		// A 1x1 bitmap is enough for draw to run layout and animation work; its pixels are never
		// read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Steps of 16 ms are about one frame at 60 fps; for millis 1000 the loop runs at t = 0,
		// 16, …, 992, which is 63 frames or 1008 ms.
		for (int t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			a.getWindow().getDecorView().draw(canvas);
		}
	}

	/**
	 * Fakes one swipe: a down at (x0,y0), ten moves spaced 10 ms apart, and an up at (x1,y1) at
	 * t+110. For a width of 480 going from 0.8 to 0.1 of it, x runs from 384 to 48 in steps of
	 * 33.6. A second of frames follows so a pager can settle on its page.
	 */
	private static void drag(Activity a, View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// Every event shares the down time t, which ties the moves and the up to this one gesture;
		// the meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * k / 10, y0 + (y1 - y0) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		play(a, 1000);
	}

	/** What the list calls when it is pulled down or up past its edge. */
	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView list) throws Exception {
		// Reads the library's private listener field by reflection, so a test can call the refresh
		// callbacks directly instead of faking an over-scroll. A renamed field throws
		// NoSuchFieldException into the test.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list);
	}

	/** The page a pager shows now. */
	private static View shownPage(Activity main, int pagerId) {
		ViewPager pager = (ViewPager) main.findViewById(pagerId);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, so the shown page is the child whose left edge equals
			// scrollX. This only holds once scrolling has settled; in mid-scroll no child matches
			// and the error below is thrown.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static PullToRefreshListView shownList(Activity main, int pagerId) {
		// Each page of the inner pagers is expected to hold its list under the id
		// pull_to_refresh_listview.
		return (PullToRefreshListView) shownPage(main, pagerId).findViewById(R.id.pull_to_refresh_listview);
	}

	/** The texts of one view in the rows the list shows. */
	private static List<String> rows(PullToRefreshListView list, int textId) {
		// The 20 ms idle lets pending adapter changes and layout run before the children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		List<String> texts = new ArrayList<>();
		ListView lv = list.getRefreshableView();
		// Only rows laid out as children are read, not every adapter item; children without
		// textId, such as the list's header, are skipped.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(textId);
			if (t != null) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	private static int items(PullToRefreshListView list) {
		// The pull list wraps the app's adapter for its header views, so unwrapping counts only
		// data items; 10 means one full page.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the view and returns the intent of the screen it opened. */
	private static Intent assertOpens(Activity from, int viewId, Class<?> screen) {
		from.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks
		// exactly one start.
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing class names turns a missing start into an assertion failure instead of a
		// NullPointerException.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	@Test
	public void loginOpensMainScreenWithFourTabs() {
		// Goes through the real login form; startNext builds the screen the login started once the
		// server has answered.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_edittext)).setText(server().testAccount());
		((EditText) login.findViewById(R.id.psw_edittext)).setText(server().testPassword());
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity main = startNext(login);

		assertEquals(MainUIActivity.class, main.getClass());
		assertEquals("热点", text(main, R.id.hotspot_textview));
		assertEquals("功能", text(main, R.id.function_textview));
		assertEquals("生活圈", text(main, R.id.socialcircle_textview));
		assertEquals("我", text(main, R.id.personcenter_textview));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals("热点", text(main, R.id.center_title_textview));
	}

	@Test
	public void tappingOrSwipingSwitchesPageAndToolbar() {
		MainUIActivity main = openMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);

		main.findViewById(R.id.function_tab).performClick();
		// A view that only that page holds proves the pager really moved, not just the title.
		assertNotNull(shownPage(main, R.id.viewpager).findViewById(R.id.function_document_btn));
		assertEquals("功能", text(main, R.id.center_title_textview));

		// Swiping left from 80% to 10% of the width at mid-height moves one page forward, from the
		// function tab to the social circle.
		drag(main, pager, pager.getWidth() * 0.8f, pager.getHeight() / 2f, pager.getWidth() * 0.1f, pager.getHeight() / 2f);
		assertNotNull(shownPage(main, R.id.viewpager).findViewById(R.id.social_circle_viewpager));
		assertEquals("生活圈", text(main, R.id.center_title_textview));

		main.findViewById(R.id.personcenter_tab).performClick();
		assertNotNull(shownPage(main, R.id.viewpager).findViewById(R.id.user_likeme_count));
		assertEquals("我", text(main, R.id.center_title_textview));

		main.findViewById(R.id.hotspot_tab).performClick();
		assertNotNull(shownPage(main, R.id.viewpager).findViewById(R.id.hotspot_viewpager));
		assertEquals("热点", text(main, R.id.center_title_textview));
	}

	@Test
	public void eachTabShowsTheServersData() {
		loginTestUser();
		// nanoTime makes the content unique, so an older post with the same text cannot match. It
		// is posted before show() so the first load includes it.
		String mine = "h5 main screen " + System.nanoTime();
		post(mine);
		MainUIActivity main = show();
		// Waits for more than two rows before checking the first one, the newest seeded news.
		waitFor(() -> rows(shownList(main, R.id.hotspot_viewpager), R.id.hotspot_title_textview).size() > 2);
		assertEquals("新学期开学典礼隆重举行", rows(shownList(main, R.id.hotspot_viewpager), R.id.hotspot_title_textview).get(0));

		main.findViewById(R.id.hotspot_food_tab).performClick();
		// The inner pager scrolls to the food page; play lets it settle so shownList finds that
		// page, whose rows use an image-type title view.
		play(main, 1000);
		waitFor(() -> rows(shownList(main, R.id.hotspot_viewpager), R.id.hotspot_imagetype_title_textview).contains("一食堂新开麻辣香锅窗口"));

		main.findViewById(R.id.socialcircle_tab).performClick();
		waitFor(() -> rows(shownList(main, R.id.social_circle_viewpager), R.id.liveinfo_content_textview).contains(mine));
		assertEquals(mine, rows(shownList(main, R.id.social_circle_viewpager), R.id.liveinfo_content_textview).get(0));
		assertEquals("测试同学", rows(shownList(main, R.id.social_circle_viewpager), R.id.liveinfo_username).get(0));

		main.findViewById(R.id.personcenter_tab).performClick();
		// The expected count comes from the server itself rather than a fixed number, so it
		// matches whatever earlier tests changed.
		CountResult likeMe = (CountResult) ask(cb -> CyroRio.getInstance().getUserService().getUserLikeMeCount(cb));
		waitFor(() -> text(main, R.id.user_likeme_count).equals(likeMe.getResult() + ""));
		assertEquals("测试同学", text(main, R.id.user_name_textview));
	}

	@Test
	public void hotSpotListLoadsNextPageRefreshesAndOpensDetails() throws Exception {
		MainUIActivity main = openMain();
		PullToRefreshListView list = shownList(main, R.id.hotspot_viewpager);
		// Waits for a full first page of 10 with the refresh ended; mode BOTH allows pulling at
		// either end.
		waitFor(() -> items(list) == 10 && !list.isRefreshing());
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		// Pull up at the end of the list: the second page (the last 3 school news) is added.
		pull(list).onPullUpToRefresh(list);
		// 13 = 10 + 3 appended. The mode then drops to PULL_FROM_START, so only pull-down stays
		// once the end is reached.
		waitFor(() -> items(list) == 13);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		// Pull down: the first page again.
		pull(list).onPullDownToRefresh(list);
		// Pulling down replaces the list rather than appending, so the count goes back to 10.
		waitFor(() -> items(list) == 10);

		ListView lv = list.getRefreshableView();
		// Position 1 after the list's header is the first news item, as the title check below
		// confirms.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(HotSpotDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("新学期开学典礼隆重举行", ((HotSpot) details.getSerializableExtra("HOTSPOT_DETAILS")).getTitle());
	}

	@Test
	public void toolbarButtonsOpenTheScreensOfTheirTab() {
		MainUIActivity main = openMain();
		assertTrue(shown(main, R.id.right_btn_center) && shown(main, R.id.right_btn_right));
		assertOpens(main, R.id.right_btn_center, SearchHotSpotActivity.class);
		assertOpens(main, R.id.right_btn_right, HotSpotAtMeActivity.class);

		main.findViewById(R.id.function_tab).performClick();
		assertTrue(!shown(main, R.id.right_btn_center) && !shown(main, R.id.right_btn_right));

		// Tab 2: @me of live info, or the friends list while the conversation list is shown.
		main.findViewById(R.id.socialcircle_tab).performClick();
		assertTrue(!shown(main, R.id.right_btn_center) && shown(main, R.id.right_btn_right));
		assertOpens(main, R.id.right_btn_right, PersonLiveInfoAtMeActivity.class);
		main.findViewById(R.id.chat_tab).performClick();
		play(main, 1000);
		assertOpens(main, R.id.right_btn_right, FriendsListActivity.class);
		main.findViewById(R.id.liveinfo_tab).performClick();
		play(main, 1000);
		assertOpens(main, R.id.right_btn_right, PersonLiveInfoAtMeActivity.class);

		// Tab 3: settings, whose logout answers OK and closes the main screen.
		main.findViewById(R.id.personcenter_tab).performClick();
		Intent settings = assertOpens(main, R.id.right_btn_right, SettingsActivity.class);
		// Delivers OK to onActivityResult as if settings had logged out; the main screen must then
		// finish.
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent());
		assertTrue(main.isFinishing());
	}

	@Test
	public void pageButtonsOpenTheirScreens() {
		MainUIActivity main = openMain();
		main.findViewById(R.id.function_tab).performClick();
		assertOpens(main, R.id.function_document_btn, DocumentActivity.class);
		assertOpens(main, R.id.function_find_friends_btn, FindNewFriendActivity.class);

		main.findViewById(R.id.personcenter_tab).performClick();
		// The default false makes this pass only if the extra is set to true.
		assertTrue(assertOpens(main, R.id.user_center_btn, PersonCenterActivity.class)
				.getBooleanExtra("PERSON_CENTER_USER_ME", false));
		assertOpens(main, R.id.user_edit_info_btn, EditUserInfoActivity.class);
		assertOpens(main, R.id.user_friends_btn, FriendsListActivity.class);
		assertOpens(main, R.id.user_ilike_btn, UserILikeListActivity.class);
		assertEquals(1, assertOpens(main, R.id.user_liveinfo_btn, PersonLiveInfoActivity.class)
				.getIntExtra("PERSON_LIVEINFO_TYPE", 0));
		assertEquals(UserPrefs.getUserId(main), assertOpens(main, R.id.user_hotspot_btn, HotSpotListActivity.class)
				.getIntExtra("USERID", 0));
	}

	@Test
	public void listsOpenedOverTheMainScreenFillWhenItStops() {
		MainUIActivity main = openMain();
		main.findViewById(R.id.personcenter_tab).performClick();
		Intent hotSpots = assertOpens(main, R.id.user_hotspot_btn, HotSpotListActivity.class);
		Intent liveInfos = assertOpens(main, R.id.user_liveinfo_btn, PersonLiveInfoActivity.class);
		Activity mine;
		Activity circle;
		// The main screen stops as the new screens open, before the server answers them.
		synchronized (server()) {
			mine = Robolectric.buildActivity(HotSpotListActivity.class, hotSpots).setup().get();
			circle = Robolectric.buildActivity(PersonLiveInfoActivity.class, liveInfos).setup().get();
			controller.pause().stop();
		}
		PullToRefreshListView myHotSpots = mine.findViewById(R.id.pull_to_refresh_listview);
		PullToRefreshListView myCircle = circle.findViewById(R.id.pull_to_refresh_listview);
		// The lists must still finish and hold items, so their loading does not depend on the main
		// screen staying resumed.
		waitFor(() -> !myHotSpots.isRefreshing() && !myCircle.isRefreshing());
		assertTrue(items(myHotSpots) > 0 && items(myCircle) > 0);
	}

	@Test
	public void releasedLiveInfoShowsFirstThenTheReloadedList() {
		MainUIActivity main = openMain();
		main.findViewById(R.id.socialcircle_tab).performClick();
		PullToRefreshListView list = shownList(main, R.id.social_circle_viewpager);
		waitFor(() -> items(list) == 10 && !list.isRefreshing());
		Intent release = assertOpens(main, R.id.release_liveinfo_btn, ReleasePersonLiveInfoActivity.class);

		// Posts directly instead of driving the release screen, then hands the post back the way
		// that screen returns it.
		LiveInfoParam released = post("h5 released " + System.nanoTime());
		shadowOf(main).receiveResult(release, Activity.RESULT_OK, new Intent().putExtra("RELEASE_LIVEINFO", released));
		// Right after the result the post is put on top locally, 10 + 1 = 11, before any reload.
		assertEquals(11, items(list));
		assertEquals(released.getContent(), rows(list, R.id.liveinfo_content_textview).get(0));
		// A second later the first page is loaded again from the server, the new post first.
		waitFor(() -> items(list) == 10);
		assertEquals(released.getContent(), rows(list, R.id.liveinfo_content_textview).get(0));
	}

	@Test
	public void unreadCountFromServerShowsMarks() {
		loginTestUser();
		// Reads every unread hot-spot @me, so the server's count starts at 0.
		ask(cb -> CyroRio.getInstance().getNewsService().getRelativeNewsComment(cb, 0, 1000, 0));
		MainUIActivity main = show();
		// With the count read down to 0, the hot spot tab mark is expected hidden.
		waitFor(() -> !shown(main, R.id.hotspot_mark));
		assertTrue(!shown(main, R.id.right_btn_right_mark));

		// Another user comments on the test user's news (seed news 2).
		loginAs("13800000001", "pass0001");
		HotSpotCommentParam comment = new HotSpotCommentParam();
		comment.setNewsId(2);
		comment.setContent("h5 unread");
		comment.setCommentType(1);
		ask(cb -> CyroRio.getInstance().getNewsService().inputNewsComment(cb, comment));
		// Logs back in so the next count request is made as the test user.
		loginTestUser();

		// Pausing and resuming makes the screen ask for the unread count again.
		controller.pause().resume();
		waitFor(() -> shown(main, R.id.hotspot_mark));
		assertTrue(shown(main, R.id.right_btn_right_mark));
		// The toolbar's @ mark belongs to the hot spot tab; the tab mark stays.
		main.findViewById(R.id.personcenter_tab).performClick();
		assertTrue(!shown(main, R.id.right_btn_right_mark) && shown(main, R.id.hotspot_mark));
	}

	@Test
	public void editedUserIsSentToTheServer() {
		// A separate account, so renaming does not disturb names that other tests check.
		loginAs("13800000008", "pass0008");
		MainUIActivity main = show();
		main.findViewById(R.id.personcenter_tab).performClick();
		Intent edit = assertOpens(main, R.id.user_edit_info_btn, EditUserInfoActivity.class);

		User user = UserPrefs.loadUser(main);
		String name = user.getNickName();
		user.setNickName(name + "h5");
		// The edited user is returned the way the edit screen would return it; the main screen
		// must show the new name.
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("UPDATE_USER_INFO", user));
		waitFor(() -> text(main, R.id.user_name_textview).equals(name + "h5"));
		User back = UserPrefs.loadUser(main);
		back.setNickName(name);
		// Restores the old name through updateUser directly, so the account keeps its name for
		// later tests.
		main.updateUser(back);
		waitFor(() -> text(main, R.id.user_name_textview).equals(name));
	}
}
