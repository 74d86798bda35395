/*
 * Custom view that draws a red, anti-aliased arc with a 60-pixel stroke inside a fixed oval. The
 * arc starts at 150 degrees and sweeps by angle, which begins at 120 and can be changed through
 * setAngle; onDraw reads it on each redraw.
 */
package com.vallafen.all;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {
    private static final int START_ANGLE_POINT = 150;

    private final Paint paint;
    private final RectF rect;

    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int strokeWidth = 60;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.RED);

        // Insetting by the stroke width gives the oval bounds 60,60 to 560,560, so the thick
        // stroke, centred on the oval's edge, does not start at the view's corner.
        rect = new RectF(strokeWidth, strokeWidth, 500 + strokeWidth, 500 + strokeWidth);

        angle = 120;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
