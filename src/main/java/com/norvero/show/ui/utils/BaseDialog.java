package com.norvero.show.ui.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

/**
 * Base of the app's own dialogs (no title area), plus helpers that build simple alert dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, which the subclasses call next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A dialog with one button; the listener gets 0 when it is pressed.
     */
    public static AlertDialog getDialog(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener listener) {
        return getDialog(context, title, message, positiveText, null, listener);
    }

    /**
     * A dialog with a positive and, when negativeText is not null, a negative button. The listener
     * gets 0 for the positive button and 1 for the negative one, not the framework's
     * BUTTON_POSITIVE / BUTTON_NEGATIVE.
     */
    public static AlertDialog getDialog(Context context, String title, String message,
            String positiveText, String negativeText, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(dialog, 0);
                    }
                });
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick(dialog, 1);
                }
            });
        }
        return builder.create();
    }
}
