/*
 * Process-wide singleton that holds Activities in a stack. getInstance is synchronized so that
 * concurrent first calls still create only one instance.
 */
package util;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开的Activity管理
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Pushes without checking for duplicates.
     */
    public void add(Activity activity) {
        activityStack.add(activity);
    }
}
