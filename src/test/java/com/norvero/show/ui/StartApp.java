package com.norvero.show.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        String saved = System.getProperty("start.user", "");
        if (!saved.isEmpty()) {
            String[] account = saved.split(":", 2);
            Drive.login(account[0], account[1]);
        }
        Activity screen = Drive.launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Drive.idle();
        System.out.println("== screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint() != null ? "(hint) " + text.getHint() : null;
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
