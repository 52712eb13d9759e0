/*
 * Keeps every registered activity in one static stack so that a single class, or all of them, can
 * be finished from anywhere. Activities are added explicitly and removed when finished through
 * this class.
 */
package com.framework.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

    /**
     * Static, so the stack lasts as long as the process, whichever instance is used.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // No duplicate check: adding the same activity twice leaves two entries, and one
        // finishActivity call removes only one of them.
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity（并从堆栈移除）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // An activity already finishing is only removed, so finish is not called on it twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy, because finishActivity removes from the stack and changing the
        // live stack mid-loop would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Matches the exact class only, so subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        // The stack is emptied before finishing, so it is already clear when the finish calls run.
        activityStack.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
