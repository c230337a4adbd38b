package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.RegisterPhoneActivity;
import cn.cyrorio.android.activity.ReleasePersonLiveInfoActivity;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.util.UserPrefs;

/**
 * The app's start and the foundation its screens stand on: the Application's services, the
 * database, the unread counters, the screens' loading dialog, picked photos and the profile's
 * photo pager.
 */
public class FoundationTest extends AppTestBase {

	/** The phone's gallery, from which the picked picture has since been deleted: no row. */
	public static class EmptyGallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void applicationCreatesItsServicesAndLoadsAnImage() {
		CyroRio app = (CyroRio) RuntimeEnvironment.getApplication();
		assertSame(app, CyroRio.getInstance());
		assertNotNull(app.getAccountService());
		assertNotNull(app.getUserService());
		assertNotNull(app.getNewsService());
		assertNotNull(app.getDocumentService());
		assertSame(app.getLiveInfoService(), app.getLiveInfoService());
		assertSame(app.getRequestQueue(), app.getRequestQueue());
		assertNotNull(app.getDocumentDao());
		assertNotNull(app.getUserDao());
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
		app.getUserDao().saveUser(user);
		user.setNickName("小明明");
		app.getUserDao().saveUser(user);

		UserBase back = app.getUserDao().getUser(4711);
		assertEquals("小明明", back.getNickName());
		assertEquals(user.getHeadPhoto(), back.getHeadPhoto());

		// users without a head photo, as a list and as a full record
		UserBase plain = new UserBase();
		plain.setId(4712);
		plain.setNickName("新同学");
		app.getUserDao().saveUsers(List.of(plain));
		user.setHeadPhoto(null);
		app.getUserDao().saveUser(user);
		assertEquals("新同学", app.getUserDao().getUser(4712).getNickName());
		assertEquals(null, app.getUserDao().getUser(4711).getHeadPhoto());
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

	/** A pick that names no picture file (a downloads item, a deleted gallery row) is refused. */
	@Test
	public void pickedPhotoThatNamesNoFileIsRefused() {
		loginTestUser();
		Robolectric.setupContentProvider(EmptyGallery.class, "media");
		ResolveInfo downloads = new ResolveInfo();
		downloads.providerInfo = new ProviderInfo();
		downloads.providerInfo.authority = "com.android.providers.downloads.documents";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
		ReleasePersonLiveInfoActivity release = Robolectric.buildActivity(ReleasePersonLiveInfoActivity.class).setup().get();
		for (String picked : new String[] {"content://com.android.providers.downloads.documents/document/1234",
				"content://media/external/images/media/77"}) {
			ShadowToast.reset();
			release.findViewById(R.id.liveinfo_photo_imageview).performClick();
			Intent picker = shadowOf(release).getNextStartedActivity();
			shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			assertEquals(picked, "请选择正确的图片文件", ShadowToast.getTextOfLatestToast());
		}
	}

	/** A profile opened again shows its cached photos, then the server's replace them. */
	@Test
	public void profilePhotoPagesFromTheCacheAreReplaced() {
		loginTestUser();
		UserBase me = new UserBase();
		me.setId(UserPrefs.getUserId(CyroRio.getInstance()));
		Intent intent = new Intent(CyroRio.getInstance(), PersonCenterActivity.class).putExtra("PERSON_CENTER_USER", me);
		ActivityController<PersonCenterActivity> first = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup();
		ViewGroup firstPages = first.get().findViewById(R.id.photo_viewpager).findViewById(R.id.viewpager);
		waitFor(() -> firstPages.getChildCount() > 0);
		first.pause().stop().destroy();

		ViewGroup pages;
		Set<View> cached;
		synchronized (server()) {
			pages = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get()
					.findViewById(R.id.photo_viewpager).findViewById(R.id.viewpager);
			shadowOf(Looper.getMainLooper()).idle();
			cached = children(pages);
		}
		assertFalse(cached.isEmpty());
		waitFor(() -> !cached.containsAll(children(pages)));
		assertTrue(Collections.disjoint(cached, children(pages)));
	}

	private static Set<View> children(ViewGroup group) {
		Set<View> views = new HashSet<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			views.add(group.getChildAt(i));
		}
		return views;
	}
}
