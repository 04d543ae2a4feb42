/*
 * A process-wide list of open activities. addActivity appends one, and exit finishes every listed
 * activity and then empties the list; CrashHandler calls exit on a crash. Adding the same activity
 * twice lists it twice.
 */
package com.alvetix.design.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity，退出时全部关闭
 */
public class ExitApplication {
    private static ExitApplication instance;

    /**
     * Each activity stays referenced here until exit runs.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
