package com.vallafen.all;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher under Robolectric against the stand-ins and the sample data in
 * stubs/data (settings from the pom's "start" profile), following the screens it opens for 20 s
 * of app time, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The main looper moves one second per pass, so the loop covers about 21 s of app time, just
     * past the 20 s the tour runs.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() {
        Activity activity = Robolectric.buildActivity(SignInAr.class).setup().get();
        String shown = "";
        for (int second = 0; second <= 21; second++) {
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component are not followed, and the current screen stays.
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity((Class<? extends Activity>) Shadows.shadowOf(next).getIntentClass(), next).setup().get();
            }
            String screen = "== " + activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView());
            // A screen is printed only when its text changes and it is not finishing, so a screen
            // that started another and closed is left out.
            if (!activity.isFinishing() && !screen.equals(shown)) {
                System.out.println("[" + second + " s] " + screen);
                shown = screen;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The texts a person sees on the view and its visible children, a line each; hints in []. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Only an empty EditText shows its hint, in brackets, and a missing hint prints as
            // "[null]". An empty TextView gives "" and is skipped below.
            String text = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText().toString() : "[" + textView.getHint() + "]";
            if (!text.isEmpty()) {
                out.append("  ").append(text).append("\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
