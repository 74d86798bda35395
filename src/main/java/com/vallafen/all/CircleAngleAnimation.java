/*
 * Animation that moves a Circle's sweep angle linearly toward a target. Each frame sets angle =
 * old + (new − old) × interpolated time, so going from 120 to 270, time 0.5 gives 195.
 */
package com.vallafen.all;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation {
    private Circle circle;

    private float oldAngle;
    private float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        // The starting angle is read when the animation is constructed, not when it starts.
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        circle.setAngle(angle);
        circle.requestLayout();
    }
}
