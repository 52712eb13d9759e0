/*
 * Keeps key/value settings in a Java properties file named config, inside the app's private
 * directory obtained through Context.getDir. Callers reach it through the getAppConfig singleton.
 * Every change reads the whole file with get(), edits the Properties in memory and rewrites the
 * whole file through setProps, so the file is the only state shared between calls. Read and write
 * failures are logged or printed, not thrown.
 */
package com.framework.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.framework.core.utils.ExceptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
@SuppressLint("NewApi")
public class AppConfig {
     
    /**
     * Used both as the directory name passed to getDir and as the file name inside that directory.
     */
    private final static String APP_CONFIG = "config";
     
    public final static String CONF_USER_INFO = "user_info_";
    @SuppressLint("NewApi")
    public final static String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "inside" + File.separator;


    private Context mContext;
    private static AppConfig appConfig;

    /**
     * Lazily created singleton that keeps the Context from its first call; later calls ignore
     * their argument. The check-and-create is not synchronized.
     */
    public static AppConfig getAppConfig(Context context) {
    	if (appConfig==null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
        return appConfig;
    }

    /**
     * Returns the default SharedPreferences, a store separate from the properties file.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * Returns an empty Properties object, never null, when the file is missing or unreadable. In
     * that case get(key) yields null, and set or remove start from an empty set.
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            //读取app_config/目录下的config
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);

            props.load(fis);
        } catch (Exception e) {
        	String msg = ExceptionUtils.formatStackTrace(e);

        	L.e("ccccccccc", msg);
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            //把config建在(自定义)app_config的目录下
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            // Opening without append truncates the file, which is why callers pass the complete
            // merged set rather than just the changes.
            fos = new FileOutputStream(conf);

            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public void set(Properties ps) {
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * Absent keys are ignored, and the file is rewritten even when nothing was removed.
     */
    public void remove(String... key) {
        Properties props = get();
        for (String k : key) props.remove(k);
        setProps(props);
    }
 
}
