/*
 * Checks two progress dialogs and the arc animation. CustomProgress shows an Arabic title whatever
 * text is passed, ignores back when shown non-cancelable, and reports whether it is showing.
 * CustomProgress2 is shown cancelable here, so back closes it. CircleAngleAnimation is stepped by
 * hand to check that it moves the circle's angle with elapsed time.
 */
package com.vallafen.all;

import android.app.Dialog;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressAndCircleTest extends AppTest {

    @Test
    public void progressDialogsShowHideAndHonourCancelable() {
        BuyActivity screen = start(BuyActivity.class);

        CustomProgress progress = new CustomProgress();
        progress.showProgress(screen, "Loading...", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(progress.progressshowing());
        // The title is the Arabic loading text, not the English argument passed in.
        assertEquals("جاري التحميل...", ((TextView) dialog.findViewById(R.id.cp_title)).getText().toString());
        // The dialog was shown with cancelable false, so back leaves it showing.
        dialog.onBackPressed();
        assertTrue(progress.progressshowing());
        progress.hideProgress();
        assertFalse(dialog.isShowing());
        assertFalse(progress.progressshowing());

        CustomProgress2 progress2 = new CustomProgress2();
        // Shown with cancelable true, this dialog is closed by back below.
        progress2.showProgress(screen, "Loading...", true);
        Dialog dialog2 = ShadowDialog.getLatestDialog();
        assertTrue(dialog2.isShowing());
        progress2.hideProgress();
        assertFalse(dialog2.isShowing());
        progress2.showProgress(screen, "Loading...", true);
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void arcIsHalfWayAtMidTimeOfItsAnimation() {
        Circle circle = new Circle(RuntimeEnvironment.getApplication(), null);
        CircleAngleAnimation animation = new CircleAngleAnimation(circle, 240);
        animation.setDuration(1000);
        // Starting at time 0 makes the times passed to getTransformation equal to elapsed
        // milliseconds.
        animation.setStartTime(0);
        // what the view system does on each frame
        animation.getTransformation(500, new Transformation());
        // 500 of 1000 ms is halfway, where the angle is expected at 180. At 1000 ms it reaches the
        // target of 240.
        assertEquals(180, circle.getAngle(), 0.01);
        animation.getTransformation(1000, new Transformation());
        assertEquals(240, circle.getAngle(), 0.01);
    }
}
