/*
 * Installs itself as the process-wide default handler for uncaught exceptions, keeping the handler
 * that was there before. When a thread dies, the stack trace is logged and written with the thread
 * name and time to a new file under the files/crash directory, and the exception is then passed to
 * the previous handler. init must run before any crash, because saving needs the context it
 * stores.
 */
package com.framework.core;

import android.content.Context;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.ExceptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

/**
 * 全局未捕获异常处理：把崩溃的线程名、时间和堆栈写入 files/crash/ 下的日志文件，
 * 然后交回给原来的默认处理器（系统照常结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /** 崩溃日志所在目录（应用 files 目录下） */
    public static final String CRASH_DIR = "crash";

    /**
     * Eager singleton, so every init call configures the same handler.
     */
    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 注册为默认的未捕获异常处理器，并记下原来的处理器
     */
    public void init(Context context) {
        // The application context is kept when available, so this process-long handler does not
        // hold the component passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would record this handler as the previous one, and
        // uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving, such as a missing context or an unwritable file, is only
        // logged, so the previous handler still runs.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            L.e(TAG, ExceptionUtils.formatStackTrace(t));
        }
        // With no previous handler, nothing more happens after the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 写入崩溃日志，返回日志文件
     */
    File saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        String trace = ExceptionUtils.formatStackTrace(ex);
        L.e(TAG, trace);
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // file throws and is caught by the caller.
            dir.mkdirs();
        }
        Date now = new Date();
        // File names carry the time down to milliseconds, so crashes in different milliseconds get
        // separate files.
        File file = new File(dir, "crash-" + DateUtils.formatDate("yyyyMMdd-HHmmss-SSS", now) + ".log");
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write("time: " + DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", now) + "\n");
            writer.write("thread: " + thread.getName() + "\n");
            writer.write(trace);
        } finally {
            // Closing in finally flushes and releases the file even when a write fails.
            writer.close();
        }
        return file;
    }
}
