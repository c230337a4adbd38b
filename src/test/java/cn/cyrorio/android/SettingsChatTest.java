/*
 * Robolectric tests for the settings screens, the password change, cache wiping, the push switch,
 * the about screen and the chat screens. Each test logs in, builds a screen, taps it and follows
 * the started intent with openNext. openNext builds the screen the intent names or resolves it
 * through the manifest, so chains of screens run as on a device. Toast texts and counts come from
 * ShadowToast, and server answers are awaited with waitFor.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.ChatPhotoActivity;
import cn.cyrorio.android.activity.ConversationActivity;
import cn.cyrorio.android.activity.ConversationListActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.ForgetPasswordActivity;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.SettingAboutActivity;
import cn.cyrorio.android.activity.SettingNotificationActivity;
import cn.cyrorio.android.activity.SettingsActivity;
import cn.cyrorio.android.activity.WelcomeActivity;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.ShareMenuWindow;

import com.umeng.message.PushAgent;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * Settings (rows, cache, notifications, about, feedback) and chat through the IM stand-in.
 */
public class SettingsChatTest extends AppTestBase {

	private static SettingsActivity openSettings() {
		loginTestUser();
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Builds the screen started last, resolving an implicit (rong://) Intent through the manifest. */
	private static Activity openNext(Activity from) {
		// Removes the intent from the queue, so each call follows exactly one start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		if (next.getComponent() == null) {
			ResolveInfo info = from.getPackageManager().resolveActivity(next, 0);
			assertNotNull("nothing handles " + next.getData(), info);
			next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			// asSubclass throws ClassCastException if the resolved name is not an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.center_title_textview)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.setting_notification_btn).performClick();
		assertEquals(SettingNotificationActivity.class, openNext(settings).getClass());
		settings.findViewById(R.id.setting_about_btn).performClick();
		assertEquals(SettingAboutActivity.class, openNext(settings).getClass());
		settings.findViewById(R.id.setting_share_btn).performClick();
		// Share opens a popup rather than a screen, so the latest popup is read from the
		// application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu instanceof ShareMenuWindow && menu.isShowing());
		settings.findViewById(R.id.left_btn_layout).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void changePasswordFromSettingsReturnsWithItsToast() {
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.setting_change_passwd_btn).performClick();
		// Peeking leaves the intent queued for openNext; it is kept so the result can be routed
		// back to settings later.
		Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
		ForgetPasswordActivity reset = (ForgetPasswordActivity) openNext(settings);
		// The back label shows the settings text, so the reset screen knows it was opened from
		// settings.
		assertEquals(settings.getString(R.string.cyrorio_setting), text(reset, R.id.left_btn_title_textview));
		String phone = server().testAccount();
		((EditText) reset.findViewById(R.id.phone_edittext)).setText(phone);
		reset.findViewById(R.id.send_code_btn).performClick();
		// The test server records the code it sent, which the test reads in place of an SMS.
		waitFor(() -> server().lastSmsCode(phone) != null);
		((EditText) reset.findViewById(R.id.code_edittext)).setText(server().lastSmsCode(phone));
		// The same password again, so other tests still log in with it.
		((EditText) reset.findViewById(R.id.psw_edittext)).setText(server().testPassword());
		reset.findViewById(R.id.reset_psw_btn).performClick();
		waitFor(reset::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		// Passes the reset screen's result code to settings' onActivityResult with no data;
		// settings then shows the toast.
		shadowOf(settings).receiveResult(started, shadowOf(reset).getResultCode(), null);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wipeCacheShowsSizeThenClears() throws Exception {
		loginTestUser();
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 300 * 1024 = 307200 bytes, so the shown size is expected to begin with 3 after the
			// bracket; the assertion message carries the actual text.
			out.write(new byte[300 * 1024]);
		}
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(text(settings, R.id.setting_cache_size_textview), text(settings, R.id.setting_cache_size_textview).startsWith("(3"));
		settings.findViewById(R.id.setting_wipe_cache_btn).performClick();
		assertFalse(cached.exists());
		// After wiping, the label shows the formatted size of 0 in brackets.
		assertEquals("(" + FileUtils.formatFileSize(0) + ")", text(settings, R.id.setting_cache_size_textview));
		assertEquals("已成功清除缓存", ShadowToast.getTextOfLatestToast());
	}

	private static Switch pushSwitch() {
		SettingNotificationActivity screen = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.noti_base);
		// The push row is found by position, third from the end; the title check below fails if
		// the layout moves it.
		View push = rows.getChildAt(rows.getChildCount() - 3);
		assertEquals("开启推送", ((TextView) push.findViewById(R.id.setting_item_title_textview)).getText().toString());
		return (Switch) push.findViewById(R.id.setting_switch);
	}

	@Test
	public void notificationsOffAndOnAreKept() {
		loginTestUser();
		PushAgent push = PushAgent.getInstance(CyroRio.getInstance());
		// Puts the agent in a known state before the screen reads it.
		push.enable();
		Switch toggle = pushSwitch();
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertFalse(push.isEnabled());
		toggle = pushSwitch();
		assertFalse(toggle.isChecked());
		push.enable();
		// Creating the welcome screen applies the stored off choice again, which turns the agent
		// off even after enable().
		Robolectric.buildActivity(WelcomeActivity.class).create();
		assertFalse(push.isEnabled());
		// Clicks the switch of the earlier screen to turn push back on; a fresh screen must then
		// show it checked.
		toggle.performClick();
		assertTrue(push.isEnabled());
		assertTrue(pushSwitch().isChecked());
	}

	@Test
	public void aboutShowsVersionAndUpdateAnswer() throws Exception {
		loginTestUser();
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// The label is the package's versionName with a leading v.
		assertEquals("v" + version, text(about, R.id.version_textview));
		assertNotNull(((ImageView) about.findViewById(R.id.icon_imageview)).getDrawable());
		about.findViewById(R.id.chech_version_btn).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackOpensChatWithCustomService() {
		SettingsActivity settings = openSettings();
		// Waits until the customer service id is stored, so the feedback chat has a target.
		waitFor(() -> UserPrefs.getCustomServiceId(settings) != 0);
		settings.findViewById(R.id.setting_feedback_btn).performClick();
		Activity chat = openNext(settings);
		assertEquals(ConversationActivity.class, chat.getClass());
		// The chat title arrives later from the server, hence waitFor.
		waitFor(() -> "校园小助手".equals(title(chat)));
	}

	@Test
	public void chatOpensFromProfileWithTheUsersName() {
		loginTestUser();
		UserBase other = new UserBase();
		// The profile loads this user from the server and shows the name as its title; the chat
		// opened from it must carry the same title.
		other.setId(3);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class);
		intent.putExtra("PERSON_CENTER_USER", other);
		PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
		waitFor(() -> "小林".equals(title(profile)));
		profile.findViewById(R.id.start_chat_btn).performClick();
		Activity chat = openNext(profile);
		assertEquals(ConversationActivity.class, chat.getClass());
		assertEquals("小林", title(chat));
	}

	@Test
	public void chatWithUserNotOnDeviceTakesTitleFromServerAndCachesUser() {
		loginTestUser();
		// As an IM notification opens it, for a sender this device has not seen.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://cn.cyrorio.android/conversation/private?targetId=4&push=true"));
		// setClass makes the intent explicit while keeping the URI with targetId and push.
		intent.setClass(RuntimeEnvironment.getApplication(), ConversationActivity.class);
		// The user must be missing locally, so the title can only come from the server; afterwards
		// the DAO holds that user.
		assertNull(CyroRio.getInstance().getUserDao().getUser(4));
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
		waitFor(() -> "阿杰".equals(title(chat)));
		assertEquals("阿杰", CyroRio.getInstance().getUserDao().getUser(4).getNickName());
	}

	@Test
	public void conversationListShowsItsFragment() {
		// Nothing in the app starts this screen; it is declared in the manifest.
		loginTestUser();
		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		// The fragment container must hold the IM conversation list fragment.
		assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof ConversationListFragment);
		list.findViewById(R.id.left_btn_layout).performClick();
		assertTrue(list.isFinishing());
	}

	private static ChatPhotoActivity openPhoto(Uri uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatPhotoActivity.class);
		intent.putExtra("CHAT_PHOTO_URI", uri);
		return Robolectric.buildActivity(ChatPhotoActivity.class, intent).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved file, which needs real image decoding
	public void chatPhotoIsShownAndSaved() throws Exception {
		loginTestUser();
		// External storage is marked mounted so saving is attempted at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chatphoto");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x8 PNG is enough for real decoding in native graphics mode.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ChatPhotoActivity screen = openPhoto(Uri.fromFile(photo));
		// The fragment's view holds the ImageView as its first child.
		ViewGroup shown = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.chat_photo_fragment).getView();
		assertNotNull(((ImageView) shown.getChildAt(0)).getDrawable());
		screen.findViewById(R.id.show_menu_btn).performClick();
		// The photo is saved as its file name plus .jpg in the app's photo directory.
		assertTrue(new File(FileUtils.getAppDirectory(screen, "/photo"), "chatphoto.jpg").exists());
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		// saved again: the file already there is confirmed, and nothing else is shown
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.show_menu_btn).performClick();
		assertEquals("文件保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// the photo folder cannot be written (a file stands in its place): only the failure is shown
		File dir = new File(FileUtils.getAppDirectory(screen, "/photo"));
		new File(dir, "chatphoto.jpg").delete();
		// The directory can only be deleted once empty, hence the delete above; a plain file then
		// takes its name, so writing into it fails.
		assertTrue(dir.delete() && dir.createNewFile());
		screen.findViewById(R.id.show_menu_btn).performClick();
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatPhotoThatCannotBeLoadedIsNotSaved() {
		loginTestUser();
		// The loopback URL cannot be loaded, which shows the download failure toast.
		ChatPhotoActivity screen = openPhoto(Uri.parse("http://127.0.0.1/none.jpg"));
		assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.show_menu_btn).performClick();
		// A count of 1 means the failure toast was the only one, so tapping save showed nothing
		// more.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
