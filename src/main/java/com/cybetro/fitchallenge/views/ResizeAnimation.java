/*
 * Animation that sets the view's layout width on every frame and requests a new layout. The width
 * is interpolated between the width captured in initialize and targetWidth.
 */
package com.cybetro.fitchallenge.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout width from its width at the start of the animation to targetWidth.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int targetWidth;
    private int startWidth;

    public ResizeAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        // Before the view has been laid out, getWidth returns 0. initialize overwrites this value
        // anyway.
        this.startWidth = view.getWidth();
    }

    /**
     * Called when the animation starts, with the view's current size, which is taken as the start
     * width.
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startWidth = width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, with start 100, target 300 and interpolatedTime 0.5, the width is 100 + 200
        // × 0.5 = 200.
        view.getLayoutParams().width = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        // Changing the layout params alone does not trigger a new measure; requestLayout does.
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // True tells the framework that the view's bounds change during the animation.
        return true;
    }
}
