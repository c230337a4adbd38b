package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.message.PushAgent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.ForgetPasswordActivity;
import cn.cyrorio.android.activity.LoginActivity;
import cn.cyrorio.android.activity.MainUIActivity;
import cn.cyrorio.android.activity.RegisterPhoneActivity;
import cn.cyrorio.android.activity.RegisterUserInfoActivity;
import cn.cyrorio.android.activity.SettingsActivity;
import cn.cyrorio.android.activity.WelcomeActivity;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.School;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.GetSmsCodeTask;
import cn.cyrorio.android.task.RegisterTask;
import cn.cyrorio.android.util.CryptoUtil;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.util.UserPrefs;
import io.rong.imkit.RongIM;

/**
 * The account jobs as a user runs them against the replacement server: login, register over the
 * three screens, password reset, logout and re-login after the server dropped the session, and the
 * rules they rest on (invite code, SMS countdown, stored key, the welcome screen's delay).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {
	private static final String PASSWORD = "secret66";
	private static final Random RANDOM = new Random();

	/** Stands in for the system's media provider: every picked image is the one file. */
	public static class GalleryProvider extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return "image/jpeg"; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void imSignedOut() {
		RongIM.getInstance().logout();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static CyroRio app() {
		return CyroRio.getInstance();
	}

	private static String newPhone() {
		return "1396" + String.format("%07d", RANDOM.nextInt(10000000));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the way a user can: only an enabled view. */
	private static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(a.getResources().getResourceEntryName(id) + " enabled", v.isEnabled());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given seconds pass on the main looper's clock, a second at a time. */
	private static void idleSeconds(int seconds) {
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private static String started(Activity a) {
		Intent next = shadowOf(a).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Hands a finished child's result to its parent, as the system does. */
	private static void returnResult(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** The answer the server gives to a request carrying the given session. */
	private static String askServer(String api, String session) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + api + "?appId=1&sign=1&data=%7B%7D")
				.openConnection();
		c.setRequestProperty("Cookie", "JSESSIONID=" + session);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static boolean pushAliasBound(int userId) {
		try {
			Field f = PushAgent.class.getDeclaredField("aliases");
			f.setAccessible(true);
			return ((Map<?, ?>) f.get(PushAgent.getInstance(app()))).containsValue(String.valueOf(userId));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers an account through the app's SMS code and register tasks. */
	private static void registerUser(String phone, String password) {
		boolean[] sent = new boolean[1];
		new GetSmsCodeTask((method, result) -> sent[0] = true).execute(phone);
		waitFor(() -> sent[0]);
		UserAcc acc = new UserAcc();
		acc.setAccount(phone);
		acc.setPasswd(password);
		RegisterParam param = new RegisterParam();
		param.setUserAcc(acc);
		param.setSmsCode(server().lastSmsCode(phone));
		BaseResult[] answer = new BaseResult[1];
		new RegisterTask("1", (method, result) -> answer[0] = (BaseResult) result).execute(param);
		waitFor(() -> answer[0] != null);
		assertEquals("OK", answer[0].getCode());
	}

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static Activity openRegister() {
		LoginActivity login = loginScreen();
		click(login, R.id.register_btn);
		return startNext(login);
	}

	private static void pickSchool(Activity register, String name) {
		click(register, R.id.select_school_layout);
		Activity list = startNext(register);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		int[] row = {-1};
		waitFor(() -> {
			ListAdapter a = lv.getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				if (a.getItem(i) instanceof School && name.equals(((School) a.getItem(i)).getName())) {
					row[0] = i;
				}
			}
			return row[0] >= 0;
		});
		lv.performItemClick(lv.getAdapter().getView(row[0], null, lv), row[0], lv.getAdapter().getItemId(row[0]));
		returnResult(register, list);
		assertEquals(name, ((TextView) register.findViewById(R.id.school_textview)).getText().toString());
	}

	/** Answers the image picker with a gallery image and the crop screen with its cropped copy. */
	private static void pickHeadPhoto(Activity info) throws Exception {
		// a picture whose name has no extension
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "head");
		photo.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0x3366CC);
		ImageIO.write(image, "jpg", photo);
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		GalleryProvider.path = photo.getAbsolutePath();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));
	}

	/** Steps two and three of registering, from the school screen that has just gone on. */
	private static void registerUserInfoAndPhone(Activity school, String phone, String nickName) throws Exception {
		Activity info = startNext(school);
		type(info, R.id.user_name_edittext, nickName);
		click(info, R.id.user_head_imageview);
		pickHeadPhoto(info);
		click(info, R.id.next_btn);
		waitFor(() -> started(info) != null);
		Activity phoneStep = startNext(info);
		type(phoneStep, R.id.phone_edittext, phone);
		click(phoneStep, R.id.send_code_btn);
		waitFor(() -> server().lastSmsCode(phone) != null);
		type(phoneStep, R.id.code_edittext, server().lastSmsCode(phone));
		type(phoneStep, R.id.psw_edittext, PASSWORD);
		click(phoneStep, R.id.register_btn);
		waitFor(phoneStep::isFinishing);
		assertEquals(MainUIActivity.class.getName(), started(phoneStep));
		assertTrue(UserPrefs.isLogined(app()));
		assertEquals(CryptoUtil.hmacSha512(phone, PASSWORD), UserPrefs.getPasswd(app()));
		// the screens before close in turn
		returnResult(info, phoneStep);
		returnResult(school, info);
		assertTrue(school.isFinishing());
		// the server keeps the account with its head photo
		loginAs(phone, PASSWORD);
		assertEquals(nickName, UserPrefs.getUserName(app()));
		assertTrue(UserPrefs.getHeadPhoto(app()).startsWith(server().baseUrl().replace("app/mobile/", "files/up/userPhoto_")));
	}

	@Test
	public void loginWithGoodPasswordEntersMainScreen() {
		LoginActivity login = loginScreen();
		type(login, R.id.account_edittext, server().testAccount());
		type(login, R.id.psw_edittext, server().testPassword());
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		assertEquals(MainUIActivity.class.getName(), started(login));
		assertTrue(UserPrefs.isLogined(app()));
		assertEquals(CryptoUtil.hmacSha512(server().testAccount(), server().testPassword()), UserPrefs.getPasswd(app()));
		waitFor(() -> RongIM.getInstance().getRongIMClient() != null);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = loginScreen();
		click(login, R.id.login_btn);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_edittext, server().testAccount());
		click(login, R.id.login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.psw_edittext, "wrong-password");
		click(login, R.id.login_btn);
		waitForToast("账号或密码错误");
		assertNull(started(login));
		assertFalse(UserPrefs.isLogined(app()));
	}

	@Test
	public void registerInSchoolNeedingInviteCode() throws Exception {
		Activity school = openRegister();
		pickSchool(school, "西山理工学院");
		assertEquals(View.VISIBLE, school.findViewById(R.id.invitecode_layout).getVisibility());
		assertFalse(school.findViewById(R.id.next_btn).isEnabled());
		type(school, R.id.invitecode_edittext, "NOTACODE");
		click(school, R.id.next_btn);
		waitForToast("邀请码错误");
		assertNull(started(school));
		type(school, R.id.invitecode_edittext, "INVITE88");
		click(school, R.id.next_btn);
		waitFor(() -> started(school) != null);
		registerUserInfoAndPhone(school, newPhone(), "西山新生");
		assertEquals(2, UserPrefs.getSchoolId(app()));
	}

	@Test
	public void registerInOpenSchoolWithoutInviteCode() throws Exception {
		Activity school = openRegister();
		pickSchool(school, "东海大学");
		assertEquals(View.GONE, school.findViewById(R.id.invitecode_layout).getVisibility());
		click(school, R.id.next_btn);
		registerUserInfoAndPhone(school, newPhone(), "东海新生");
		assertEquals(1, UserPrefs.getSchoolId(app()));
	}

	@Test
	public void refusedImTokenAfterRegisteringLetsUserTryAgain() throws Exception {
		RegisterPhoneActivity screen = Robolectric.buildActivity(RegisterPhoneActivity.class,
				new Intent(app(), RegisterPhoneActivity.class).putExtra("REGISTER", new UserAcc())).setup().get();
		String phone = newPhone();
		type(screen, R.id.phone_edittext, phone);
		click(screen, R.id.send_code_btn);
		waitFor(() -> server().lastSmsCode(phone) != null);
		type(screen, R.id.code_edittext, server().lastSmsCode(phone));
		type(screen, R.id.psw_edittext, PASSWORD);
		screen.findViewById(R.id.register_btn).performClick();
		// the account is made; before the screen hears of it, the server loses the session and
		// refuses a token to the user id the screen then sends
		for (long end = System.currentTimeMillis() + 10000; !phone.equals(UserPrefs.getAccount(app()));) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		server().dropSessions();
		app().getSharedPreferences("cn.cyrorio.android.userInfo", 0).edit().putInt("userId", -1).commit();
		waitForToast("登录失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(started(screen));
		ShadowToast.reset();
		click(screen, R.id.register_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void nickNameWidthCountsOnlyTheCharactersThatStay() {
		Activity info = Robolectric.buildActivity(RegisterUserInfoActivity.class,
				new Intent(app(), RegisterUserInfoActivity.class).putExtra("REGISTER", new UserAcc())).setup().get();
		EditText name = (EditText) info.findViewById(R.id.user_name_edittext);
		View next = info.findViewById(R.id.next_btn);
		name.setText("abcd");
		assertTrue(next.isEnabled());
		name.getText().delete(1, 4);
		assertFalse(next.isEnabled());
		name.getText().clear();
		name.setText("一二三四五六七");
		assertTrue(next.isEnabled());
		name.getText().delete(0, name.length());
		assertFalse(next.isEnabled());
		// typing over a selection: the selected characters no longer count
		name.setText("一二三四五六七");
		name.getText().replace(6, 7, "八");
		assertEquals("一二三四五六八", name.getText().toString());
		name.getText().replace(0, 7, "a");
		assertFalse(next.isEnabled());
	}

	@Test
	public void resetPasswordThenLogInWithNewOne() {
		String phone = newPhone();
		registerUser(phone, "oldpass1");
		LoginActivity login = loginScreen();
		click(login, R.id.forget_psw_btn);
		Activity forget = startNext(login);
		type(forget, R.id.phone_edittext, phone);
		click(forget, R.id.send_code_btn);
		waitFor(() -> server().lastSmsCode(phone) != null);
		type(forget, R.id.code_edittext, server().lastSmsCode(phone));
		type(forget, R.id.psw_edittext, "newpass2");
		click(forget, R.id.reset_psw_btn);
		waitFor(forget::isFinishing);
		assertEquals(MainUIActivity.class.getName(), started(forget));
		assertEquals(CryptoUtil.hmacSha512(phone, "newpass2"), UserPrefs.getPasswd(app()));

		LoginActivity again = loginScreen();
		type(again, R.id.account_edittext, phone);
		type(again, R.id.psw_edittext, "newpass2");
		click(again, R.id.login_btn);
		waitFor(again::isFinishing);
		assertEquals(MainUIActivity.class.getName(), started(again));
	}

	@Test
	public void logoutEndsSessionAndOpensLogin() throws Exception {
		loginTestUser();
		int userId = UserPrefs.getUserId(app());
		String session = UserPrefs.getSessionId(app());
		waitFor(() -> pushAliasBound(userId) && RongIM.getInstance().getRongIMClient() != null);
		app().getUnreadCountUtil().setNewFriendUnread(3);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// as on a busy phone, logout's request and push work go out only after the click is done
		CountDownLatch clicked = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				clicked.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		synchronized (app().getRequestQueue().getCache()) {
			click(settings, R.id.logout_btn);
			clicked.countDown();
		}
		assertTrue(settings.isFinishing());
		Activity login = startNext(settings);
		assertEquals(LoginActivity.class, login.getClass());
		assertEquals(server().testAccount(), ((EditText) login.findViewById(R.id.account_edittext)).getText().toString());
		assertFalse(UserPrefs.isLogined(app()));
		assertNull(UserPrefs.getSessionId(app()));
		assertEquals(0, UnreadCountUtil.newFriendUnread);
		assertNull(RongIM.getInstance().getRongIMClient());
		waitFor(() -> !pushAliasBound(userId));
		waitFor(() -> {
			try {
				return askServer("hasLogined", session).contains("\"not_login\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void droppedSessionLogsInAgainWithStoredKey() throws Exception {
		loginTestUser();
		String old = UserPrefs.getSessionId(app());
		waitFor(() -> RongIM.getInstance().getRongIMClient() != null);
		RongIM.getInstance().disconnect();
		server().dropSessions();
		Robolectric.buildActivity(MainUIActivity.class).setup();
		waitFor(() -> UserPrefs.getSessionId(app()) != null && !old.equals(UserPrefs.getSessionId(app())));
		assertTrue(askServer("hasLogined", UserPrefs.getSessionId(app())).contains("\"OK\""));
		assertTrue(UserPrefs.isLogined(app()));
		waitFor(() -> RongIM.getInstance().getRongIMClient() != null);
	}

	@Test
	public void refusedStoredKeySendsUserToLogin() {
		loginTestUser();
		UserPrefs.setPasswd(app(), CryptoUtil.hmacSha512(server().testAccount(), "changed-elsewhere"));
		server().dropSessions();
		app().autoLogin();
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(UserPrefs.isLogined(app()));
	}

	@Test
	public void welcomeEntersAppWhenLoginAnswersAfterItsDelay() {
		loginTestUser();
		WelcomeActivity welcome;
		// the server answers nothing while the test holds it
		synchronized (server()) {
			welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertNull(started(welcome));
		}
		waitFor(() -> started(welcome) != null);
		assertEquals(MainUIActivity.class.getName(), started(welcome));
	}

	@Test
	public void smsCodeButtonCountsDownSixtySeconds() {
		Activity[] screens = {
				Robolectric.buildActivity(RegisterPhoneActivity.class,
						new Intent(app(), RegisterPhoneActivity.class).putExtra("REGISTER", new UserAcc())).setup().get(),
				Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get()};
		String label = app().getString(R.string.cyrorio_get_idcode);
		for (Activity screen : screens) {
			TextView button = (TextView) screen.findViewById(R.id.send_code_btn);
			type(screen, R.id.phone_edittext, "12345");
			click(screen, R.id.send_code_btn);
			assertEquals("手机号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
			assertTrue(button.isEnabled());
			type(screen, R.id.phone_edittext, newPhone());
			click(screen, R.id.send_code_btn);
			assertFalse(button.isEnabled());
			assertEquals(label + "(60s)", button.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			idleSeconds(30);
			assertEquals(label + "(30s)", button.getText().toString());
			assertFalse(button.isEnabled());
			idleSeconds(30);
			assertTrue(button.isEnabled());
			assertEquals(label, button.getText().toString());
		}
	}
}
