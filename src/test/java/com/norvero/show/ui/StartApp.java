package com.norvero.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.http.UserResponse;
import com.norvero.show.ui.utils.RequestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start (README): runs the app from its manifest's launcher in Robolectric with the stub
 * servers, lets the splash pass and prints the screen it reaches with the text its views show.
 * -Dstart.user=ACCOUNT:PASSWORD logs that account in and saves it first, as the login screen does.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Drive.stubs();
        String saved = System.getProperty("start.user", "");
        if (!saved.isEmpty()) {
            final String[] account = saved.split(":", 2);
            RequestUtil.login(account[0], account[1], new RequestUtil.ResultCallBack<UserResponse>() {
                @Override
                public void onSuccess(UserResponse result) {
                    SkyApplication.getInstance().saveUser(result.getData());
                }

                @Override
                public void onFailure(int code, String message) {
                    System.out.println("login failed: " + code + " " + message);
                }
            }, null);
            Drive.until("the login answer", () -> SkyApplication.getInstance().isUserLogin());
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Drive.next(shadowStart(launcher));
        print(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity screen = Drive.next(splash);
        Drive.until("the screen's data", () -> true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(screen);
    }

    private static Activity shadowStart(Intent launcher) {
        Activity host = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        host.startActivity(launcher);
        return host;
    }

    private static void print(Activity screen) {
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() != null ? "(hint) " + text.getHint() : null;
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
