package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.RegisterPhoneActivity;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.UnreadCountUtil;

/**
 * The app's start and the foundation its screens stand on: the Application's services, the
 * database, the unread counters and the screens' loading dialog.
 */
public class FoundationTest extends AppTestBase {

	@Test
	public void applicationCreatesItsServicesAndLoadsAnImage() {
		CyroRio app = (CyroRio) RuntimeEnvironment.getApplication();
		assertSame(app, CyroRio.getInstance());
		assertNotNull(app.getAccountService());
		assertNotNull(app.getSchoolService());
		assertNotNull(app.getNewsService());
		assertNotNull(app.getDocumentService());
		assertSame(app.getCommonService(), app.getCommonService());
		assertSame(app.getRequestQueue(), app.getRequestQueue());
		assertNotNull(app.getNetworkUtil());
		assertNotNull(app.getImageCacheUtil());
		assertNotNull(app.getUnreadCountUtil());
		try (Cursor c = app.getDbHelper().getReadableDatabase().rawQuery(
				"select name from sqlite_master where type='table' and name in ('user','document')", null)) {
			assertEquals(2, c.getCount());
		}

		// The image loader goes through the request queue and keeps the picture in the app's cache
		String url = "http://127.0.0.1:" + server().port() + "/files/img/foundation.png";
		Bitmap[] got = new Bitmap[1];
		ImageLoader loader = app.getImageLoader();
		loader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					got[0] = response.getBitmap();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				throw new AssertionError(error);
			}
		});
		waitFor(() -> got[0] != null);
		assertTrue(loader.isCached(url, 0, 0));
	}

	@Test
	public void userStoredThroughUserDaoReadsBack() {
		CyroRio app = CyroRio.getInstance();
		User user = new User();
		user.setId(4711);
		user.setAccount("13900004711");
		user.setNickName("小明");
		user.setHeadPhoto("http://127.0.0.1/files/img/u4711.png");
		app.getImageCacheUtil().saveUser(user);
		user.setNickName("小明明");
		app.getImageCacheUtil().saveUser(user);

		UserBase back = app.getImageCacheUtil().getUser(4711);
		assertEquals("小明明", back.getNickName());
		assertEquals(user.getHeadPhoto(), back.getHeadPhoto());
		try (Cursor c = app.getDbHelper().getReadableDatabase().rawQuery(
				"select account, user_json from user where user_id=?", new String[] {"4711"})) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("13900004711", c.getString(0));
			assertTrue(c.getString(1).contains("小明明"));
		}
	}

	@Test
	public void unreadCountsBroadcastResetAndRefreshFromServer() {
		CyroRio app = CyroRio.getInstance();
		List<String> heard = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD"));
		UnreadCountUtil counts = app.getUnreadCountUtil();

		counts.setNewFriendUnread(3);
		counts.setHotspotAtUnread(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		assertEquals(3, UnreadCountUtil.newFriendUnread);

		counts.reset();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());
		assertEquals(0, UnreadCountUtil.newFriendUnread);
		assertEquals(0, UnreadCountUtil.hotspotAtUnread);

		// refresh asks the server; each answer goes through its setter
		loginTestUser();
		counts.setNewFriendUnread(99);
		counts.setLiveInfoAtUnread(99);
		counts.refresh();
		waitFor(() -> UnreadCountUtil.newFriendUnread != 99 && UnreadCountUtil.liveInfoAtUnread != 99);
		assertTrue(UnreadCountUtil.newFriendUnread >= 0);
	}

	@Test
	public void loadingDialogShownUnderOneNameIsDismissedUnderAnother() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterPhoneActivity.class)
				.putExtra("REGISTER", new UserAcc());
		RegisterPhoneActivity screen = Robolectric.buildActivity(RegisterPhoneActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.phone_edittext)).setText(String.format("1369%07d", System.nanoTime() % 10000000));
		((EditText) screen.findViewById(R.id.psw_edittext)).setText("secret1");
		((EditText) screen.findViewById(R.id.code_edittext)).setText("000000");
		screen.findViewById(R.id.register_btn).performClick();

		// showProgressDialog on submit, dismissProgress when the server refuses the code
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> !dialog.isShowing());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
