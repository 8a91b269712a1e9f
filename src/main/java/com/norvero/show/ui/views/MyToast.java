package com.norvero.show.ui.views;

import android.view.Gravity;
import android.widget.Toast;

import com.norvero.show.ui.app.SkyApplication;

/**
 * Short toasts on the application context, so callers need no Context. Call on the main thread.
 */
public class MyToast {

    /**
     * Shows text for a short time near the bottom of the screen.
     */
    public static void showBottom(String text) {
        Toast toast = Toast.makeText(SkyApplication.getInstance(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
