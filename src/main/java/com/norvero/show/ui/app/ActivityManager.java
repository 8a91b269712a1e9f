package com.norvero.show.ui.app;

import android.app.Activity;
import android.os.SystemClock;

import com.norvero.show.ui.views.MyToast;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the activities that are alive, in creation order; BaseActivity adds itself in onCreate and
 * removes itself in onDestroy.
 */
public class ActivityManager {

    /**
     * A second back press within this time exits the app.
     */
    private static final long EXIT_INTERVAL = 2000;

    private static final Stack<Activity> activities = new Stack<>();

    /**
     * Time of the last back press that asked for confirmation, from SystemClock.elapsedRealtime.
     */
    private static long lastExitClick = 0;

    public static void onActivityCreate(Activity activity) {
        activities.push(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every live activity of the given class.
     */
    public static void finish(Class<?> clazz) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * The first call asks the user to press again; a second call within two seconds finishes
     * every activity.
     */
    public static void doubleClickExit() {
        long now = SystemClock.elapsedRealtime();
        if (lastExitClick != 0 && now - lastExitClick < EXIT_INTERVAL) {
            lastExitClick = 0;
            finishAll();
        } else {
            lastExitClick = now;
            MyToast.showBottom("再按一次退出");
        }
    }
}
