/*
 * Shows one hot spot's HTML page in a WebView, with like, comment and share buttons below it.
 * onCreate requires a Serializable HotSpot with a nonzero id under "HOTSPOT_DETAILS" and clears
 * its face URL. Each onResume, while pendingUrlLoad is set, applies cached content (or the
 * intent's own object) through updateFromSpot and then requests fresh content. updateFromSpot
 * merges a received HotSpot into the held one, refreshes the counts and like state, and loads the
 * page once with a session cookie. onPause caches the merged hot spot under "1.1/getNewsContent"
 * and its id, onStop cancels requests, and onDestroy clears all cookies and destroys the WebView.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.HotSpot;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ImageDisplayUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.ShareMenuWindow;

import java.util.HashMap;
import java.util.Map;

public class HotSpotDetailsActivity extends MyFragmentActivity {

    private CustomToolBar toolBar;

    private RelativeLayout webViewLayout;
    WebView webView;
    ProgressBar progressBar;

    LinearLayout likeButton;
    ImageView likeIcon;
    TextView  likeCountView;

    LinearLayout commentButton;
    private TextView commentCountView;

    LinearLayout shareButton;

    LinearLayout errorPageLayout;

    HotSpot hotSpot;

    private ShareMenuWindow shareMenu;

    /**
     * Stays true until updateFromSpot first loads a URL; while it is true, every onResume reads
     * the cache and requests the content again.
     */
    boolean pendingUrlLoad = true;

    /**
     * Shared by content requests and like requests, so both kinds of response arrive at one
     * handler.
     */
    private ResultCallback contentCallback = new HotSpotDetailsResultCallback(this);
    private View.OnClickListener clickListener = new HotSpotDetailsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotSpot = (HotSpot) getIntent().getSerializableExtra("HOTSPOT_DETAILS");
        if (hotSpot == null || hotSpot.getId() == 0) {
            finish();
            return;
        }

        // reset face url
        hotSpot.setFaceUrl(null);

        setContentView(R.layout.hotspot_details_activity);

        initToolBar();
        initViews();
    }

    private void initToolBar() {

        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_hotspot_details);
        toolBar.setLeftBtnVisible(true);
        toolBar.setOnLeftBtnClickListener(new HotSpotDetailsToolBarListener(this));
    }

    private void initViews() {

        webViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);

        webView = (WebView) findViewById(R.id.hotspot_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progerss_bar);

        likeButton = (LinearLayout) findViewById(R.id.hotspot_like_btn);
        likeIcon = (ImageView) findViewById(R.id.hotspot_like_imageview);
        likeCountView = (TextView) findViewById(R.id.hotspot_like_textview);

        commentButton = (LinearLayout) findViewById(R.id.hotspot_comment_btn);
        commentCountView = (TextView) findViewById(R.id.hotspot_comment_textview);

        shareButton = (LinearLayout) findViewById(R.id.hotspot_share_btn);

        errorPageLayout = (LinearLayout) findViewById(R.id.errer_page_layout);
        TextView reloadButton = (TextView) findViewById(R.id.error_reload_textview);

        // click listener
        likeButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        reloadButton.setOnClickListener(clickListener);

        // init progress bar
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // init web view
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first resume and on any later resume before a page URL has arrived, so the
        // cache and the server are asked again each time.
        if (pendingUrlLoad) {
            loadContent();
        }

        ToastHelper.show("page_news_content");
    }

    private void initWebView() {

        webView.setOnLongClickListener(new HotSpotDetailsLongClickListener(this));

        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);

        // set cache mode and storage
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String cacheDir = FileUtils.getWebViewCachePath(this);
        webView.getSettings().setDatabasePath(cacheDir);
        webView.getSettings().setAppCachePath(cacheDir);
        // Caps the application cache at 5 * 1024 * 1024 = 5,242,880 bytes.
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(new HotSpotDetailsChromeClient(this));
        webView.setWebViewClient(new HotSpotDetailsWebViewClient(this));
    }

    @SuppressWarnings("deprecation")
    void updateFromSpot(HotSpot hotSpot) {

        String faceUrl = hotSpot.getFaceUrl();
        if (faceUrl != null) {
            LogUtils.logInfo("CyroRio", "faceUrl = " + faceUrl);
            this.hotSpot.setFaceUrl(faceUrl);
        }

        if (hotSpot.getTitle() != null) {
            this.hotSpot.setTitle(hotSpot.getTitle());
        }

        UserBase user = hotSpot.getUser();
        if (user != null) {
            this.hotSpot.setUser(user);
        }

        String createType = hotSpot.getCreateType();
        if (createType != null) {
            this.hotSpot.setCreateType(createType);
        }

        if (hotSpot.getReleaseTime() != null) {
            this.hotSpot.setReleaseTime(hotSpot.getReleaseTime());
        }

        if (hotSpot.getSource() != null) {
            this.hotSpot.setSource(hotSpot.getSource());
        }

        String url = hotSpot.getHtmlUrl();
        if (url != null) {
            LogUtils.logInfo("CyroRio", "html url = " + url);
            // The stored URL stays unchanged; only the loaded copy gets the extra parameter, so
            // sharing uses the plain URL.
            this.hotSpot.setHtmlUrl(url);

            if (pendingUrlLoad) {
                // The parameter starts with "&", so it is added after an existing query:
                // "...?id=7" becomes "...?id=7&from=app".
                url += "&from=app";
                // The cookie is set before loadUrl so the first page request already carries the
                // session id.
                syncCookies(url);
                webView.loadUrl(url);
                // Cleared only after a load, so later updates (for example after a like) refresh
                // the counts without reloading the page.
                pendingUrlLoad = false;
            }
        }

        this.hotSpot.setCommentCount(hotSpot.getCommentCount());
        commentCountView.setText(String.valueOf(hotSpot.getCommentCount()));

        likeCountView.setText(hotSpot.getLikeCount() + "");
        this.hotSpot.setLikeCount(hotSpot.getLikeCount());

        this.hotSpot.setLikeStatus(hotSpot.getLikeStatus());
        // Status 1 means liked (filled icon, blue count); any other value shows the unliked look.
        if (hotSpot.getLikeStatus() == 1) {
            likeIcon.setBackgroundResource(R.drawable.like_on);
            likeCountView.setTextColor(getResources().getColor(R.color.theme_blue));
        } else {
            likeIcon.setBackgroundResource(R.drawable.like_off);
            likeCountView.setTextColor(getResources().getColor(R.color.tab_grey));
        }

        this.hotSpot.setClickCount(hotSpot.getClickCount());

        String content = hotSpot.getContent();
        if (content != null) {
            // Empty paragraphs are removed before storing, which also shortens the share
            // description built from this content.
            content = content.replace("<p></p>", "");
            this.hotSpot.setContent(content);
        }

    }

    final void requestContent() {
        CyroRio.getInstance().getNewsService().getNewsContent(contentCallback, hotSpot.getId());
    }

    final void sendLike() {
        CyroRio.getInstance().getNewsService().clickLikeNews(contentCallback,
                hotSpot.getId(), hotSpot.getUserId(), hotSpot.getUserName());
    }

    /**
     * Shares only when the URL, description and photo are all non-null; otherwise the tap does
     * nothing. The menu is built once and reused, so a title or description that changes later
     * does not reach it.
     */
    final void showShareMenu() {

        // show share menu
        String url = hotSpot.getHtmlUrl();
        LogUtils.logDebug("CyroRio", "html url = " + url);

        String desc = null;
        if (hotSpot.getContent() != null) {
            // Html.fromHtml turns the HTML content into plain text, with ImgTagHandler given the
            // unknown tags it meets, so the description has no markup.
            desc = Html.fromHtml(hotSpot.getContent(), null, new ImgTagHandler(this)).toString();
            // Longer text is cut to its first 50 characters and then trimmed; a 120-character text
            // gives characters 0 to 49, minus any surrounding spaces.
            if (desc.length() > 50) {
                desc = desc.substring(0, 50).trim();
            }
        }

        String photo = null;
        if (hotSpot.getFaceUrl() != null) {

            String photoUrl = hotSpot.getFaceUrl();

            String size = "320_320_PX_";
            // Removes the "320_320_PX_" size marker from the URL before the thumbnail URL is built
            // from it.
            photoUrl = photoUrl.replace(size, "");
            photo = ImageDisplayUtils.getThumbnailUrl(photoUrl, 0, 0);
        }

        LogUtils.logDebug("CyroRio", "html description = " + desc);
        LogUtils.logDebug("CyroRio", "html photo = " + photo);

        if (url != null && desc != null && photo != null) {

            if (shareMenu == null) {
                shareMenu = new ShareMenuWindow(this, hotSpot.getTitle(), desc, url, photo);
            }
            shareMenu.showWithAnimation(toolBar, true);
        }
    }

    private void syncCookies(String url) {

        // createInstance must come before CookieSyncManager.getInstance(); sync then writes the
        // cookie to storage before the page load.
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie holds the stored session id under the name JSESSIONID for the page's URL.
        cookieManager.setCookie(url, "JSESSIONID=" + UserPrefs.getSessionId(this));

        CookieSyncManager.getInstance().sync();
    }

    private void clearCookies() {

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie the app's WebViews hold, not only the session cookie set in
        // syncCookies.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Shows cached content right away, or the intent's own object when nothing is cached, and then
     * asks the server for fresh content.
     */
    private void loadContent() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", hotSpot.getId());

        HotSpotContentResult result = (HotSpotContentResult) FileUtils.readCache(
                this, "1.1/getNewsContent", params, HotSpotContentResult.class);
        if (result != null) {
            updateFromSpot(result.getResult());
        } else {
            updateFromSpot(hotSpot);
        }

        requestContent();
    }

    private void saveContent() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", hotSpot.getId());

        HotSpotContentResult result = new HotSpotContentResult();
        result.setResult(hotSpot);

        // Uses the same key as loadContent, so the merged hot spot, including the counts and URL,
        // is what the next visit shows first.
        FileUtils.writeCache(this, "1.1/getNewsContent", params, result);
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the WebView's own history and leaves the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveContent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CyroRio.getInstance().cancelRequests("TASK_GET_PHOTO");
        CyroRio.getInstance().cancelRequests("1.1/getNewsContent");
    }

    @Override
    protected void onDestroy() {
        // Runs even when onCreate finished early, since it only needs this context and not any
        // view.
        clearCookies();

        // The WebView is detached from its parent before being destroyed; it is null when
        // onCreate finished before inflating views.
        if (webView != null) {
            webViewLayout.removeAllViews();
            webView.destroy();
        }

        progressBar = null;

        super.onDestroy();
    }

}
