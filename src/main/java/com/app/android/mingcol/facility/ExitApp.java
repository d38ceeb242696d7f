/*
 * Keeps a registry of open Activity objects so they can be finished one by one, all at once, or
 * together with the whole process. Activities are added and removed by class name, and each is
 * held through a WeakReference so the registry does not keep a destroyed screen alive. One shared
 * instance, reached through getInstance, holds the map.
 */
package com.app.android.mingcol.facility;

import android.app.Activity;
import android.app.Application;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ExitApp extends Application {
    // 存储所有Activity的容器，即用户打开的页面
    private HashMap<String, WeakReference<Activity>> activityLists = new HashMap<String, WeakReference<Activity>>();

    // 单例方式获取自己
    private static ExitApp instance;

    /**
     * Private so that callers go through getInstance and share one registry.
     */
    private ExitApp() {
    }

    public static ExitApp getInstance() {
        // Checked twice, outside and inside the lock, so most calls skip locking while two threads
        // racing on the first call still create only one instance.
        if (instance == null) {
            synchronized (ExitApp.class) {
                if (instance == null)
                    instance = new ExitApp();
            }
        }
        return instance;
    }

    // 添加对象进容器
    public void onAddActivity(Activity activity) {
        if (activity != null) {
            // Keyed by class name, so a second instance of the same Activity class replaces the
            // first entry and only the latest one can then be finished by name.
            activityLists.put(activity.getClass().getName(), new WeakReference<Activity>(activity));
        }
    }

    // 移除对象出容器
    public void onRemoveActivity(Activity activity) {
        if (activity != null) {
            // Removes by class name, so removing an older instance also drops the entry held for a
            // newer instance of the same class.
            activityLists.remove(activity.getClass().getName());
        }
    }

    // 结束指定的Activity
    public void onFinishActivity(String activityName) {
        WeakReference<Activity> activityWeakRef = activityLists.get(activityName);
        // get() returns null once the Activity has been garbage collected, and then nothing is
        // finished.
        if (activityWeakRef != null && activityWeakRef.get() != null) {
            activityWeakRef.get().finish();
        }
    }

    // 结束所有Activity
    public void onFinishAllActivity() {
        for (String key : activityLists.keySet()) {
            WeakReference<Activity> activityWeakRef = activityLists.get(key);
            // Entries whose Activity was collected stay in the map and are skipped here.
            if (activityWeakRef != null && activityWeakRef.get() != null) {
                activityWeakRef.get().finish();
            }
        }
    }

    public void Exit() {
        // Activities are finished first so each gets its finish call before System.exit ends the
        // process.
        onFinishAllActivity();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }
}
