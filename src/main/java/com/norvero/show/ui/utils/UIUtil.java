package com.norvero.show.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UIUtil {

    /**
     * Hides the soft keyboard of the activity's window, whichever view has the focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Runs the task on the main thread after delayMs milliseconds.
     */
    public static void runOnUIThread(Runnable task, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
