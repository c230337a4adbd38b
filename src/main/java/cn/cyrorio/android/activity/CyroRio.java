/*
 * Application subclass that serves as the app-wide registry. onCreate stores the running instance
 * in a static field, builds the memory image cache and the database helper, and sets up analytics
 * options, the instant-messaging SDK and crash reporting. Other code reaches shared objects
 * through getInstance() and lazily built getters for services, DAOs, the Volley request queue and
 * the image loader; each getter builds its object on its first call and returns that same object
 * afterwards. HTTP requests go through addRequest with a tag, so activities can cancel them by tag
 * in onStop. Login and the IM connection share one callback object and the values stored in
 * UserPrefs.
 */
package cn.cyrorio.android.activity;

import android.app.Application;
import android.text.TextUtils;

import cn.cyrorio.android.api.AccountService;
import cn.cyrorio.android.api.ExamService;
import cn.cyrorio.android.api.HotSpotService;
import cn.cyrorio.android.api.LiveInfoService;
import cn.cyrorio.android.api.UserService;
import cn.cyrorio.android.api.impl.AccountServiceImpl;
import cn.cyrorio.android.api.impl.ExamServiceImpl;
import cn.cyrorio.android.api.impl.HotSpotServiceImpl;
import cn.cyrorio.android.api.impl.LiveInfoServiceImpl;
import cn.cyrorio.android.api.impl.UserServiceImpl;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.LoginTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.DBHelper;
import cn.cyrorio.android.util.DocumentDao;
import cn.cyrorio.android.util.ImageCache;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.RongCloudEvent;
import cn.cyrorio.android.util.UnreadCountUtil;
import cn.cyrorio.android.util.UserDao;
import cn.cyrorio.android.util.UserPrefs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

public class CyroRio extends Application
{
    /**
     * Static, so one queue serves the whole process. It stays null until getRequestQueue first
     * runs, and cancelRequests relies on that to do nothing.
     */
    private static RequestQueue requestQueue; // 网络请求队列
    /**
     * Built in a field initializer, before onCreate runs. The same callback object receives both
     * the result of autoLogin's task and the IM token request from loginWithStoredAccount.
     */
    private ResultCallback loginListener = new CyroRioTaskListener(CyroRio.this); // 登录请求的回调
    private DBHelper dbHelper; // 数据库助手类
    private UserService userService; // 用户相关的服务类
    private HotSpotService newsService; // 新闻相关的服务类
    private ExamService documentService; // 文档相关的服务类
    private LiveInfoService liveInfoService; // 动态相关的服务类
    private AccountService accountService; // 账户相关的服务类
    private ImageCache imageCache; // 图片内存缓存管理类
    private ImageLoader imageLoader; // 图片加载类
    private DocumentDao documentDao;
    private UserDao userDao;
    private UnreadCountUtil unreadCountUtil;
    private LoginTask loginTask; // 登录请求
    /**
     * Assigned in onCreate; until then getInstance returns null.
     */
    static CyroRio instance; // 单例模式

    // 单例模式，返回实例
    public static CyroRio getInstance()
    {
        // Returns whatever onCreate stored, so anything that calls this before
        // Application.onCreate gets null.
        return instance;
    }

    /**
     * APP 的入口函数，所有的初始化工作由此开始
     */
    @Override
    public void onCreate()
    {
        super.onCreate(); // 调用父类初始化函数
        // Stored before any other setup, so getInstance() already works for anything the init
        // calls below reach.
        instance = this; // 保留单例实例
        // Created here as well as lazily in getImageCache, so after startup the getter never
        // builds a second cache.
        imageCache = new ImageCache(); // 初始化图片内存缓存
        // Built only here; getDbHelper has no lazy fallback, so the helper exists only after
        // onCreate.
        dbHelper = new DBHelper(this); // 初始化数据库管理

        initStatistics(); // 初始化统计相关的功能
        initRongIM(); // 初始化融云 IM SDK
        CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID",false);//初始化bugly
    }

