/*
 * Spins the image around its vertical axis at constant speed, one full turn every FLIP_DURATION
 * milliseconds, repeating without end once startAnimation is called.
 */
package com.norvero.show.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An image that turns around its vertical axis without end once startAnimation() is called.
 */
public class FlippingImageView extends ImageView {

    private static final long FLIP_DURATION = 1000;

    /**
     * Built on the first startAnimation and then reused, so later calls restart the same animator
     * instead of adding new ones.
     */
    private ObjectAnimator mAnimator;

    public FlippingImageView(Context context) {
        super(context);
    }

    public FlippingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlippingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        if (mAnimator == null) {
            // The property name must match View.setRotationY so that ObjectAnimator can find the
            // setter; 0 to 360 degrees is one full turn.
            mAnimator = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
            mAnimator.setDuration(FLIP_DURATION);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mAnimator.start();
    }
}
