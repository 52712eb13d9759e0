/*
 * Application object that, at process start, sets up push notifications, a sound effect, location,
 * the map SDK, trace tracking, the X5 web core and crash handling, then counts started activities.
 * It exposes itself statically through _context and instance, both set in onCreate, so static
 * helpers such as context(), getPreferences and isApkDebuggable need onCreate to have run. The
 * logged-in user is cached in currentUser and backed by UserDao, while key/value settings are
 * delegated to the AppConfig singleton. The remaining fields hold runtime navigation data (car
 * number, WGS coordinates, speed) that other components set and read.
 */
package com.framework.core;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationUtil;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.tts.client.SpeechSynthesizer;
import com.framework.core.daos.UserDao;
import com.framework.core.pojos.User;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.PackageUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.velvabex.activity.LoginActivity;
import com.velvabex.qdg_container.R;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppContext extends Application {

    public static final int PAGE_SIZE = 10;// 默认分页大小
    /**
     * 音效
     */
    public static SoundPool soundPool;
    public static int soundId;
    /**
     * Cached thread pool created in onCreate and shut down in onTerminate; it creates threads on
     * demand and reuses idle ones.
     */
    public ExecutorService executorService;

    
    private static AppContext instance;

    /**
     * In-memory copy of the logged-in user; null means isLogin() reports false.
     */
    private User currentUser;

    /**
     * Name of the SharedPreferences file that holds refresh times under caller-chosen keys.
     */
    private static String LAST_REFRESH_TIME = "last_refresh_time.pref";

    public LocationUtil locationService;
    
    /**
     * Static copies set in onCreate, so the static accessors return null before the Application
     * has been created.
     */
    static Context _context;
    static Resources _resource;
	protected static LBSTraceClient client;
	/**
	 * Default server address until setServerip replaces it; the setting navi.serverip (host:port)
	 * points it elsewhere (the tests: the navigation server stand-in on this machine).
	 */
	private String serverip = System.getProperty("navi.serverip", "203.0.113.10:8088");
	private String projectname = "QQCTDH";
	private String carnum;
	/**
	 * WGS coordinates stay 0 until a setter supplies a fix.
	 */
	private double longitudeWGS = 0;
	private double latitudeWGS = 0;
	public Float speed = 0f;
	private boolean isOverSpeed = false;
	private String yhxm;
	private String phonenum;

    @Override
    public void onCreate() {
        super.onCreate();
        L.e("onCreate", "================");
        _context = getApplicationContext();
        _resource = _context.getResources();
        // Assigned here so getInstance normally finds it without needing its fallback.
        instance = this;
        executorService = Executors.newCachedThreadPool();
		JPushInterface.setDebugMode(false);
        //初始化JPush
  		JPushInterface.init(this);
  		// Custom layout and view ids for pushed notifications. The fields set below apply to every
  		// notification shown through this builder once it is registered as the default.
  		CustomPushNotificationBuilder builder=new CustomPushNotificationBuilder(getApplicationContext(),
  				R.layout.customer_notitfication_layout,R.id.icon,R.id.title,R.id.text);
  		
  		if (Build.VERSION.SDK_INT >= 21) {
  			builder.statusBarDrawable=R.drawable.jpush_notification_icon_lollipop;
  		} else {
  			builder.statusBarDrawable=R.drawable.jpush_notification_icon;
  		}
  		builder.layoutIconDrawable=R.drawable.jpush_notification_icon;
  		builder.notificationDefaults=Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS;//设置默认震动和呼吸灯
  		builder.notificationFlags=Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;//设置为常驻通知，不可清除
  		JPushInterface.setDefaultPushNotificationBuilder(builder);//设置通知
  		JPushInterface.setLatestNotificationNumber(getApplicationContext(), 1);//设置保留最新的一条通知

  		/**
  		 * 音效
  		 */
  		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
  		// maxStreams 1 lets only one sound play at a time. Loading is asynchronous, and the
  		// returned soundId is the handle later play calls pass.
  		soundId = soundPool.load(getApplicationContext(), R.raw.shake, 1);
  		/**
  		 * 定位初始化
  		 */
  		locationService = new LocationUtil(getApplicationContext());
  		//百度地图初始化
  		
  		SDKInitializer.initialize(this);
		/* 初始化轨迹服务 */
		client =  new LBSTraceClient(getApplicationContext());
		client.setProtocolType(0);
		client.setLocationMode(LocationMode.High_Accuracy);
		QbSdk.setDownloadWithoutWifi(true);
		/* 
		 * 设置tbs内核最小版本
		 */  
		QbSdk.setCoreMinVersion(46110);
		//下面对TBS X5内核初始化,第一个参数是上下文，第二个参数是预初始化接口回调对象    
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
		           
			 @Override    
			 public void onViewInitFinished(boolean isX5) {
		                
			 }   
			@Override   
			public void onCoreInitFinished() { 
			}  
		                
		});
		/* 程序异常处理类 */
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        // The started-minus-stopped count tells whether any activity is visible. Example: start A
        // gives 1, start B gives 2, stop A gives 1, stop B gives 0.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				// Clamped at zero so an unmatched stop cannot make the count negative.
				mActivityCount = mActivityCount>0?mActivityCount-1:mActivityCount;
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				mActivityCount++;
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {				
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});

    }

	/**
	 * Greater than 0 while at least one activity is between onStart and onStop, meaning the app is
	 * in the foreground.
	 */
	private int mActivityCount;
    public int getmActivityCount() {
		return mActivityCount;
	}
    public LBSTraceClient getLbsClient(){
    	return client;
    }
    /**
     * Casts the application Context saved in onCreate, and returns null before then.
     */
    public static synchronized AppContext context() {
        return (AppContext)_context;
    }

    public static Resources resources() {
        return _resource;
    }
    
    public PackageInfo getPackageInfo() {
        return PackageUtils.getPackageInfo(this, getPackageName());
    }

    /**
     * 得到当前用户信息
     */
    public User currentUser() {
        // Reads the database only while the cache is empty. Once the cache is set, later database
        // changes are not seen until it is cleared by updateAllStatus, logout or
        // setCurrentUser(null).
        if (currentUser == null) {
            currentUser = currentLoginUser();
        }
        return currentUser;
    }

    public User currentLoginUser() {
        UserDao userDao = new UserDao(_context);
        return userDao.getUser();
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public List<User> findUserList() {
        UserDao userDao = new UserDao(_context);
        return userDao.findUserList();
    }

    public User findUserById(String userId) {
        UserDao userDao = new UserDao(_context);
        return userDao.findUserById(userId);
    }

    public User findUserByPhone(String phone) {
        UserDao userDao = new UserDao(_context);
        return userDao.findUserByPhone(phone);
    }

    /**
     * 存储登录用户信息
     */
    public void saveUser(User user) {
        // Caches the user first, then checks by id whether a row exists. The check runs before
        // updateAllStatus, and its result decides between insert and update. This is the only
        // method here that closes its UserDao.
        UserDao userDao = new UserDao(_context);
        currentUser =user;
        User tmpUser = userDao.findUserById(user.getId());
        userDao.updateAllStatus();
        // 更新登录状态
        if (tmpUser == null) {

            userDao.saveUser(user);
        } else {
            userDao.updateUser(user);
        }
        userDao.close();
    }

    /**
     * 修改用户密码
     */
    public void updatePass(String userId, String pwd) {
        UserDao userDao = new UserDao(_context);
        userDao.updatePass(userId, pwd);
    }

    /**
     * 更新用户信息
     */
    public void updateUser(User currentUser) {
        UserDao userDao = new UserDao(_context);
        userDao.updateUser(currentUser);
    }

    /**
     * 删除用户
     */
    public void removeUserById(String userId) {
        UserDao userDao = new UserDao(_context);
        userDao.remove(userId);
    }

    /**
     * 更新用户状态
     */
    public void updateAllStatus() {
        UserDao userDao = new UserDao(_context);
        // Writes nothing when no user is cached. Otherwise it resets the stored status and clears
        // the cache, so isLogin() turns false.
        if (currentUser != null) {
            userDao.updateAllStatus();
            currentUser = null;
        }
    }
    
    /**
     * 用户注销
     */
    public void logout(Activity context, String msg) {
        UserDao userDao = new UserDao(_context);
        // A message is shown only when msg is non-empty.
        if (StringUtils.isNotEmpty(msg)) {
            UIHelper.showMessage(this, msg);
        }
        if (currentUser != null) {
            userDao.updateAllStatus();
        }
        try {
            //返回登录界面
            Intent intent = new Intent(context, LoginActivity.class);
            // The login screen receives auto=false through the intent extras.
            intent.putExtra("auto", false);
            UIHelper.startActivity(context, intent);
            JPushInterface.setAlias(context, "*****", null);
        } finally {
            currentUser = null;
            AppManager.getAppManager().finishAllActivity();
        }
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogin() {
        // Checks only the cache, not the database. After a process restart it is false until
        // currentUser() or saveUser fills the cache.
        return currentUser != null;
    }

    /**
     * 是否包含指定key配置项
     */
    public boolean containsProperty(String key) {
        // Reads the whole properties file on each call.
        Properties props = getProperties();
        return props.containsKey(key);
    }

    /**
     * 批量设置配置项
     */
    public void setProperties(Properties ps) {
        AppConfig.getAppConfig(this).set(ps);
    }

    /**
     * 获取应用程序所有配置项
     */
    public Properties getProperties() {
        return AppConfig.getAppConfig(this).get();
    }

    /**
     * 设置应用程序单个配置项
     */
    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    /**
     * 获取应用程序配置项
     */
    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    /**
     * 移除应用程序配置项
     */
    public void removeProperty(String... key) {
        AppConfig.getAppConfig(this).remove(key);
    }

    /**
     * @param preName SharePreferences文件名
     */
    public static SharedPreferences getPreferences(String preName) {
        // Depends on context(), so it fails if called before onCreate.
        return context().getSharedPreferences(preName, Context.MODE_PRIVATE);
    }

    /**
     * 获取最近刷新时间
     */
    public static String getLastRefreshTime(String key) {
        SharedPreferences preferences = getPreferences(LAST_REFRESH_TIME);

        // A key that was never stored yields the current time string rather than an empty value.
        String value = preferences.getString(key, DateUtils.getCurTimeStr());
        return value;
    }

    /**
     * 保存最近刷新时间
     */
    public static void putToLastRefreshTime(String key, String value) {
        SharedPreferences preferences = getPreferences(LAST_REFRESH_TIME);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the file is saved.
        editor.commit();
    }

    public static AppContext getInstance() {
        // Falls back to the saved application Context when instance is still null, using
        // double-checked locking on the class.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = context();
                }
            }
        }
        return instance;
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Stops accepting new tasks; tasks already submitted still run to completion.
        executorService.shutdown();
    }

    @Override
    public void onTrimMemory(int level) {
        // 低内存的时候执行
        super.onTrimMemory(level);


    }

    /**
     * 判断当前版本是否兼容目标版本的方法
     */
    public static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // Example: on SDK 23, isMethodsCompat(21) returns true and isMethodsCompat(26) returns
        // false.
        return currentVersion >= VersionCode;
    }

    /**
     * 判断当前App是否可调试
     */
    public static boolean isApkDebuggable() {
        try {
            ApplicationInfo info = _context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags. Any exception, such as a
            // null _context before onCreate, yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	public void setLongitudeWGS(double longitudeWGS) {
		this.longitudeWGS = longitudeWGS;
	}
	public void setLatitudeWGS(double latitudeWGS) {
		this.latitudeWGS = latitudeWGS;
	}
	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getCarnum() {
		return carnum;
	}

	public double getLongitudeWGS() {
		return longitudeWGS;
	}

	public double getLatitudeWGS() {
		return latitudeWGS;
	}

	public Float getSpeed() {
		return speed;
	}

	public boolean isOverSpeed() {
		return isOverSpeed;
	}

	public void setOverSpeed(boolean isOverSpeed) {
		this.isOverSpeed = isOverSpeed;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getYhxm() {
		return yhxm;
	}

	public void setYhxm(String yhxm) {
		this.yhxm = yhxm;
	}
	private SpeechSynthesizer mSpeechSynthesizer;
	
	public void setmSpeechSynthesizer(SpeechSynthesizer mSpeechSynthesizer) {
		this.mSpeechSynthesizer = mSpeechSynthesizer;
	}
	
	/**
	 * Defaults to 60, and only setReturnInterval changes it.
	 */
	private int returnInterval = 60;
	
	public void setReturnInterval(int returnInterval) {
		this.returnInterval = returnInterval;
	}
}
