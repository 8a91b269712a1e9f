package com.norvero.show.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvero.show.stub.Stubs;
import com.norvero.show.ui.activities.StartActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.DataResponse;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.utils.RequestUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, in Robolectric, against the stub servers on this machine
 * (ports as the pom's stub.host setting says).
 */
public final class Drive {
    private static Stubs stubs;
    private static Runnable stop;
    private static long phones = 13600000000L;

    private Drive() {
    }

    /**
     * Starts the stub API and chat servers on show.api.host's port and the next one, once per
     * Robolectric sandbox: a test class with its own sandbox loads its own copy of these classes,
     * so the servers of another sandbox are stopped first (their stop is kept in the JVM-wide
     * system properties).
     */
    public static synchronized Stubs stubs() {
        Object running = System.getProperties().get("show.stubs.stop");
        if (stubs == null || running != stop) {
            if (running instanceof Runnable) {
                ((Runnable) running).run();
            }
            int port = Integer.parseInt(System.getProperty("show.api.host").replaceAll(".*:", ""));
            final Stubs started = Stubs.start(port, port + 1);
            stop = new Runnable() {
                @Override
                public void run() {
                    started.stop();
                }
            };
            System.getProperties().put("show.stubs.stop", stop);
            stubs = started;
        }
        return stubs;
    }

    /** Logs the account in through the app's RequestUtil and saves the user, as the login screen does. */
    public static User login(String account, String password) {
        stubs();
        final User[] user = new User[1];
        RequestUtil.login(account, password, new RequestUtil.ResultCallBack<UserResponse>() {
            @Override
            public void onSuccess(UserResponse result) {
                user[0] = result.getData();
                SkyApplication.getInstance().saveUser(user[0]);
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError("login failed: " + code + " " + message);
            }
        }, null);
        until("the login answer", () -> user[0] != null);
        return user[0];
    }

    /** A phone number no account has yet. */
    public static synchronized String newPhone() {
        return Long.toString(++phones);
    }

    /** Registers a new account through the app's requests (SMS code, then register), as the register screens do. */
    public static User register(final String phone, final String nickName, final String password) {
        stubs();
        final User[] user = new User[1];
        RequestUtil.getVerifyCode(phone, new Answer<DataResponse<String>>() {
            @Override
            public void onSuccess(DataResponse<String> result) {
                RequestUtil.register(phone, nickName, password, new Answer<UserResponse>() {
                    @Override
                    public void onSuccess(UserResponse result) {
                        user[0] = result.getData();
                    }
                }, null);
            }
        }, null);
        until("the registration", () -> user[0] != null);
        return user[0];
    }

    /** A request's answer that fails the test when the server refuses. */
    public abstract static class Answer<T> implements RequestUtil.ResultCallBack<T> {
        @Override
        public void onFailure(int code, String message) {
            throw new AssertionError(code + " " + message);
        }
    }

    /** Starts the app from its manifest's launcher and returns the screen the splash leads to. */
    public static Activity launch() {
        stubs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash);
    }

    /** Runs the main looper until the condition holds, letting the servers answer meanwhile. */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the requests a test left in flight end while its app still stands, so that their
     * answers (e.g. a user saved by a late balance answer) do not reach the next test's app.
     */
    public static void settle() {
        try {
            java.lang.reflect.Field field = org.xutils.http.HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            field.setAccessible(true);
            final java.util.concurrent.ThreadPoolExecutor pool =
                    ((org.xutils.common.task.PriorityExecutor) field.get(null)).getThreadPoolExecutor();
            until("the requests in flight", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A slow finger drag over the view's window, from and to points in the view's coordinates. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        int steps = 20;
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        for (int i = 1; i <= steps; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE,
                    at[0] + x0 + (x1 - x0) * i / steps, at[1] + y0 + (y1 - y0) * i / steps, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 100 + 500, MotionEvent.ACTION_UP,
                at[0] + x1, at[1] + y1, 0));
        idle();
    }

    /**
     * Pulls a pull-to-refresh list at its top down past the refresh distance and lets go. The
     * spinner reports the refresh when its view hears its animation end, which the window's
     * drawing tells it and Robolectric's animation runner does not: this tells it.
     */
    public static void pull(SwipeRefreshLayout layout) {
        drag(layout, layout.getWidth() / 2f, layout.getHeight() * 0.1f, layout.getWidth() / 2f, layout.getHeight() * 0.6f);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
            }
        }
        idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the given one started last, as the system would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return open(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
