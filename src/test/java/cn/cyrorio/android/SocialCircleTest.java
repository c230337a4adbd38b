/*
 * Drives the social circle screens end to end under Robolectric with native graphics, switching
 * between the test user and a second account and talking to the test server through the app's live
 * info service. Tests build their data with direct service calls (post, comment), then act through
 * views, popups and started activities, and assert on adapter items, background drawables and
 * toasts. Network work is asynchronous, so every assertion comes after a wait for the item,
 * dialog, toast or request it depends on. Gallery.files is static and grows across tests, and a
 * gallery URI is only an index into it, so photo and pick must use the URI returned for the file
 * just added.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.PersonLiveInfoActivity;
import cn.cyrorio.android.activity.PersonLiveInfoAtMeActivity;
import cn.cyrorio.android.activity.PersonLiveInfoDetailActivity;
import cn.cyrorio.android.activity.PreviewPhotoActivity;
import cn.cyrorio.android.activity.ReleasePersonLiveInfoActivity;
import cn.cyrorio.android.activity.ShowPhotoActivity;
import cn.cyrorio.android.adapter.MyBaseAdapter;
import cn.cyrorio.android.api.LiveInfoService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.LiveInfo;
import cn.cyrorio.android.bean.LiveInfoComment;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.util.UserPrefs;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The social circle: the live info lists, releasing a post with photos, likes, comments and
 * replies, deleting, the @me list and the photo viewer, against the replacement server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialCircleTest extends AppTestBase {

	/** The phone's gallery: content://media/external/images/media/N, whose _data names the file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Shared by every test in the run. A gallery URI's last path segment is an index into this
		 * list, so entries are only appended and earlier URIs keep pointing at their files.
		 */
		static final List<String> files = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored: the cursor always has one row with only
			// the DATA column, which is all the app reads to find the picked file.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {files.get(Integer.parseInt(uri.getLastPathSegment()))});
			return c;
		}

		/**
		 * Returning true reports the provider as loaded. The write methods change nothing and
		 * report that nothing changed.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * A second account, so the test user sees posts, comments and likes it does not own.
	 */
	private static final String OTHER = "13800000001", OTHER_PW = "pass0001";

	/** Photos are compressed and saved on the phone's storage, which is there. */
	@Before
	public void mountStorage() {
		// Runs before every test, so each one starts with storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void listShowsTenPostsAndPullUpAddsTheNextPage() throws Exception {
		loginTestUser();
		PersonLiveInfoActivity screen = openList(new Intent());
		PullToRefreshListView ptr = ptr(screen);
		List<LiveInfo> first = new ArrayList<>(items(screen));
		// The first page holds exactly ten posts.
		assertEquals(10, first.size());
		// BOTH enables pull-down refresh and pull-up loading of the next page.
		assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.release_liveinfo_btn).getVisibility());

		// Calls the list's refresh listener directly instead of simulating a drag. The listener is
		// read by reflection in listener().
		listener(ptr).onPullUpToRefresh(ptr);
		waitFor(() -> items(screen).size() > 10);
		List<LiveInfo> all = items(screen);
		HashSet<Integer> ids = new HashSet<>();
		for (LiveInfo x : all) {
			ids.add(x.getId());
		}
		// A set of ids the same size as the list means the second page repeats no post.
		assertEquals(all.size(), ids.size());
		// The first page keeps its place at the head, so the next page is appended and does not
		// replace it.
		assertEquals(first.get(0).getId(), all.get(0).getId());
		// Across the page boundary the order is still newest first: the last post of page one is
		// not older than the first post of page two.
		assertTrue(all.get(9).getReleaseTime().compareTo(all.get(10).getReleaseTime()) >= 0);
	}

	/** The screen takes one photo: the first pick is previewed and removed, the second is posted. */
	@Test
	public void releaseRefusesEmptyTextThenPublishesTextWithThePickedPhoto() throws Exception {
		loginTestUser();
		Robolectric.setupContentProvider(Gallery.class, "media");
		// Two different sizes, 40x30 and 30x50, so the size of the image on the server shows which
		// pick was published.
		Uri firstPick = photo(40, 30), secondPick = photo(30, 50);
		PersonLiveInfoActivity home = openList(new Intent());
		home.findViewById(R.id.release_liveinfo_btn).performClick();
		// peek leaves the intent queued for startNext but keeps it, so the release screen's result
		// can later be delivered against it.
		Intent releaseIntent = shadowOf(home).peekNextStartedActivity();
		ReleasePersonLiveInfoActivity release = startNext(home);

		release.findViewById(R.id.right_btn_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// With empty text, publishing shows only a toast: no progress dialog opens and the screen
		// stays open.
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertFalse(release.isFinishing());

		pick(release, firstPick);
		uploaded();
		release.findViewById(R.id.liveinfo_photo_imageview).performClick();
		Intent previewIntent = shadowOf(release).peekNextStartedActivity();
		// The preview gets the server URL of the uploaded photo, not the local file.
		assertTrue(previewIntent.getStringExtra(PreviewPhotoActivity.PHOTO_URL_EXTRA).contains("/files/up/liveInfoPhoto_"));
		PreviewPhotoActivity preview = startNext(release);
		assertEquals(1, ((ViewPager) preview.findViewById(R.id.show_photo_viewpager)).getAdapter().getCount());
		preview.findViewById(R.id.right_btn_right).performClick();
		assertTrue(preview.isFinishing());
		// The result is delivered by hand, and the release screen drops the first photo, leaving
		// the slot free for the second pick.
		shadowOf(release).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		pick(release, secondPick);
		uploaded();

		String text = "湖边的照片 " + System.nanoTime();
		((EditText) release.findViewById(R.id.liveinfo_edittext)).setText("  " + text + " ");
		release.findViewById(R.id.right_btn_right).performClick();
		waitFor(release::isFinishing);
		shadowOf(home).receiveResult(releaseIntent, shadowOf(release).getResultCode(), shadowOf(release).getResultIntent());
		// Right after the result, the list shows the new post at the top before any reload.
		LiveInfo shown = items(home).get(0);
		assertEquals(text, shown.getContent());
		// a second later the list is reloaded from the server, which holds the post and its photo
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Waits until the item at the top is a different object, which means the reload from the
		// server has replaced the local copy.
		waitFor(() -> items(home).get(0) != shown);
		LiveInfo posted = items(home).get(0);
		assertEquals(shown.getId(), posted.getId());
		assertEquals(text, posted.getContent());
		BufferedImage uploaded = ImageIO.read(new URL(posted.getPhotoUrl()));
		assertEquals(30, uploaded.getWidth());
		// 30x50 is the second pick, so the removed first photo was not the one published.
		assertEquals(50, uploaded.getHeight());
	}

	@Test
	public void likeFromTheListAndUnlikeFromTheDetail() {
		loginAs(OTHER, OTHER_PW);
		// The post belongs to the second account, so the test user can like it.
		int id = post("点赞试试 " + System.nanoTime(), null);
		loginTestUser();
		PersonLiveInfoActivity list = openList(new Intent());
		View row = row(list, id);
		assertEquals(R.drawable.liveinfo_like_off, bg(row.findViewById(R.id.liveinfo_like_btn)));
		// answered returns once the request tagged clickLikeLiveInfo has finished, so the status
		// below reflects the server's answer.
		answered("clickLikeLiveInfo", row.findViewById(R.id.liveinfo_like_btn)::performClick);
		assertEquals("1", item(list, id).getLikeStatus());

		PersonLiveInfoDetailActivity detail = openDetail(id);
		View like = detail.findViewById(R.id.liveinfo_like_bottom_btn);
		assertEquals(R.drawable.liveinfo_like_on, bg(like));
		answered("clickLikeLiveInfo", like::performClick);
		// The detail's not-liked drawable is liveinfo_like_img, which is not the list's
		// liveinfo_like_off.
		assertEquals(R.drawable.liveinfo_like_img, bg(like));

		// Reopening both screens loads from the server again, which shows that the unlike was
		// saved and not only drawn.
		assertEquals(R.drawable.liveinfo_like_img, bg(openDetail(id).findViewById(R.id.liveinfo_like_bottom_btn)));
		assertEquals("0", item(openList(new Intent()), id).getLikeStatus());
	}

	@Test
	public void commentFromTheListAndReplyFromTheDetail() {
		loginAs(OTHER, OTHER_PW);
		int id = post("评论试试 " + System.nanoTime(), null);
		// The second account's comment comes first, so the detail later shows two comments and the
		// reply can target the first one.
		comment(id, "楼主先说");
		loginTestUser();
		PersonLiveInfoActivity list = openList(new Intent());
		row(list, id).findViewById(R.id.liveinfo_comment_btn).performClick();
		send("我来评论");
		// The new comment shows up locally with id 0 and gets a nonzero id once the server
		// answers.
		waitFor(() -> last(item(list, id).getLiveInfoComments()).getId() != 0);
		int commentId = last(item(list, id).getLiveInfoComments()).getId();

		PersonLiveInfoDetailActivity detail = openDetail(id);
		ListView comments = detail.findViewById(R.id.liveinfo_comment_listview);
		waitFor(() -> comments.getChildCount() == 2);
		// A tap on the first row, the second account's comment, opens the comment bar as a reply
		// to it.
		comments.getChildAt(0).performClick();
		send("我来回复");
		// The adapter's own list object, so the waitFor below sees rows as they are added.
		List<LiveInfoComment> shown = adapterItems(comments);
		waitFor(() -> shown.size() == 3 && last(shown).getId() != 0);
		int replyId = last(shown).getId();

		List<LiveInfoComment> saved = adapterItems(openDetail(id).findViewById(R.id.liveinfo_comment_listview));
		assertEquals(3, saved.size());
		// the shown copies carry the server's ids, so they can be deleted right away
		assertEquals(commentId, saved.get(1).getId());
		assertEquals(replyId, saved.get(2).getId());
		assertEquals("我来评论", saved.get(1).getContent());
		// Comment type 1 is a plain comment and type 2 is a reply. The reply's relativeCommentId
		// is the id of the comment it answers.
		assertEquals(1, saved.get(1).getCommentType());
		assertEquals("我来回复", saved.get(2).getContent());
		assertEquals(2, saved.get(2).getCommentType());
		assertEquals(saved.get(0).getId(), saved.get(2).getRelativeCommentId().intValue());
	}

	@Test
	public void deleteOwnCommentAndOwnPostsAfterTheConfirm() {
		loginTestUser();
		int kept = post("详情里删 " + System.nanoTime(), null);
		int gone = post("列表里删 " + System.nanoTime(), null);
		comment(gone, "删掉这条评论");
		// PERSON_LIVEINFO_TYPE 1 lists the user's own posts, where delete buttons are available.
		PersonLiveInfoActivity mine = openList(new Intent().putExtra("PERSON_LIVEINFO_TYPE", 1));
		ListView comments = row(mine, gone).findViewById(R.id.liveinfo_comment_listview);
		waitFor(() -> comments.getChildCount() == 1);
		// A tap on one's own comment opens a confirm popup; the positive button deletes the
		// comment.
		comments.getChildAt(0).performClick();
		popup().getContentView().findViewById(R.id.popup_doalog_positive_btn).performClick();
		waitFor(() -> item(mine, gone).getLiveInfoComments().isEmpty());

		row(mine, gone).findViewById(R.id.liveinfo_delete_btn).performClick();
		// The negative button cancels. After letting the main looper run, the post is still in the
		// list.
		popup().getContentView().findViewById(R.id.popup_doalog_negative_btn).performClick();
		settle(300);
		assertNotNull(item(mine, gone));
		row(mine, gone).findViewById(R.id.liveinfo_delete_btn).performClick();
		popup().getContentView().findViewById(R.id.popup_doalog_positive_btn).performClick();
		waitFor(() -> item(mine, gone) == null);

		PersonLiveInfoDetailActivity detail = openDetail(kept);
		detail.findViewById(R.id.liveinfo_delete_btn).performClick();
		popup().getContentView().findViewById(R.id.popup_doalog_positive_btn).performClick();
		// Deleting from the detail closes the detail screen.
		waitFor(detail::isFinishing);

		PersonLiveInfoActivity again = openList(new Intent().putExtra("PERSON_LIVEINFO_TYPE", 1));
		// A fresh list from the server contains neither post, so both deletes reached the server.
		assertEquals(null, item(again, gone));
		assertEquals(null, item(again, kept));
	}

	@Test
	public void aUsersPostsAndOnesOwn() {
		loginTestUser();
		// Type 2 with PERSON_LIVEINFO_USERID lists one user's posts, here user 3.
		PersonLiveInfoActivity theirs = openList(new Intent().putExtra("PERSON_LIVEINFO_TYPE", 2).putExtra("PERSON_LIVEINFO_USERID", 3));
		assertFalse(items(theirs).isEmpty());
		for (LiveInfo x : items(theirs)) {
			assertEquals(3, x.getUserId());
		}
		assertEquals(View.GONE, theirs.findViewById(R.id.release_liveinfo_btn).getVisibility());
		// Someone else's list shows neither the release button nor the @me button.
		assertEquals(View.GONE, theirs.findViewById(R.id.right_btn_right).getVisibility());

		PersonLiveInfoActivity mine = openList(new Intent().putExtra("PERSON_LIVEINFO_TYPE", 1));
		assertFalse(items(mine).isEmpty());
		for (LiveInfo x : items(mine)) {
			assertEquals(UserPrefs.getUserId(app()), x.getUserId());
		}
	}

	@Test
	public void atMeListShowsOthersCommentsAndLikesAndClearsTheMark() {
		loginTestUser();
		// The test user owns the post, so the second account's comment and like count as unread
		// @me items.
		int id = post("有人@我吗 " + System.nanoTime(), null);
		loginAs(OTHER, OTHER_PW);
		comment(id, "我@你了");
		call(cb -> service().clickLikeLiveInfo(cb, id, 0, null));
		loginTestUser();
		app().getUnreadCountUtil().refresh();
		// The unread count is a static field on UnreadCountUtil, so it is read directly here.
		waitFor(() -> UnreadCountUtil.liveInfoAtUnread > 0);

		PersonLiveInfoActivity list = openList(new Intent());
		View mark = list.findViewById(R.id.right_btn_right_mark);
		assertEquals(View.VISIBLE, mark.getVisibility());
		list.findViewById(R.id.right_btn_right).performClick();
		// Tapping the @me button hides the mark at once, before the @me list has loaded.
		assertEquals(View.GONE, mark.getVisibility());
		PersonLiveInfoAtMeActivity atMe = startNext(list);
		ListView rows = ptr(atMe).getRefreshableView();
		// Waits for both rows and for the unread count to reset to zero once the @me list is
		// loaded.
		waitFor(() -> adapterItems(rows).size() >= 2 && UnreadCountUtil.liveInfoAtUnread == 0);
		// Row 0 is the like and row 1 is the comment.
		View liked = row(rows, 0), commented = row(rows, 1);
		assertEquals("赞了我的动态", text(liked, R.id.comment_content_textview));
		assertEquals("我@你了", text(commented, R.id.comment_content_textview));
		// The title of a comment row begins with the text of the post it was made on.
		assertTrue(text(commented, R.id.comment_title_textview).startsWith("有人@我吗"));

		commented.findViewById(R.id.comment_or_delete_imageview).performClick();
		send("收到");
		// Waits for the success toast, so the reply exists on the server before the detail loads.
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		commented.findViewById(R.id.comment_title_textview).performClick();
		PersonLiveInfoDetailActivity detail = startNext(atMe);
		ListView comments = detail.findViewById(R.id.liveinfo_comment_listview);
		// The post's own comment list now holds the second account's comment followed by the
		// reply.
		waitFor(() -> adapterItems(comments).size() == 2);
		assertEquals("收到", SocialCircleTest.<LiveInfoComment>adapterItems(comments).get(1).getContent());
		GridView heads = detail.findViewById(R.id.liveinfo_like_gridview);
		// The first like head is user 3, the account that liked the post.
		assertEquals(3, SocialCircleTest.<UserBase>adapterItems(heads).get(0).getId());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.liveinfo_like_layout).getVisibility());

		// A fresh refresh from the server keeps the count at zero, so opening the @me list marked
		// the items as read on the server.
		answered("getLiveInfoCommentNoReadCount", app().getUnreadCountUtil()::refresh);
		assertEquals(0, UnreadCountUtil.liveInfoAtUnread);
	}

	@Test
	public void photoOpensFullScreenAndIsSavedFromTheLongPressMenu() throws Exception {
		loginTestUser();
		// Builds an image URL on the server's files path from the API base URL; the nanoTime part
		// gives each run a new file name.
		int id = post("看大图 " + System.nanoTime(), server().baseUrl().replace("app/mobile/", "files/img/big" + System.nanoTime() + ".png"));
		PersonLiveInfoActivity list = openList(new Intent());
		row(list, id).findViewById(R.id.liveinfo_photo_imageview).performClick();
		ShowPhotoActivity show = startNext(list);
		View pager = show.findViewById(R.id.show_photo_viewpager);
		// A finger held still past the long-press timeout opens the menu; lifting it is no tap.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Idles the main looper 50 ms past the long-press timeout so the long-press callback
		// fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(show.isFinishing());
		popup().getContentView().findViewById(R.id.show_photo_save_btn).performClick();
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The app's photo directory holds exactly one file, the one just saved.
		File[] saved = new File(FileUtils.getAppDirectory(app(), "/photo")).listFiles();
		assertEquals(1, saved.length);
		assertNotNull(ImageIO.read(saved[0]));
		// The saved photo is handed to the gallery's media store under its file name.
		assertTrue(shadowOf(app().getContentResolver()).getInsertStatements().stream().anyMatch(s ->
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri())
				&& saved[0].getName().equals(s.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME))));

		// A quick down and up, with no long press, closes the viewer.
		tap(pager);
		assertTrue(show.isFinishing());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void releaseCapsTheTextAt200AndRefusesAFileThatIsNoPhoto() throws Exception {
		loginTestUser();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ReleasePersonLiveInfoActivity release = open(ReleasePersonLiveInfoActivity.class, new Intent());
		EditText text = release.findViewById(R.id.liveinfo_edittext);
		// 250 copies of one character, which is more than the limit.
		text.setText(new String(new char[250]).replace('\0', '字'));
		// The field keeps only 200 characters, so extra input is cut off and not refused later.
		assertEquals(200, text.length());
		assertEquals("还剩0字", text(release.getWindow().getDecorView(), R.id.remain_words_count_textview));

		// A real file whose content is text, offered through the gallery as if it were a picked
		// image.
		File notes = File.createTempFile("notes", ".txt", app().getCacheDir());
		Files.write(notes.toPath(), "no photo".getBytes());
		Gallery.files.add(notes.getPath());
		pick(release, Uri.parse("content://media/external/images/media/" + (Gallery.files.size() - 1)));
		assertEquals("请选择正确的图片文件", ShadowToast.getTextOfLatestToast());
		// No progress dialog means no upload was started for the file that was refused.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLikeTheServerRefusesIsTakenBack() {
		loginAs(OTHER, OTHER_PW);
		int id = post("马上删掉 " + System.nanoTime(), null);
		loginTestUser();
		PersonLiveInfoActivity list = openList(new Intent());
		// The row is found while the post still exists; the second account then deletes it from
		// the server.
		View row = row(list, id);
		loginAs(OTHER, OTHER_PW);
		call(cb -> service().deleteLiveInfo(cb, id));
		loginTestUser();
		row.findViewById(R.id.liveinfo_like_btn).performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the server refuses, the like is not kept: the status is back to "0" and the button
		// shows the off drawable.
		assertEquals("0", item(list, id).getLikeStatus());
		assertEquals(R.drawable.liveinfo_like_off, bg(row(list, id).findViewById(R.id.liveinfo_like_btn)));
	}

	@Test
	public void aUserWithoutPostsShowsTheHintAndUserIdZeroClosesTheList() {
		loginTestUser();
		// User 1 has no posts, so the list is empty and the empty hint text is shown.
		PersonLiveInfoActivity none = openList(new Intent().putExtra("PERSON_LIVEINFO_TYPE", 2).putExtra("PERSON_LIVEINFO_USERID", 1));
		assertTrue(items(none).isEmpty());
		TextView hint = none.findViewById(R.id.empty_hint_textview);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(none.getString(R.string.cyrorio_hint_liveinfo_ta), hint.getText().toString());
		// With nothing to show, both pull directions are disabled.
		assertEquals(PullToRefreshBase.Mode.DISABLED, ptr(none).getMode());

		// A user id of 0 makes the list finish during setup.
		assertTrue(open(PersonLiveInfoActivity.class, new Intent().putExtra("PERSON_LIVEINFO_TYPE", 2)
				.putExtra("PERSON_LIVEINFO_USERID", 0)).isFinishing());
	}

	@Test
	public void theViewerSavesThePhotoSwipedTo() {
		loginTestUser();
		// Three image URLs that share a unique prefix and end in a.png, b.png and c.png.
		String base = server().baseUrl().replace("app/mobile/", "files/img/") + System.nanoTime();
		ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "a.png", base + "b.png", base + "c.png"));
		ShowPhotoActivity show = open(ShowPhotoActivity.class, new Intent().putExtra(ShowPhotoActivity.EXTRA_PHOTO_URLS, urls)
				.putExtra(ShowPhotoActivity.EXTRA_PHOTO_POSITION, 2));
		ViewPager pager = show.findViewById(R.id.show_photo_viewpager);
		settle(200);
		// EXTRA_PHOTO_POSITION 2 opens on the third photo.
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(0);
		settle(200);
		// The menu button saves the photo the pager is on, the first one after the swipe.
		show.findViewById(R.id.show_menu_btn).performClick();
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved file takes the last path segment of the photo's URL as its name.
		String name = urls.get(0).substring(urls.get(0).lastIndexOf('/') + 1);
		assertTrue(new File(FileUtils.getAppDirectory(app(), "/photo"), name).exists());
	}

	/** Nothing listens on port 1, so the photo's upload fails while publish waits for it. */
	@Test
	public void publishWaitingForAFailedUploadWorksAgain() throws Exception {
		loginTestUser();
		Robolectric.setupContentProvider(Gallery.class, "media");
		ReleasePersonLiveInfoActivity release = open(ReleasePersonLiveInfoActivity.class, new Intent());
		// Set before the pick, so the upload that the pick starts goes to the closed port.
		System.setProperty("cyrorio.api.upload", "http://127.0.0.1:1/app/fileSystem/inputFile");
		pick(release, photo(20, 20));
		((EditText) release.findViewById(R.id.liveinfo_edittext)).setText("没有照片也发");
		// Publish is tapped while the upload is still running.
		release.findViewById(R.id.right_btn_right).performClick();
		uploaded();
		// Once the upload has failed, a second publish goes through without the photo and the
		// screen finishes.
		release.findViewById(R.id.right_btn_right).performClick();
		waitFor(release::isFinishing);
	}

	/** The @me list can open a post its owner has deleted since: the detail then has no user. */
	@Test
	public void commentAndLikeOnAPostThatIsGoneAreTakenBack() {
		loginTestUser();
		int id = post("马上就没了 " + System.nanoTime(), null);
		// The post is deleted on the server before the detail opens.
		call(cb -> service().deleteLiveInfo(cb, id));
		LiveInfo gone = new LiveInfo();
		gone.setId(id);
		// Only the id is passed in, so the detail has to load the post and fails to.
		PersonLiveInfoDetailActivity detail = open(PersonLiveInfoDetailActivity.class, new Intent().putExtra("PERSON_LIVEINFO_DETAIL", gone));
		waitFor(() -> detail.getString(R.string.cyrorio_load_failed).equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.liveinfo_comment_bottom_btn).performClick();
		send("还在吗");
		waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed comment is not left in the list.
		assertTrue(adapterItems(detail.findViewById(R.id.liveinfo_comment_listview)).isEmpty());
		detail.findViewById(R.id.liveinfo_like_bottom_btn).performClick();
		waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.liveinfo_user_head).performClick();
		// With no user loaded, tapping the head does nothing and the screen stays open.
		assertFalse(detail.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private static CyroRio app() {
		return CyroRio.getInstance();
	}

	private static LiveInfoService service() {
		return CyroRio.getInstance().getLiveInfoService();
	}

	/** Calls the live info service as a setup step and returns its OK answer. */
	private static Object call(Consumer<ResultCallback> request) {
		// One-element arrays, because the callback lambda can only capture effectively final
		// locals and has to set them.
		Object[] answer = new Object[1];
		boolean[] done = new boolean[1];
		request.accept((task, result) -> {
			answer[0] = result;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		// Any code other than "OK" fails the test here, so callers can cast the answer without
		// checking it.
		assertEquals("OK", ((BaseResult) answer[0]).getCode());
		return answer[0];
	}

	private static int post(String content, String photoUrl) {
		LiveInfoParam p = new LiveInfoParam();
		p.setContent(content);
		p.setPhotoUrl(photoUrl);
		// The count result of inputLiveInfo carries the new post's id.
		return ((CountResult) call(cb -> service().inputLiveInfo(cb, p))).getResult();
	}

	private static void comment(int liveInfoId, String content) {
		LiveInfoCommentParam c = new LiveInfoCommentParam();
		c.setLiveInfoId(liveInfoId);
		c.setContent(content);
		// Type 1 makes a plain comment, not a reply.
		c.setCommentType(1);
		call(cb -> service().inputLiveInfoComment(cb, c));
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass points the intent at the activity being built, and setup() runs it through
		// create, start and resume so its views exist.
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	/** Opens a live info list with the given extras and waits until the server's first page is in. */
	private static PersonLiveInfoActivity openList(Intent extras) {
		PersonLiveInfoActivity a = open(PersonLiveInfoActivity.class, extras);
		// Lets the main looper run first so the first load starts, then waits until the
		// pull-to-refresh view stops refreshing.
		settle(800);
		waitFor(() -> !ptr(a).isRefreshing());
		return a;
	}

	/** Opens the detail the way the @me list does, with the post's id, and waits for the post. */
	private static PersonLiveInfoDetailActivity openDetail(int id) {
		LiveInfo l = new LiveInfo();
		l.setId(id);
		PersonLiveInfoDetailActivity d = open(PersonLiveInfoDetailActivity.class, new Intent().putExtra("PERSON_LIVEINFO_DETAIL", l));
		// The user name is only filled in once the post has loaded from the server.
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.liveinfo_username).length() > 0);
		settle(100);
		return d;
	}

	private static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview);
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView v) throws Exception {
		// Reads the private listener field of the pull-to-refresh library, so the test depends on
		// that field's name.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> adapterItems(AdapterView<?> view) {
		Adapter a = view.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers, so
		// the app's adapter is unwrapped first.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<T> items = ((MyBaseAdapter<T>) a).getItems();
		// A null item list becomes a new empty list, which does not update as the adapter changes.
		return items == null ? new ArrayList<T>() : items;
	}

	private static List<LiveInfo> items(Activity a) {
		return adapterItems(ptr(a).getRefreshableView());
	}

	private static LiveInfo item(Activity a, int id) {
		for (LiveInfo x : items(a)) {
			// Linear search by id. Returns null when the post is not in the list, which the tests
			// use to check a deletion.
			if (x.getId() == id) {
				return x;
			}
		}
		return null;
	}

	private static <T> T last(List<T> l) {
		// Throws on an empty list.
		return l.get(l.size() - 1);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The shown row of the item at this position. */
	private static View row(ListView l, int position) {
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < l.getChildCount(); i++) {
				// Only rows that are on screen are searched. ListView positions count header
				// views, so the header count is added to the adapter position.
				if (l.getPositionForView(l.getChildAt(i)) == position + l.getHeaderViewsCount()) {
					found[0] = l.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The shown row of the post with this id. */
	private static View row(Activity a, int id) {
		ListView l = ptr(a).getRefreshableView();
		// Waits for the post first; its index in the adapter then gives the row on screen.
		waitFor(() -> item(a, id) != null);
		return row(l, items(a).indexOf(item(a, id)));
	}

	/** Does the action and waits until the app's request for this task has its answer. */
	private static void answered(String task, Runnable action) {
		List<Object> done = new ArrayList<>();
		// Volley calls this for every finished request; the request's tag is compared with the
		// task name.
		RequestQueue.RequestFinishedListener<Object> l = request -> done.add(request.getTag());
		// Registered before the action runs, so a fast answer is not missed; it is removed again
		// once the wanted task has finished.
		app().getRequestQueue().addRequestFinishedListener(l);
		action.run();
		waitFor(() -> done.contains(task));
		app().getRequestQueue().removeRequestFinishedListener(l);
	}

	private static int bg(View v) {
		// The resource id the background drawable was created from, as recorded by Robolectric's
		// shadow.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails unless the latest popup is still showing.
		assertTrue(p.isShowing());
		return p;
	}

	/** Types into the comment bar that just opened and sends. */
	private static void send(String text) {
		View bar = popup().getContentView();
		((EditText) bar.findViewById(R.id.comment_edittext)).setText(text);
		bar.findViewById(R.id.comment_send_btn).performClick();
	}

	private static void tap(View v) {
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Up follows down after 50 ms, inside the long-press timeout, so the view sees a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A small real photo in the gallery, as a picker hands it back; its name has no extension. */
	private static Uri photo(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0x3366CC);
		// Written as a JPEG under the public pictures directory with no file extension, so the app
		// cannot go by the name.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pick" + System.nanoTime());
		f.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", f);
		Gallery.files.add(f.getPath());
		// The index of the file just added, matching Gallery.query's lookup.
		return Uri.parse("content://media/external/images/media/" + (Gallery.files.size() - 1));
	}

	/** Taps the photo slot and answers the picker the app opens with the given gallery item. */
	private static void pick(ReleasePersonLiveInfoActivity release, Uri photo) {
		release.findViewById(R.id.liveinfo_photo_imageview).performClick();
		// getNextStartedActivity takes the picker intent off the queue so it does not stay there
		// for a later startNext.
		Intent picker = shadowOf(release).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** Waits for the upload the pick started. */
	private static void uploaded() {
		Dialog progress = ShadowDialog.getLatestDialog();
		// The pick must have opened the progress dialog; waiting for it to close covers success
		// and failure alike.
		assertTrue(progress.isShowing());
		waitFor(() -> !progress.isShowing());
	}
}
