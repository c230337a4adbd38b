/*
 * Drives the replacement server end to end through the app's tasks and services, checking what
 * their callbacks receive and what ends up in the user preferences. answer wraps each call: it
 * passes in a callback, runs the looper until that callback fires and returns the result cast to
 * the type the caller assigns it to. register and login repeat the screens' steps, and the tests
 * chain them so the session stored by one step is the one the next request carries. Freshly
 * generated phone numbers keep registrations from colliding with accounts that earlier tests left
 * on the shared server.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.LoginActivity;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotComment;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.RegisterParam;
import cn.cyrorio.android.bean.UploadFileResult;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.GetSmsCodeTask;
import cn.cyrorio.android.task.LoginTask;
import cn.cyrorio.android.task.RegisterTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.task.UploadFileTask;
import cn.cyrorio.android.util.CryptoUtil;
import cn.cyrorio.android.util.UserPrefs;

/**
 * The replacement server through the app's own services and tasks: accounts and sessions, news
 * comments and likes, likes between users, uploads.
 */
public class BackendTest extends AppTestBase {
	/**
	 * Counter added to each generated phone number, so numbers made in the same millisecond still
	 * differ.
	 */
	private static int phones;

	/** Runs one call of the app and waits for the answer its callback gets. */
	@SuppressWarnings("unchecked")
	private static <T> T answer(Consumer<ResultCallback> call) {
		Object[] got = new Object[1];
		boolean[] done = new boolean[1];
		// The callback's first argument is ignored; only the result object and the fact that it
		// arrived are kept.
		call.accept((name, result) -> {
			got[0] = result;
			done[0] = true;
		});
		waitFor(() -> done[0]);
		// Unchecked: a caller that assigns the result to the wrong type gets a ClassCastException
		// at that assignment, not here.
		return (T) got[0];
	}

	private static String newPhone() {
		// Example: if the clock's last four digits are 4321 and the counter goes to 1, this gives
		// 13743210001, eleven digits; after 9999 calls the counter makes the number longer.
		return String.format("137%04d%04d", System.currentTimeMillis() % 10000, ++phones);
	}

	/** Registers as the phone screen does: SMS code (read from the server), then register. */
	private static BaseResult register(String phone, String password) {
		// The result of the SMS step carries the nonce that the register request must send back.
		BasicResult sms = answer(cb -> new GetSmsCodeTask(cb).execute(phone));
		assertEquals("OK", sms.getCode());
		RegisterParam param = new RegisterParam();
		UserAcc acc = new UserAcc();
		acc.setAccount(phone);
		acc.setPasswd(password);
		param.setUserAcc(acc);
		param.setNonce(sms.getResult());
		// The code the server sent is read from the server's own record for this phone.
		param.setSmsCode(server().lastSmsCode(phone));
		return answer(cb -> new RegisterTask("1", cb).execute(param));
	}

	/** Logs in with a stored key, HMAC-SHA512(account, password), as autoLogin does. */
	private static BaseResult login(String account, String key) {
		LoginParam param = new LoginParam();
		UserAcc acc = new UserAcc();
		acc.setAccount(account);
		acc.setPasswd(key);
		param.setUserAcc(acc);
		return answer(cb -> new LoginTask("1", cb).execute(param));
	}

	private static CyroRio app() {
		return CyroRio.getInstance();
	}

	@Test
	public void registerWithSmsCodeThenLogInAndLaterCallsKeepTheSession() {
		String phone = newPhone();
		BaseResult reg = register(phone, "secret1");
		assertEquals("OK", reg.getCode());
		// Registering also stores the new user's id and session in the preferences, and the
		// asserts below depend on that.
		int id = UserPrefs.getUserId(app());
		assertTrue(id > 0);
		String registered = UserPrefs.getSessionId(app());
		assertNotNull(registered);

		// A key made from the wrong password is refused with the message passwd_is_wrong; the
		// correct key then replaces the session stored at registration.
		BaseResult wrong = login(phone, CryptoUtil.hmacSha512(phone, "secret2"));
		assertEquals("passwd_is_wrong", wrong.getMsg());
		BaseResult ok = login(phone, CryptoUtil.hmacSha512(phone, "secret1"));
		assertEquals("OK", ok.getCode());
		// Comparing with the session from registration shows the login stored a new session rather
		// than keeping the old one.
		assertNotEquals(registered, UserPrefs.getSessionId(app()));

		// A Volley call after the login carries the session HttpClient2 stored
		UserResult me = answer(cb -> app().getUserService().getUserById(cb, id));
		assertEquals("OK", me.getCode());
		assertEquals(phone, me.getResult().getAccount());
	}

	@Test
	public void registerRefusesWrongCodeAndTakenAccount() {
		String phone = newPhone();
		answer(cb -> new GetSmsCodeTask(cb).execute(phone));
		RegisterParam param = new RegisterParam();
		UserAcc acc = new UserAcc();
		acc.setAccount(phone);
		acc.setPasswd("secret1");
		param.setUserAcc(acc);
		param.setSmsCode("x" + server().lastSmsCode(phone));
		BaseResult wrongCode = answer(cb -> new RegisterTask("1", cb).execute(param));
		assertEquals("code_error", wrongCode.getMsg());
		assertEquals("account_is_exist", register(server().testAccount(), "whatever").getMsg());
	}

