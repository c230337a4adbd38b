package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.text.Selection;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.EditUserInfoActivity;
import cn.cyrorio.android.activity.FindNewFriendActivity;
import cn.cyrorio.android.activity.FriendsListActivity;
import cn.cyrorio.android.activity.NewFriendsActivity;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.ShowPhotoActivity;
import cn.cyrorio.android.activity.UserILikeListActivity;
import cn.cyrorio.android.api.AccountService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiUrl;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.BecomeFriendWindow;
import cn.cyrorio.android.widget.DragGrid;

/**
 * Finding new friends, the friends lists, profiles and editing one's own profile.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest extends AppTestBase {
	private static final String PASSWORD = "friend01";
	private static final Random RANDOM = new Random();

	/** Registers a new account (its nickname is its phone number) and returns its id. */
	private static int register(String phone) {
		AccountService accounts = CyroRio.getInstance().getAccountService();
		accounts.getSmsCode(phone);
		RegisterParam param = new RegisterParam();
		UserAcc acc = new UserAcc();
		acc.setAccount(phone);
		acc.setPasswd(PASSWORD);
		acc.setSchoolId(1);
		acc.setSchoolName("东海大学");
		param.setUserAcc(acc);
		param.setSmsCode(server().lastSmsCode(phone));
		BaseResult result = accounts.register("1", ApiUrl.getSignKey(), param);
		assertEquals("OK", result.getCode());
		return UserPrefs.getUserId(CyroRio.getInstance());
	}

	private static String newPhone() {
		return String.format("137%08d", RANDOM.nextInt(100000000));
	}

	/** Sends one request through the app's services and returns the answer. */
	private static Object ask(Consumer<ResultCallback> request) {
		Object[] answer = new Object[1];
		boolean[] done = new boolean[1];
		request.accept((method, result) -> {
			answer[0] = result;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		return answer[0];
	}

	private static List<Integer> ids(Object userListResult) {
		List<Integer> ids = new ArrayList<>();
		for (UserBase u : ((UserListResult) userListResult).getResult()) {
			ids.add(u.getId());
		}
		return ids;
	}

	private static List<Integer> usersILike() {
		return ids(ask(cb -> CyroRio.getInstance().getUserService().getUserILike(cb, 0, 100)));
	}

	private static List<Integer> friends() {
		return ids(ask(cb -> CyroRio.getInstance().getUserService().getFriends(cb)));
	}

	private static void like(int userId) {
		ask(cb -> CyroRio.getInstance().getUserService().inputLikeUser(cb, userId));
	}

	/** Registers B and a new user A who like each other; A is logged in. Returns B's id. */
	private static int befriend(String phoneB) {
		String phoneA = newPhone();
		int a = register(phoneA);
		int b = register(phoneB);
		loginAs(phoneB, PASSWORD);
		like(a);
		loginAs(phoneA, PASSWORD);
		like(b);
		return b;
	}

	private static ListView listView(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/** The list's own rows, without header rows. */
	private static ListAdapter rows(Activity activity) {
		ListAdapter adapter = listView(activity).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(Activity activity, int position) {
		return rows(activity).getView(position, null, listView(activity));
	}

	private static List<String> names(Activity activity) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows(activity).getCount(); i++) {
			names.add(((TextView) row(activity, i).findViewById(R.id.friend_name_textview)).getText().toString());
		}
		return names;
	}

	private static View newFriendsHeader(FriendsListActivity list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView(list).getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View header = adapter.getView(i, null, listView(list));
			if (header.findViewById(R.id.friend_red_mark_imageview) != null) {
				return header;
			}
		}
		throw new AssertionError("no new friends row");
	}

	/** One's own profile, opened as the user center opens it. */
	private static PersonCenterActivity openOwnProfile() {
		CyroRio app = CyroRio.getInstance();
		UserBase user = new UserBase();
		user.setId(UserPrefs.getUserId(app));
		user.setNickName(UserPrefs.getUserName(app));
		user.setHeadPhoto(UserPrefs.getHeadPhoto(app));
		Intent intent = new Intent(app, PersonCenterActivity.class);
		intent.putExtra("PERSON_CENTER_USER", user);
		intent.putExtra("PERSON_CENTER_USER_ME", true);
		return Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
	}

	private static EditUserInfoActivity openEditor(PersonCenterActivity own) {
		own.findViewById(R.id.right_btn_right).performClick();
		Intent intent = shadowOf(own).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
	}

	/** Leaves the editor with back, answers its prompt and hands its result to the profile. */
	private static void leave(EditUserInfoActivity edit, PersonCenterActivity own, int button) {
		edit.onBackPressed();
		latestPopup().getContentView().findViewById(button).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private static User user(int id) {
		return ((UserResult) ask(cb -> CyroRio.getInstance().getUserService().getUserById(cb, id))).getResult();
	}

	/** Hands out small image files as the media store does for a picked photo. */
	public static class PickedPhotos extends ContentProvider {
		static final List<String> FILES = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {FILES.get(Integer.parseInt(uri.getLastPathSegment()))});
			return cursor;
		}
		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return "image/png"; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void writeImage(File file, String format, Color color) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ImageIO.write(image, format, file);
	}

	private static String photo(DragGrid grid, int position) {
		return (String) grid.getAdapter().getItem(position);
	}

	private static List<String> photos(DragGrid grid) {
		List<String> photos = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			photos.add(photo(grid, i));
		}
		return photos;
	}

	private static void clickSlot(DragGrid grid, int position) {
		settle(0);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Taps an empty slot, picks a new image from the gallery, crops it and waits for its upload. */
	private static void addPhoto(EditUserInfoActivity edit, DragGrid grid, int slot, Color color) throws IOException {
		Robolectric.setupContentProvider(PickedPhotos.class, "media");
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"picked" + PickedPhotos.FILES.size()); // no extension
		picked.getParentFile().mkdirs();
		writeImage(picked, "png", color);
		PickedPhotos.FILES.add(picked.getPath());
		clickSlot(grid, slot);
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("image/*", pick.intent.getType());
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + (PickedPhotos.FILES.size() - 1))));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(out.getPath()), "jpg", color);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitFor(() -> photo(grid, slot).startsWith("http"));
	}

	/** Long-presses a photo and drags it onto another slot. */
	private static void drag(DragGrid grid, int from, int to) {
		settle(0);
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		float x0 = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
		float x1 = b.getLeft() + b.getWidth() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
		settle(0);
	}

	/** Opens a field of the editor and picks one of the options it lists. */
	private static void pick(EditUserInfoActivity edit, int field, String option) {
		edit.findViewById(field).performClick();
		ListView options = latestPopup().getContentView().findViewById(R.id.edit_listview);
		int[] at = new int[1];
		waitFor(() -> {
			for (at[0] = 0; at[0] < options.getAdapter().getCount(); at[0]++) {
				if (option.equals(options.getAdapter().getItem(at[0]))) {
					return true;
				}
			}
			return false;
		});
		options.performItemClick(options.getAdapter().getView(at[0], null, options), at[0], at[0]);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static FindNewFriendActivity openFindNewFriend() {
		FindNewFriendActivity find = Robolectric.buildActivity(FindNewFriendActivity.class).setup().get();
		waitFor(() -> !text(find, R.id.user_name_textview).isEmpty());
		return find;
	}

	/** Likes shown users (the like button passes over liked ones) until a like is refused. */
	private static String likeUntilRefused(FindNewFriendActivity find) {
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
			String before = text(find, R.id.user_name_textview);
			find.findViewById(R.id.person_like_btn).performClick();
			waitFor(() -> !before.equals(text(find, R.id.user_name_textview)) || ShadowToast.shownToastCount() > toasts);
		}
		assertEquals("赞数已用完", ShadowToast.getTextOfLatestToast());
		return text(find, R.id.user_name_textview);
	}

	/** Registers a user whom the user of likerPhone likes, logs in as that user and finds new friends up to the liker. */
	private static FindNewFriendActivity findLikedBy(String likerPhone) {
		String phone = newPhone();
		int liked = register(phone);
		loginAs(likerPhone, PASSWORD);
		like(liked);
		loginAs(phone, PASSWORD);
		FindNewFriendActivity find = openFindNewFriend();
		skipTo(find, likerPhone);
		return find;
	}

	/** Skips shown users with the not-like button until the named one shows. */
	private static void skipTo(FindNewFriendActivity find, String name) {
		for (int i = 0; i < 100 && !name.equals(text(find, R.id.user_name_textview)); i++) {
			String before = text(find, R.id.user_name_textview);
			find.findViewById(R.id.person_notlike_btn).performClick();
			waitFor(() -> !before.equals(text(find, R.id.user_name_textview)));
		}
		assertEquals(name, text(find, R.id.user_name_textview));
	}

	@Test
	public void findNewFriendLikesSkipsAndUnlikes() {
		String phone = newPhone();
		register(phone);
		loginAs(phone, PASSWORD);
		FindNewFriendActivity find = openFindNewFriend();
		waitFor(() -> "已赞0，还剩10赞".equals(text(find, R.id.person_like_counts_textview)));

		String liked = text(find, R.id.user_name_textview);
		find.findViewById(R.id.person_like_btn).performClick();
		waitFor(() -> !liked.equals(text(find, R.id.user_name_textview)));
		assertEquals("已赞1，还剩9赞", text(find, R.id.person_like_counts_textview));
		List<Integer> likedIds = usersILike();
		assertEquals(1, likedIds.size());

		// not liking a user one does not like only moves on
		String skipped = text(find, R.id.user_name_textview);
		find.findViewById(R.id.person_notlike_btn).performClick();
		assertFalse(skipped.equals(text(find, R.id.user_name_textview)));
		assertEquals(likedIds, usersILike());

		// met again later, the liked user is unliked with the not-like button
		FindNewFriendActivity again = openFindNewFriend();
		skipTo(again, liked);
		again.findViewById(R.id.person_notlike_btn).performClick();
		waitFor(() -> !liked.equals(text(again, R.id.user_name_textview)));
		assertEquals("已赞0，还剩10赞", text(again, R.id.person_like_counts_textview));
		assertTrue(usersILike().isEmpty());
	}

	@Test
	public void mutualLikeShowsBecomeFriendWindow() {
		String phoneB = newPhone();
		int b = register(phoneB);
		FindNewFriendActivity find = findLikedBy(phoneB);
		find.findViewById(R.id.person_like_btn).performClick();
		waitFor(() -> latestPopup() instanceof BecomeFriendWindow && latestPopup().isShowing());
		assertTrue(friends().contains(b));
		latestPopup().getContentView().findViewById(R.id.visit_person_center_btn).performClick();
		Activity profile = startNext(find);
		assertEquals(PersonCenterActivity.class, profile.getClass());
		waitFor(() -> phoneB.equals(text(profile, R.id.user_name_textview)));
	}

	@Test
	public void likesRefusedOnceTheQuotaIsUsedUp() {
		String phone = newPhone();
		int[] others = new int[11];
		for (int i = 0; i < others.length; i++) {
			others[i] = register(newPhone());
		}
		register(phone);
		loginAs(phone, PASSWORD);
		for (int i = 0; i < 9; i++) {
			like(others[i]);
		}
		loginAs(phone, PASSWORD);
		FindNewFriendActivity find = openFindNewFriend();
		waitFor(() -> "已赞9，还剩1赞".equals(text(find, R.id.person_like_counts_textview)));
		// the last like is used elsewhere meanwhile: the server refuses the one sent here
		like(others[9]);
		String refused = likeUntilRefused(find);
		assertEquals(refused, text(find, R.id.user_name_textview));
		assertEquals(10, usersILike().size());

		// opened again, the screen refuses by itself, and so does the profile it opens
		FindNewFriendActivity again = openFindNewFriend();
		waitFor(() -> "已赞10，还剩0赞".equals(text(again, R.id.person_like_counts_textview)));
		likeUntilRefused(again);
		again.findViewById(R.id.person_head_layout).performClick();
		Activity profile = startNext(again);
		profile.findViewById(R.id.right_btn_right).performClick();
		assertEquals("赞的次数已用完", ShadowToast.getTextOfLatestToast());
		settle(300);
		assertEquals(10, usersILike().size());

		// with no likes left, a liked user is still unliked from the profile
		UserBase liked = new UserBase();
		liked.setId(others[0]);
		Activity likedProfile = Robolectric.buildActivity(PersonCenterActivity.class,
				new Intent(CyroRio.getInstance(), PersonCenterActivity.class).putExtra("PERSON_CENTER_USER", liked)).setup().get();
		waitFor(() -> !text(likedProfile, R.id.user_name_textview).isEmpty());
		likedProfile.findViewById(R.id.right_btn_right).performClick();
		assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());
		waitFor(() -> usersILike().size() == 9);
	}

	@Test
	public void friendsListShowsFriendsAndOpensOne() {
		String phoneB = newPhone();
		int b = befriend(phoneB);
		FriendsListActivity list = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		waitFor(() -> names(list).equals(List.of(phoneB)));
		row(list, 0).performClick();
		Activity profile = startNext(list);
		assertEquals(PersonCenterActivity.class, profile.getClass());
		waitFor(() -> phoneB.equals(text(profile, R.id.user_name_textview)));
		assertTrue(friends().contains(b));
	}

	@Test
	public void newFriendsAreMarkedUntilSeen() {
		String phoneB = newPhone();
		befriend(phoneB);
		// the counts the main screen asks for on resume
		CyroRio.getInstance().getUnreadCountUtil().refresh();
		waitFor(() -> UnreadCountUtil.newFriendUnread == 1);
		FriendsListActivity list = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		View header = newFriendsHeader(list);
		View mark = header.findViewById(R.id.friend_red_mark_imageview);
		assertEquals(View.VISIBLE, mark.getVisibility());

		header.performClick();
		Activity newFriends = startNext(list);
		assertEquals(NewFriendsActivity.class, newFriends.getClass());
		waitFor(() -> names(newFriends).equals(List.of(phoneB)));
		waitFor(() -> mark.getVisibility() == View.GONE);
		CountResult count = (CountResult) ask(cb -> CyroRio.getInstance().getUserService().getNewFriendCount(cb));
		assertEquals(0, count.getResult().intValue());
	}

	@Test
	public void usersILikeAreListedAndUnliked() {
		String phoneX = newPhone(), phoneY = newPhone(), phone = newPhone();
		int x = register(phoneX);
		int y = register(phoneY);
		register(phone);
		loginAs(phone, PASSWORD);
		like(x);
		like(y);
		UserILikeListActivity likes = Robolectric.buildActivity(UserILikeListActivity.class).setup().get();
		waitFor(() -> names(likes).equals(List.of(phoneY, phoneX)));
		row(likes, 1).findViewById(R.id.friend_unlike_btn).performClick();
		waitFor(() -> names(likes).equals(List.of(phoneY)));
		assertEquals(List.of(y), usersILike());
	}

	@Test
	public void ownProfileShowsServerDataAndOffersEdit() {
		loginTestUser();
		PersonCenterActivity own = openOwnProfile();
		User me = user(UserPrefs.getUserId(own));
		waitFor(() -> (me.getStudyClass() + me.getCollegeName()).equals(text(own, R.id.user_college_textview)));
		assertEquals(me.getNickName(), text(own, R.id.user_name_textview));
		assertEquals(View.GONE, own.findViewById(R.id.start_chat_btn).getVisibility());
		// a tap on the photos opens them all
		View pager = own.findViewById(R.id.photo_viewpager);
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent preview = shadowOf(own).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(List.of(me.getPhotoUrls().split(";")), preview.getSerializableExtra(ShowPhotoActivity.EXTRA_PHOTO_URLS));
		own.findViewById(R.id.right_btn_right).performClick();
		assertEquals(EditUserInfoActivity.class.getName(),
				shadowOf(own).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void anotherProfileIsLikedAndUnliked() {
		String phoneB = newPhone();
		int b = register(phoneB);
		FindNewFriendActivity find = findLikedBy(phoneB);
		find.findViewById(R.id.person_head_layout).performClick();
		Activity profile = startNext(find);
		waitFor(() -> phoneB.equals(text(profile, R.id.user_name_textview)));
		profile.findViewById(R.id.start_chat_btn).performClick();
		assertEquals(String.valueOf(b), shadowOf(profile).getNextStartedActivity().getData().getQueryParameter("targetId"));

		profile.findViewById(R.id.right_btn_right).performClick();
		assertEquals("已赞", ShadowToast.getTextOfLatestToast());
		waitFor(() -> latestPopup() instanceof BecomeFriendWindow && latestPopup().isShowing());
		assertTrue(friends().contains(b));
		waitFor(() -> "已赞1，还剩9赞".equals(text(find, R.id.person_like_counts_textview)));

		profile.findViewById(R.id.right_btn_right).performClick();
		assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());
		waitFor(() -> usersILike().isEmpty());
		waitFor(() -> "已赞0，还剩10赞".equals(text(find, R.id.person_like_counts_textview)));
	}

	@Test
	public void editProfileFieldsAreCheckedAndSaved() {
		String phone = newPhone();
		int me = register(phone);
		loginAs(phone, PASSWORD);
		PersonCenterActivity own = openOwnProfile();
		EditUserInfoActivity edit = openEditor(own);
		// a name under 3 (a Chinese character counts 2) cannot be confirmed
		edit.findViewById(R.id.user_name_layout).performClick();
		View window = latestPopup().getContentView();
		TextView name = window.findViewById(R.id.edit_info_edittext);
		// typed over the selected name, the replaced text no longer counts
		name.setText("小明小明小明小");
		Selection.selectAll(name.getEditableText());
		name.onCreateInputConnection(new EditorInfo()).commitText("a", 1);
		assertEquals("a", name.getText().toString());
		assertFalse(window.findViewById(R.id.edit_ok_btn).isEnabled());
		name.setText("a");
		assertFalse(window.findViewById(R.id.edit_ok_btn).isEnabled());
		String newName = "小明" + (char) ('a' + RANDOM.nextInt(26)) + (char) ('a' + RANDOM.nextInt(26));
		name.setText(newName);
		assertTrue(window.findViewById(R.id.edit_ok_btn).isEnabled());
		window.findViewById(R.id.edit_ok_btn).performClick();
		assertEquals(newName, text(edit, R.id.user_name_textview));

		pick(edit, R.id.user_gender_layout, "女");
		pick(edit, R.id.user_lovestatus_layout, "恋爱中");
		pick(edit, R.id.user_college_layout, "经济管理学院");
		pick(edit, R.id.user_grade_layout, "2013级");
		edit.findViewById(R.id.user_birthday_layout).performClick();
		((DatePicker) window.findViewById(R.id.edit_datepicker)).updateDate(1995, 2, 7);
		window.findViewById(R.id.edit_ok_btn).performClick();
		assertEquals("公历1995年3月7日", text(edit, R.id.user_birthday_textview));

		leave(edit, own, R.id.popup_doalog_positive_btn);
		waitFor(() -> newName.equals(text(own, R.id.user_name_textview)));
		User saved = user(me);
		assertEquals(List.of(newName, "女", "恋爱中", "经济管理学院", "2013级", "公历1995年3月7日"), List.of(saved.getNickName(),
				saved.getGender(), saved.getLoveStatus(), saved.getCollegeName(), saved.getStudyClass(), saved.getBirthday()));
		assertEquals(102, saved.getCollegeId());
	}

	@Test
	public void editProfilePhotosAreAddedRemovedReorderedAndSaved() throws Exception {
		String phone = newPhone();
		int me = register(phone);
		loginAs(phone, PASSWORD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonCenterActivity own = openOwnProfile();
		EditUserInfoActivity edit = openEditor(own);
		DragGrid grid = edit.findViewById(R.id.user_info_photos_gridview);
		String head = photo(grid, 0);
		addPhoto(edit, grid, 1, Color.RED);
		addPhoto(edit, grid, 2, Color.BLUE);
		String blue = photo(grid, 2);
		assertEquals(4, grid.getAdapter().getCount());

		clickSlot(grid, 1);
		shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.delete_photo_textview);
		assertEquals(List.of(head, blue, ""), photos(grid));

		drag(grid, 1, 0);
		assertEquals(List.of(blue, head, ""), photos(grid));

		leave(edit, own, R.id.popup_doalog_positive_btn);
		waitFor(() -> ((ViewGroup) own.findViewById(R.id.dots_indicator_layout)).getChildCount() == 2);
		User saved = user(me);
		assertEquals(blue + ";" + head + ";", saved.getPhotoUrls());
		assertEquals(blue, saved.getHeadPhoto());
	}

	@Test
	public void editorKeepsTheFirstPhotoAndDropsChangesNotSaved() {
		String phone = newPhone();
		int me = register(phone);
		loginAs(phone, PASSWORD);
		PersonCenterActivity own = openOwnProfile();
		EditUserInfoActivity edit = openEditor(own);
		// the first photo, the head photo, has no remove menu: tapping it picks a replacement
		clickSlot(edit.findViewById(R.id.user_info_photos_gridview), 0);
		assertEquals("image/*", shadowOf(edit).getNextStartedActivityForResult().intent.getType());
		pick(edit, R.id.user_gender_layout, "女");
		leave(edit, own, R.id.popup_doalog_negative_btn);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		settle(300);
		assertEquals("男", user(me).getGender());
	}

	@Test
	public void listsEmptiedElsewhereAreClearedOnRefresh() {
		int b = befriend(newPhone());
		ActivityController<FriendsListActivity> friends = Robolectric.buildActivity(FriendsListActivity.class).setup();
		ActivityController<UserILikeListActivity> likes = Robolectric.buildActivity(UserILikeListActivity.class).setup();
		waitFor(() -> rows(friends.get()).getCount() == 1 && rows(likes.get()).getCount() == 1);
		friends.pause().stop().destroy();
		likes.pause().stop().destroy();
		// unliked elsewhere: the cached rows go once the lists are loaded again
		like(b);
		for (Activity list : List.of(Robolectric.buildActivity(FriendsListActivity.class).setup().get(),
				Robolectric.buildActivity(UserILikeListActivity.class).setup().get())) {
			waitFor(() -> list.findViewById(R.id.empty_hint_textview).getVisibility() == View.VISIBLE);
			assertEquals(0, rows(list).getCount());
		}
	}

	@Test
	public void loadsDroppedByLeavingAreAskedAgainOnReturn() {
		String phoneA = newPhone(), phoneB = newPhone();
		int a = register(phoneA);
		int b = register(phoneB);
		loginAs(phoneB, PASSWORD);
		like(a);
		loginAs(phoneA, PASSWORD);
		openFindNewFriend();
		List<ActivityController<?>> screens = new ArrayList<>();
		// each screen is left before the server answers its first load
		for (Class<? extends Activity> type : List.of(FindNewFriendActivity.class, NewFriendsActivity.class,
				UserILikeListActivity.class)) {
			synchronized (server()) {
				screens.add(Robolectric.buildActivity(type).setup().pause().stop());
			}
		}
		settle(300);
		like(b);
		screens.forEach(screen -> screen.restart().resume());
		waitFor(() -> !text(screens.get(0).get(), R.id.user_name_textview).isEmpty());
		waitFor(() -> names(screens.get(1).get()).equals(List.of(phoneB)));
		waitFor(() -> names(screens.get(2).get()).equals(List.of(phoneB)));
	}

	@Test
	public void profileOfUnknownUserCloses() {
		loginTestUser();
		UserBase nobody = new UserBase();
		nobody.setId(999999);
		Intent intent = new Intent(CyroRio.getInstance(), PersonCenterActivity.class).putExtra("PERSON_CENTER_USER", nobody);
		PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
		waitFor(profile::isFinishing);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
