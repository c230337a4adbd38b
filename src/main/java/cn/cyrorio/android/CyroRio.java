package cn.cyrorio.android;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.cyrorio.android.api.ApiClient;
import cn.cyrorio.android.api.ApiClientImpl;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.LoginParam;
import cn.cyrorio.android.task.LoginTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AccountPrefs;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.DataCache;
import cn.cyrorio.android.util.DataStore;
import cn.cyrorio.android.util.Logger;
import cn.cyrorio.android.util.ServiceHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;

/**
 * Application subclass that holds the app-wide API client, request queue, caches and unread
 * counters. Other classes reach it through getInstance().
 */
public class CyroRio extends Application{

	/**
	 * Set in onCreate, so getInstance() returns null until the Application has been created.
	 */
	private static CyroRio instance = null;
	private ApiClient apiClient;
	private ServiceHelper serviceHelper;;
	private DataCache dataCache;
	private DataStore dataStore;
	private ImageLoader imageLoader;
	/**
	 * Static, unlike the other fields, so the queue is shared by every CyroRio instance and
	 * created only once.
	 */
	private static RequestQueue requestQueue;  
	LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Unread counters kept in static fields. They start at zero and are refreshed through
	 * refreshUnreadCounts().
	 */
	public static int newsCommentCount = 0;
	public static int liveInfoCommentCount = 0;
	public static int newFriendCount = 0;
	
	private ApiRequest<CountResult> newsCommentRequest;
	private ApiRequest<CountResult> liveInfoCommentRequest;
	private ApiRequest<CountResult> newFriendRequest;
	/**
	 * One callback instance serves all three count requests and the login task.
	 */
	private ResultCallback requestListener = new CountCallback(this);
	
    public static CyroRio getInstance() {  
        return instance;
    }
	
    @Override  
    public void onCreate() {
        super.onCreate();
        // Assigned before initSdks(), because initSdks passes the static instance to PushAgent.
        instance = this;
        dataStore = new DataStore();
        serviceHelper = new ServiceHelper(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initSdks();
    }  

    @Override  
    public void onTerminate() {  
        super.onTerminate();  
    }
	
	public ApiClient getApiClient(){
		if(apiClient == null){
			apiClient = new ApiClientImpl();
		}
		return apiClient;
	}
	
    public RequestQueue getRequestQueue(){  
        if (requestQueue == null) {  
        	requestQueue  = Volley.newRequestQueue(this);  
        } 
        return requestQueue;  
    }
    
    /**
     * A null or empty tag becomes "TASK_TAG". Requests added that way can only be cancelled with
     * that same tag.
     */
    public<T> void addToRequestQueue(Request<T> req, String tag) {  
    	req.setTag(TextUtils.isEmpty(tag) ? "TASK_TAG" : tag);  
        getRequestQueue().add(req);  
    }  
    
    /**
     * Does nothing if the queue was never created, so it does not build a queue just to cancel it.
     */
    public void cancelPendingRequests(Object tag) {  
        if (requestQueue != null) {  
        	requestQueue.cancelAll(tag);  
        }  
    }
    
    public DataStore getDataStore(){
    	if(dataStore == null){
    		dataStore = new DataStore();
    	}
    	return dataStore;
    }
    
    public ImageLoader getImageLoader(){
    	if(imageLoader == null){
    		// The second argument is Volley's image cache, so DataStore has to implement
    		// ImageLoader.ImageCache.
    		imageLoader = new ImageLoader(getInstance().getRequestQueue(), getInstance().getDataStore());
    	}
    	return imageLoader;
    }
    
    public ServiceHelper getServiceHelper(){
    	return serviceHelper;
    }
    
    public DataCache getDataCache(){
    	if(dataCache == null){
    		dataCache = new DataCache(this);
    	}
    	return dataCache;
    }
    
    private void initSdks(){
    	AnalyticsConfig.enableEncrypt(true);
    	Logger.log("CyroRio", AppUtil.getDebugInfo(this));
    	
    	PushAgent.getInstance(instance);
    	new PushCallback(this);
    }
    
    /**
     * Sends all three count requests at once. Each response arrives separately through
     * requestListener.
     */
    public void refreshUnreadCounts(){
    	refreshNewsCommentCount();
    	refreshLiveInfoCommentCount();
    	refreshNewFriendCount();
    }
    
    public void refreshNewsCommentCount(){
    	// Each request object is built on first use and reused after that.
    	if(newsCommentRequest == null){
			newsCommentRequest = new ApiRequest<CountResult>(this, requestListener, CountResult.class);
		}
    	newsCommentRequest.request("getNewsCommentNoReadCount", null);
    }
    
    public void refreshLiveInfoCommentCount(){
    	if(liveInfoCommentRequest == null){
    		liveInfoCommentRequest = new ApiRequest<CountResult>(this, requestListener, CountResult.class);
		}
    	liveInfoCommentRequest.request("getLiveInfoCommentNoReadCount", null);
    }
    
    public void refreshNewFriendCount(){
    	if(newFriendRequest == null){
    		newFriendRequest = new ApiRequest<CountResult>(this, requestListener, CountResult.class);
		}
    	newFriendRequest.request("getNewFriendCount", null);
    }
    
    private LoginTask loginTask;
    
    /**
     * Starts a login only when AppUtil.canRunTask allows it for the previous task. The credentials
     * are read from AccountPrefs at call time.
     */
    public void login(){
    	if(AppUtil.canRunTask(loginTask)){
    		loginTask = new LoginTask(requestListener);
    		LoginParam param = new LoginParam();
    		param.setAccount(AccountPrefs.getAccount(this));
    		param.setPasswd(AccountPrefs.getPassword(this));
    		loginTask.execute(param);
    	}
    }
}