    /**
     * 终止 APP 时的调用函数
     */
    @Override
    public void onTerminate()
    {
        // Disconnects from IM before handing control to the framework's own teardown.
        disconnectRongIM(); // 断开与融云 IM 的连接

        super.onTerminate();
    }

    /**
     * 懒加载账户相关的服务类
     *
     * @return 账户相关的服务类
     */
    public AccountService getAccountService()
    {
        // Built on first call and then reused. The other service, DAO and unread-count getters
        // below follow the same pattern.
        if (accountService == null)
        {
            accountService = new AccountServiceImpl();
        }
        return accountService;
    }

    /**
     * 懒加载用户相关的服务类
     *
     * @return 用户相关的服务类
     */
    public UserService getUserService()
    {
        if (userService == null)
        {
            userService = new UserServiceImpl();
        }
        return userService;
    }

    /**
     * 懒加载新闻相关的服务类
     *
     * @return 新闻相关的服务类
     */
    public HotSpotService getNewsService()
    {
        if (newsService == null)
        {
            newsService = new HotSpotServiceImpl();
        }
        return newsService;
    }

    /**
     * 懒加载文档相关的服务类
     *
     * @return 文档相关的服务类
     */
    public ExamService getDocumentService()
    {
        if (documentService == null)
        {
            documentService = new ExamServiceImpl();
        }
        return documentService;
    }

    /**
     * 懒加载动态相关的服务类
     *
     * @return 动态相关的服务类
     */
    public LiveInfoService getLiveInfoService()
    {
        if (liveInfoService == null)
        {
            liveInfoService = new LiveInfoServiceImpl();
        }
        return liveInfoService;
    }

