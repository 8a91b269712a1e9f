package com.norvero.show.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that, once startCountDown is called, stays disabled for 60 seconds and shows the
 * seconds left ("60s", "59s", ...), then gets its own text back and is enabled again.
 */
public class CountDownButton extends Button {

    private static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Seconds still to show; 0 when no countdown runs.
     */
    private int remaining;

    private CharSequence originalText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                setText(remaining + "s");
                remaining--;
                postDelayed(this, 1000);
            } else {
                setText(originalText);
                setEnabled(true);
            }
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        // A second call while counting starts over from 60 and keeps the original text.
        if (remaining == 0) {
            originalText = getText();
        }
        removeCallbacks(tick);
        remaining = COUNT_DOWN_SECONDS;
        setEnabled(false);
        tick.run();
    }
}