	@Test
	public void callWithoutSessionGetsNotLoginAndTheAppLogsInAgain() {
		loginTestUser();
		String before = UserPrefs.getSessionId(app());
		// Clearing the server's sessions makes the stored session id invalid while leaving the
		// app's preferences untouched.
		server().dropSessions();
		CountResult lost = answer(cb -> app().getUserService().getNewFriendCount(cb));
		assertEquals("not_login", lost.getMsg());
		// ApiRequest hands not_login to CyroRio.autoLogin, which logs in with the stored key
		waitFor(() -> !before.equals(UserPrefs.getSessionId(app())));
		// The repeated call succeeds only after the new session is stored, which shows the retry
		// uses it.
		CountResult again = answer(cb -> app().getUserService().getNewFriendCount(cb));
		assertEquals("OK", again.getCode());
		assertTrue(UserPrefs.isLogined(app()));
	}

	@Test
	public void notLoginWithAWrongStoredKeyLogsOutToTheLoginScreen() {
		loginTestUser();
		// Overwriting the stored key makes the server refuse the automatic login that follows
		// not_login.
		UserPrefs.setPasswd(app(), CryptoUtil.hmacSha512(server().testAccount(), "not-the-password"));
		server().dropSessions();
		CountResult lost = answer(cb -> app().getUserService().getNewFriendCount(cb));
		assertEquals("not_login", lost.getMsg());
		// The login screen is started from the application context, so the start is recorded on
		// the application's shadow, not on an activity's.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(UserPrefs.isLogined(app()));
	}

	@Test
	public void commentPostedThenListed() {
		loginTestUser();
		// nanoTime makes the text unique, so the match below cannot hit a comment another test
		// left.
		String text = "评论 " + System.nanoTime();
		HotSpotCommentParam param = new HotSpotCommentParam();
		param.setNewsId(1);
		param.setUserId(UserPrefs.getUserId(app()));
		param.setUserName(UserPrefs.getUserName(app()));
		param.setContent(text);
		param.setCommentType(1);
		CountResult posted = answer(cb -> app().getNewsService().inputNewsComment(cb, param));
		assertEquals("OK", posted.getCode());

		HotSpotCommentResult listed = answer(cb -> app().getNewsService().getNewsComments(cb, 1, 0, 10));
		assertEquals("OK", listed.getCode());
		HotSpotComment found = null;
		for (HotSpotComment c : listed.getResult()) {
			// The post's result is the new comment's id; the loop keeps the last row with that id.
			if (c.getId() == posted.getResult()) {
				found = c;
			}
		}
		assertNotNull(found);
		assertEquals(text, found.getContent());
		assertEquals(UserPrefs.getUserId(app()), found.getUserId());
	}

	@Test
	public void likeToggledTwice() {
		loginTestUser();
		HotSpot before = news(2);
		BaseResult first = answer(cb -> app().getNewsService().clickLikeNews(cb, 2, before.getUserId(), before.getUserName()));
		assertEquals("OK", first.getCode());
		HotSpot liked = news(2);
		assertEquals(1 - before.getLikeStatus(), liked.getLikeStatus());
		// Example: likeStatus 0 and likeCount 5 before the first click must become 1 and 6, and
		// the second click must bring them back to 0 and 5.
		assertEquals(before.getLikeCount() + (before.getLikeStatus() == 0 ? 1 : -1), liked.getLikeCount());
		answer(cb -> app().getNewsService().clickLikeNews(cb, 2, before.getUserId(), before.getUserName()));
		HotSpot after = news(2);
		assertEquals(before.getLikeStatus(), after.getLikeStatus());
		assertEquals(before.getLikeCount(), after.getLikeCount());
	}

	private static HotSpot news(int id) {
		HotSpotContentResult r = answer(cb -> app().getNewsService().getNewsContent(cb, id));
		assertEquals("OK", r.getCode());
		return r.getResult();
	}

	@Test
	public void mutualLikeMakesFriends() {
		String a = newPhone(), b = newPhone();
		assertEquals("OK", register(a, "secretA").getCode());
		int idA = UserPrefs.getUserId(app());
		// Registering b replaces a's stored session, so the first like below is sent as b.
		assertEquals("OK", register(b, "secretB").getCode());
		int idB = UserPrefs.getUserId(app());

		LikeUserResult one = answer(cb -> app().getUserService().inputLikeUser(cb, idA));
		assertEquals("OK", one.getCode());
		// So far only b likes a, so the like is not yet mutual.
		assertFalse(one.getResult().isUserLikeUserStatus());

		// Logging in as a switches the session back, and a's like of b completes the pair.
		assertEquals("OK", login(a, CryptoUtil.hmacSha512(a, "secretA")).getCode());
		LikeUserResult both = answer(cb -> app().getUserService().inputLikeUser(cb, idB));
		assertTrue(both.getResult().isUserLikeUserStatus());
		UserListResult friends = answer(cb -> app().getUserService().getFriends(cb));
		List<UserBase> list = friends.getResult();
		// a is a freshly registered account, so b is its only friend and its only new one.
		assertEquals(1, list.size());
		assertEquals(idB, list.get(0).getId());
		CountResult fresh = answer(cb -> app().getUserService().getNewFriendCount(cb));
		assertEquals(1, fresh.getResult().intValue());
	}

	@Test
	public void uploadStoredAndServedBack() throws Exception {
		File file = new File(app().getCacheDir(), "note.txt");
		byte[] content = ("上传 " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), content);
		// The file is written to the app's cache folder first, because the task uploads from a
		// local path.
		UploadFileResult up = answer(cb -> new UploadFileTask(app(), cb, "file", file.getPath()).execute());
		assertEquals("OK", up.getCode());
		// The result is a URL the server serves; reading it with plain Java networking checks that
		// the stored bytes come back unchanged.
		try (InputStream in = new URL(up.getResult()).openStream()) {
			assertArrayEquals(content, in.readAllBytes());
		}
	}
}