    /**
     * 懒加载网络请求队列，用于异步执行 http 请求
     *
     * @return 网络请求队列
     */
    public RequestQueue getRequestQueue()
    {
        if (requestQueue == null)
        {
            // Volley.newRequestQueue creates the queue and starts it, so requests added afterwards
            // begin running at once.
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    /**
     * 添加一个 http 请求
     *
     * @param request 待执行的请求
     * @param tag     请求的 tag，用于后续的取消请求
     * @param <T>     请求的返回结果类型
     */
    public <T> void addRequest(Request<T> request, String tag)
    {
        // A null or empty tag falls back to "TASK_TAG". For example, addRequest(r, "") tags r as
        // "TASK_TAG", and all such requests can only be cancelled together through
        // cancelRequests("TASK_TAG").
        request.setTag(TextUtils.isEmpty(tag) ? "TASK_TAG" : tag);
        // Goes through the getter, so the first request ever added also creates the queue.
        getRequestQueue().add(request);
    }

    /**
     * 根据 tag 取消请求
     *
     * @param tag 待取消的请求的 tag
     */
    public void cancelRequests(Object tag)
    {
        // If no request was ever added there is nothing to cancel, so the call is skipped instead
        // of creating a queue just to empty it.
        if (requestQueue != null)
        {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 懒加载图片内存缓存
     *
     * @return 图片内存缓存
     */
    public ImageCache getImageCache()
    {
        if (imageCache == null)
        {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    /**
     * 懒加载图片加载类
     *
     * @return 图片加载类
     */
    public ImageLoader getImageLoader()
    {
        if (imageLoader == null)
        {
            // Uses the app request queue and the same memory cache that getImageCache returns.
            imageLoader = new ImageLoader(CyroRio.getInstance().getRequestQueue(), CyroRio.getInstance().getImageCache());
        }
        return imageLoader;
    }

    /**
     * 获取数据库助手类
     *
     * @return 数据库助手类
     */
    public DBHelper getDbHelper()
    {
        // Not lazy: returns null if called before onCreate.
        return dbHelper;
    }

    /**
     * 懒加载 DocumentDao
     *
     * @return DocumentDao 实例
     */
    public DocumentDao getDocumentDao()
    {
        if (documentDao == null)
        {
            documentDao = new DocumentDao();
        }
        return documentDao;
    }

    /**
     * 懒加载 UserDao
     *
     * @return UserDao 实例
     */
    public UserDao getUserDao()
    {
        if (userDao == null)
        {
            userDao = new UserDao();
        }
        return userDao;
    }

    /**
     * 懒加载会话未读数目管理工具类
     *
     * @return 管理会话未读数目的工具
     */
    public UnreadCountUtil getUnreadCountUtil()
    {
        if (unreadCountUtil == null)
        {
            // Receives this Application as its context rather than an activity.
            unreadCountUtil = new UnreadCountUtil(this);
        }
        return unreadCountUtil;
    }

    /**
     * 使用本地保存的账户信息自动登录
     */
    public void autoLogin()
    {
        // A new login starts only when AppUtils.isTaskFinished reports the previous task done; on
        // the first call loginTask is still null. Calls made while a login is running start
        // nothing.
        if (AppUtils.isTaskFinished(loginTask))
        {
            // The request is built from the stored account, password, app id and access token.
            LoginParam param = new LoginParam();
            UserAcc acc = new UserAcc();
            acc.setAccount(UserPrefs.getAccount(this));
            acc.setPasswd(UserPrefs.getPasswd(this));
            param.setUserAcc(acc);

            String appId = UserPrefs.getAppId(this);
            param.setAccessToken(UserPrefs.getAccessToken(this));

            // A new task object is created for each login, and its result goes to the shared
            // loginListener.
            loginTask = new LoginTask(appId, loginListener);
            loginTask.execute(param);
        }
    }

    /**
     * 使用本地保存的用户信息获取即时通讯 token
     */
    public void loginWithStoredAccount()
    {
        // The user id becomes a string by concatenation with "", and the name and head photo are
        // passed as stored. The answer reaches the same loginListener that autoLogin uses.
        CyroRio.getInstance().getUserService().getIMToken(loginListener,
                UserPrefs.getUserId(this) + "",
                UserPrefs.getUserName(this),
                UserPrefs.getHeadPhoto(this));
    }

    /**
     * 初始化统计功能
     */
    private void initStatistics()
    {
        // Analytics traffic is encrypted, and the analytics SDK's own uncaught-exception capture
        // is turned off; crash reporting is set up separately in onCreate.
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * 初始化融云即时通讯 SDK
     */
    private void initRongIM()
    {
        // 如果是在当前进程（应用进程或者推送进程）则初始化即时通讯
        if (getPackageName().equals(AppUtils.getProcessName(this.getApplicationContext()))
                || "io.rong.push".equals(AppUtils.getProcessName(this.getApplicationContext())))
        {
            // Worked case: if the process name equals getPackageName(), both RongIM.init and
            // RongCloudEvent.init run; in "io.rong.push" only RongIM.init runs; in any other
            // process neither runs.
            LogUtils.logInfo("CyroRio", "RongIM init....");

            RongIM.init(this);

            // 如果是应用进程，初始化 RongCloudEvent
            if (getPackageName().equals(AppUtils.getProcessName(this.getApplicationContext())))
            {
                RongCloudEvent.init(this);
            }
        }
    }

    /**
     * 连接即时通讯服务，没有 token 时先获取 token
     */
    public void connectRongIM()
    {
        LogUtils.logInfo("CyroRio", "RongIM.connect");
        String token = UserPrefs.getIMToken(this);
        // A null token means none is stored. loginWithStoredAccount then requests one, and this
        // call itself makes no connection.
        if (token == null)
        {
            loginWithStoredAccount();
        } else
        {
            // The outcome of the connection is handled by CyroRioConnectCallback, which is given
            // this Application.
            RongIM.connect(token, new CyroRioConnectCallback(this));
        }
    }

    /**
     * 断开即时通讯服务
     */
    public void disconnectRongIM()
    {
        if (RongIM.getInstance() != null)
        {
            RongIM.getInstance().disconnect();
        }
    }
}
