/*
 * Exercises the document screens against the replacement server: paged listing, search, download
 * and opening, collecting, sharing, and the local DAO that remembers downloaded paths. The static
 * helpers work the views the way a user would: they find rows through the pull-to-refresh list's
 * wrapped adapter, tap a row's menu button and read the popup the application shadow recorded
 * last. Network answers arrive only while waitFor runs the looper, so every step that needs the
 * server is followed by a waitFor on its visible effect. The server keeps state for the whole run,
 * so several tests read the current collection first instead of assuming it is empty.
 */
package cn.cyrorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.activity.DocumentActivity;
import cn.cyrorio.android.activity.DocumentCollectActivity;
import cn.cyrorio.android.activity.SearchDocumentActivity;
import cn.cyrorio.android.adapter.DocumentAdapter;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.Document;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.DocumentDao;
import cn.cyrorio.android.util.FileUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;

public class DocumentTest extends AppTestBase {

	@Before
	public void login() {
		// A device with its storage mounted (Robolectric's external storage is a temp folder).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loginTestUser();
	}

	/** The document screen as the function tab's button opens it. */
	static ActivityController<DocumentActivity> openDocuments() {
		// Built with an intent from the application context; setup() runs through resume, which
		// starts the first page load.
		ActivityController<DocumentActivity> c = Robolectric.buildActivity(DocumentActivity.class,
				new Intent(CyroRio.getInstance(), DocumentActivity.class)).setup();
		// A non-zero count means the first page has reached the adapter.
		waitFor(() -> adapterOf(c.get()).getCount() > 0);
		return c;
	}

	static PullToRefreshListView listOf(Activity a) {
		return a.findViewById(R.id.pull_to_refresh_listview);
	}

	static DocumentAdapter adapterOf(Activity a) {
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
		// added, so the app's own adapter is the wrapped one.
		return (DocumentAdapter) ((HeaderViewListAdapter) listOf(a).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	static List<Document> docs(Activity a) {
		List<Document> l = adapterOf(a).getItems();
		// Before the first answer the adapter has no list; returning an empty one lets size checks
		// inside waitFor run without a NullPointerException.
		return l == null ? new ArrayList<>() : l;
	}

	@SuppressWarnings("unchecked")
	static void pullUp(Activity a) throws Exception {
		// The listener field is private in the pull-to-refresh library; calling its pull-up
		// handler directly loads the next page without simulating a drag, and the cast requires
		// the screen to have registered the two-way listener.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(listOf(a))).onPullUpToRefresh(listOf(a));
	}

	/** Taps the menu button of the row showing the document, returns the menu shown. */
	static View menuOf(Activity a, Document d) {
		// The row is found with equals on Document; a Document taken from docs(a) is found at its
		// own position.
		int i = docs(a).indexOf(d);
		// A null convertView makes the adapter inflate and bind a fresh row, so the menu reflects
		// the document's current fields.
		View row = adapterOf(a).getView(i, null, listOf(a).getRefreshableView());
		row.findViewById(R.id.document_menu_btn).performClick();
		// Popups are recorded on the application's shadow, so the latest one is this menu only
		// because the click just opened it.
		return shadowOf(CyroRio.getInstance()).getLatestPopupWindow().getContentView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void search(Activity a, String keyword) {
		EditText edit = a.findViewById(R.id.search_edittext);
		// Robolectric's activity answers getCurrentFocus only with the view it is handed.
		shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
		edit.setText(keyword);
		a.findViewById(R.id.search_btn).performClick();
	}

	/** Downloads the document through its menu and the confirm dialog. */
	static void download(Activity a, Document d) {
		menuOf(a, d).findViewById(R.id.document_download_open_btn).performClick();
		PopupWindow dialog = shadowOf(CyroRio.getInstance()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.popup_doalog_positive_btn).performClick();
		// The success toast contains the document title; polling for it waits until the download
		// reports success.
		waitFor(() -> (d.getTitle() + " 下载成功").equals(ShadowToast.getTextOfLatestToast()));
	}

	static List<Document> collection() {
		List<Document> out = new ArrayList<>();
		boolean[] done = new boolean[1];
		// Fetches the current collection straight from the service, separate from any screen, and
		// blocks until the answer arrives.
		CyroRio.getInstance().getDocumentService().getExamCollection((job, r) -> {
			out.addAll(((DocumentListResult) r).getResult());
			done[0] = true;
		}, null, 0, 100);
		waitFor(() -> done[0]);
		return out;
	}

	static Document find(List<Document> l, int id) {
		for (Document d : l) {
			if (d.getId() == id) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Turning the list into a set lets tests compare membership, and comparing its size with the
	 * list's size finds duplicate rows.
	 */
	static Set<Integer> ids(List<Document> l) {
		Set<Integer> s = new HashSet<>();
		for (Document d : l) {
			s.add(d.getId());
		}
		return s;
	}

	@Test
	public void listsDocumentsPageByPage() throws Exception {
		Activity a = openDocuments().get();
		// The first page holds ten documents.
		waitFor(() -> docs(a).size() == 10);
		// BOTH offers pull-down refresh and pull-up loading while more pages may follow.
		assertEquals(PullToRefreshBase.Mode.BOTH, listOf(a).getMode());
		View row = adapterOf(a).getView(0, null, listOf(a).getRefreshableView());
		assertEquals(docs(a).get(0).getTitle(), text(row, R.id.document_title));

		pullUp(a);
		waitFor(() -> docs(a).size() > 10);
		// Equal sizes mean the added page repeated no document that was already shown.
		assertEquals(docs(a).size(), ids(docs(a)).size());
		// After the second page the list offers only pull-down refresh, so no further page is
		// expected from this data.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, listOf(a).getMode());
	}

	@Test
	public void searchShowsHitsOrTheEmptyHint() {
		// A phone's window is in touch mode, where only the layout's own request gives focus.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Activity list = openDocuments().get();
		// right_btn_left opens the search screen, and startNext builds it from the recorded start.
		list.findViewById(R.id.right_btn_left).performClick();
		SearchDocumentActivity a = startNext(list);
		// The search field must have focus when the screen opens, which in touch mode comes only
		// from the layout's own request.
		assertTrue(a.findViewById(R.id.search_edittext).isFocused());
		TextView hint = a.findViewById(R.id.search_not_found_textview);

		search(a, "线性代数");
		waitFor(() -> docs(a).size() > 0);
		for (Document d : docs(a)) {
			// A hit may match in the title or in attribute2; the concatenated text covers both,
			// and the assert message shows the text that failed.
			assertTrue(d.getTitle() + d.getAttribute2(), (d.getTitle() + d.getAttribute2()).contains("线性代数"));
		}
		assertEquals(View.GONE, hint.getVisibility());

		search(a, "没有这种资料");
		// A keyword with no match must empty the list and show the not-found hint.
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(0, docs(a).size());
	}

	@Test
	public void downloadSavesTheFileAndKeepsItAfterReopening() throws Exception {
		ActivityController<DocumentActivity> c = openDocuments();
		Document d = docs(c.get()).get(0);
		download(c.get(), d);

		// localUrl is set on the same Document object the list holds, so the download updated it
		// in place.
		File file = new File(d.getLocalUrl());
		assertTrue(file.getPath(), file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// The file name is percent-encoded before the URL is opened, because a raw URL cannot
		// carry some of its characters; the server's bytes must equal the saved file's bytes.
		try (InputStream in = new URL(d.getFileUrl().replace(file.getName(), Uri.encode(file.getName()))).openStream()) {
			assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(file.toPath())));
		}

		// The first screen is destroyed and a new one opened, so the path must come back from
		// stored state, not from the old objects.
		c.pause().stop().destroy();
		Activity again = openDocuments().get();
		// Waiting for the refresh to end makes sure the rows come from the new load before
		// localUrl is read.
		waitFor(() -> !listOf(again).isRefreshing());
		Document same = find(docs(again), d.getId());
		assertEquals(d.getLocalUrl(), same.getLocalUrl());
		// 查看 is the open label, which replaces the download label once a local file is recorded.
		assertEquals("查看", text(menuOf(again, same), R.id.document_download_open_textview));
	}

	@Test
	public void opensTheDownloadedFileByItsMimeType() {
		Activity a = openDocuments().get();
		// The expected text/plain type below holds for the document at list position 1.
		Document d = docs(a).get(1);
		download(a, d);

		menuOf(a, d).findViewById(R.id.document_download_open_btn).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(d.getLocalUrl())), view.getData());
		assertEquals("text/plain", view.getType());

		// A file removed since then: the row goes back to "download".
		new File(d.getLocalUrl()).delete();
		menuOf(a, d).findViewById(R.id.document_download_open_btn).performClick();
		// Opening a missing file shows this toast and also clears the stored path in the DAO,
		// which the next two checks confirm.
		assertEquals("文件不存在，请重新下载", ShadowToast.getTextOfLatestToast());
		assertNull(CyroRio.getInstance().getDocumentDao().getLocalUrl(d.getId()));
		assertEquals("下载", text(menuOf(a, d), R.id.document_download_open_textview));
	}

	@Test
	public void collectsAndUncollects() {
		Activity a = openDocuments().get();
		Set<Integer> before = ids(collection());
		Document d = null;
		for (Document x : docs(a)) {
			// Takes the first listed document that is not yet collected, because earlier tests may
			// have collected some on the shared server.
			if (!before.contains(x.getId())) {
				d = x;
				break;
			}
		}
		assertEquals("0", d.getCollectStatus());
		View menu = menuOf(a, d);
		assertEquals("收藏", text(menu, R.id.document_collect_textview));
		menu.findViewById(R.id.document_collect_btn).performClick();
		final int id = d.getId();
		// Each poll fetches the whole collection again, until the server reflects the click.
		waitFor(() -> ids(collection()).contains(id));

		menu = menuOf(a, d);
		assertEquals("取消收藏", text(menu, R.id.document_collect_textview));
		menu.findViewById(R.id.document_collect_btn).performClick();
		waitFor(() -> !ids(collection()).contains(id));
		// The same Document object is back at "0", so uncollecting updates the row's data in
		// place.
		assertEquals("0", d.getCollectStatus());
	}

	@Test
	public void collectionListsCollectedDocumentsAndSearchesThem() {
		Activity list = openDocuments().get();
		// right_btn_center opens the collection screen.
		list.findViewById(R.id.right_btn_center).performClick();
		DocumentCollectActivity a = startNext(list);
		Set<Integer> expected = ids(collection());
		// The screen's rows are compared with a separate fetch, so the screen must show exactly
		// the server's collection.
		waitFor(() -> ids(docs(a)).equals(expected));
		for (Document d : docs(a)) {
			assertEquals("1", d.getCollectStatus());
		}

		Document first = docs(a).get(0);
		// Searching for the first document's attribute2 guarantees at least one hit.
		search(a, first.getAttribute2());
		// The identity check waits until the rows are new objects from the search answer, not the
		// ones loaded before it.
		waitFor(() -> docs(a).size() > 0 && docs(a).get(0) != first);
		for (Document d : docs(a)) {
			assertTrue(expected.contains(d.getId()));
			assertTrue((d.getTitle() + d.getAttribute2()).contains(first.getAttribute2()));
		}

		TextView hint = a.findViewById(R.id.search_not_found_textview);
		search(a, "没有这种资料");
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(0, docs(a).size());
	}

	@Test
	public void collectionPagesAppendAndANewSearchReplacesThem() throws Exception {
		// A separate account keeps this test's collection apart from the test user's collection,
		// which other tests change on the shared server.
		loginAs("13800000008", "pass0008");
		Activity list = openDocuments().get();
		pullUp(list);
		waitFor(() -> docs(list).size() > 10);
		Set<Integer> mine = ids(collection());
		for (Document d : docs(list)) {
			// Collects listed documents until the account holds eleven, one more than a page of
			// ten; add returns false for ids already collected, so those are not collected again.
			if (mine.size() < 11 && mine.add(d.getId())) {
				CyroRio.getInstance().getDocumentService().collectExam(null, d.getId());
			}
		}
		// collectExam was called without a callback, so completion can be seen only by polling the
		// collection size.
		waitFor(() -> ids(collection()).size() == mine.size());

		list.findViewById(R.id.right_btn_center).performClick();
		DocumentCollectActivity a = startNext(list);
		waitFor(() -> docs(a).size() == 10);
		// On the collection screen, PULL_FROM_END offers only loading the next page.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, listOf(a).getMode());
		pullUp(a);
		waitFor(() -> docs(a).size() > 10);
		// The two pages together must show exactly the collected set.
		assertEquals(mine, ids(docs(a)));

		search(a, "试卷");
		// Fewer rows than collected documents shows the search replaced the added pages instead of
		// appending to them.
		waitFor(() -> docs(a).size() < mine.size());
		for (Document d : docs(a)) {
			assertTrue(d.getTitle(), d.getTitle().contains("试卷"));
		}
	}

	@Test
	public void sharesTitleTextAndPage() {
		Activity a = openDocuments().get();
		Document d = docs(a).get(0);
		menuOf(a, d).findViewById(R.id.document_share_btn).performClick();
		GridView grid = shadowOf(CyroRio.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.share_gridview);
		// Clicking position 2 of the share grid must set the share content to the title,
		// attribute2, attribute3 and the page URL, joined by newlines.
		grid.performItemClick(null, 2, 2);
		assertEquals(d.getTitle() + "\n" + d.getAttribute2() + "\n" + d.getAttribute3() + "\n" + d.getHtmlUrl(),
				UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().getShareContent());
		// The page URL must lie on the replacement server, so sharing follows the base URL the app
		// was pointed at.
		assertTrue(d.getHtmlUrl().startsWith(server().baseUrl()));
	}

	@Test
	public void uploadButtonPointsToTheWebsite() {
		Activity a = openDocuments().get();
		// right_btn_right opens a popup rather than a new activity, and the popup is identified by
		// its title text.
		a.findViewById(R.id.right_btn_right).performClick();
		View window = shadowOf(CyroRio.getInstance()).getLatestPopupWindow().getContentView();
		assertEquals("分享资料", text(window, R.id.scan_title_textview));
	}

	@Test
	public void daoGivesTheStoredLocalPathToARefreshedDocument() {
		// Works on the DAO alone, without screens or server, with an id that is saved here first.
		DocumentDao dao = CyroRio.getInstance().getDocumentDao();
		Document d = new Document();
		d.setId(7001);
		d.setCollectStatus("0");
		dao.saveDocuments(Arrays.asList(d));
		assertTrue(dao.hasDocument(7001));
		assertNull(dao.getLocalUrl(7001));

		dao.updateLocalUrl(7001, "/sd/CyroRio/exam_file/a.pdf");
		Document fresh = new Document();
		fresh.setId(7001);
		fresh.setCollectStatus("1");
		// Saving a new object for document 7001 must copy the stored local path into that object,
		// so a refreshed list still knows the downloaded file.
		dao.saveDocuments(Arrays.asList(fresh));
		assertEquals("/sd/CyroRio/exam_file/a.pdf", fresh.getLocalUrl());
		// 7002 was never saved, so it is not found.
		assertFalse(dao.hasDocument(7002));
	}

	@Test
	public void menuOffersDownloadOrOpenAndCollectOrUncollectByState() {
		Activity a = openDocuments().get();
		Document d = docs(a).get(0);
		// Fields are set directly on the adapter's Document and a new row is built, so the labels
		// depend only on those fields, with no server round trip.
		d.setLocalUrl(null);
		d.setCollectStatus("0");
		View menu = menuOf(a, d);
		assertEquals("下载", text(menu, R.id.document_download_open_textview));
		assertEquals("收藏", text(menu, R.id.document_collect_textview));
		d.setLocalUrl("/sd/a.pdf");
		d.setCollectStatus("1");
		menu = menuOf(a, d);
		assertEquals("查看", text(menu, R.id.document_download_open_textview));
		assertEquals("取消收藏", text(menu, R.id.document_collect_textview));
	}

	@Test
	public void collectingAndCountingADownloadAnswerTheCaller() {
		int id = docs(openDocuments().get()).get(2).getId();
		List<String> codes = new ArrayList<>();
		ResultCallback cb = (job, r) -> codes.add(((BaseResult) r).getCode());
		// Each of the three calls must answer the callback it was given; both collect calls on the
		// same id answer OK.
		CyroRio.getInstance().getDocumentService().collectExam(cb, id);
		CyroRio.getInstance().getDocumentService().collectExam(cb, id);
		CyroRio.getInstance().getDocumentService().uploadExamDownloadCount(cb, id);
		waitFor(() -> codes.size() == 3);
		assertEquals(Arrays.asList("OK", "OK", "OK"), codes);
	}

	@Test
	public void mimeTypeComesFromTheLowerCasedExtension() {
		// An upper-case extension still maps to a type, and an unknown extension gives null.
		assertEquals("application/pdf", FileUtils.getMimeType("/x/Report.PDF"));
		assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", FileUtils.getMimeType("/x/a.docx"));
		assertNull(FileUtils.getMimeType("/x/a.xyz"));
	}
}
