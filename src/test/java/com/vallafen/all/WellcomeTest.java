package com.vallafen.all;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WellcomeTest extends AppTest {

    /**
     * The uptime taken just before the screen was set up. at() counts from it.
     */
    private long opened;

    /** Runs the screen until ms after it was opened (setting it up already moves the clock on). */
    private void at(int ms) {
        // Idles only the part still to come. For example, with opened = 100 and the clock at 350
        // after setup, at(5000) idles 4750 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + ms - SystemClock.uptimeMillis()));
    }

    /** Waits (at most 5 s) for the animation view to show the asset's animation, whose first layer has its name. */
    private static void shows(LottieAnimationView anim, String asset) throws InterruptedException {
        String name = asset.replace(".json", "");
        // Waits in real time, up to 50 × 100 ms, with the looper idled between tries.
        for (int i = 0; i < 50 && !name.equals(shown(anim)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(name, shown(anim));
    }

    private static String shown(LottieAnimationView anim) {
        // null until a composition is set. Otherwise the second whitespace-separated word of its
        // text.
        return anim.getComposition() == null ? null : anim.getComposition().toString().split("\\s+")[1];
    }

    @Test
    public void tourShowsThreeStepsThenSignInWithThePosition() throws InterruptedException {
        // SignInAr opens the tour on a first run with the position it found
        opened = SystemClock.uptimeMillis();
        Wellcome screen = start(Wellcome.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24));
        // Setting the screen up already clears the first-run flag, so the tour is not shown again.
        assertFalse(screen.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRunn", true));
        TextView text = screen.findViewById(R.id.textwelcome);
        LottieAnimationView anim = screen.findViewById(R.id.welcomescreenanim);

        at(5000);
        assertEquals("حيث يمكنك الطلب في اي وقت و من اي مكان", text.getText().toString());
        shows(anim, "welcome.json");
        at(10000);
        assertEquals("يمكنك ايضا المحادثة مع البائع ووصف مشترياتك", text.getText().toString());
        shows(anim, "chat.json");
        at(15000);
        assertEquals("ولكن اولا يجب عليك تسجيل الدخول", text.getText().toString());
        shows(anim, "signup.json");
        // Nothing is started at 19 990 ms and SignInAr is started at 20 000 ms, which pins the
        // hand-over to within 10 ms.
        at(19990);
        assertNull(next(screen));

        at(20000);
        Intent signIn = next(screen);
        assertEquals(SignInAr.class.getName(), signIn.getComponent().getClassName());
        assertEquals(30.05, signIn.getDoubleExtra("lat", 0), 0);
        assertEquals(31.24, signIn.getDoubleExtra("lng", 0), 0);
        assertTrue(screen.isFinishing());

        // the tour is not shown again: sign-in shows its form
        SignInAr form = start(SignInAr.class, signIn);
        // Because the flag was cleared above, sign-in opens no tour.
        assertNull(next(form));
        assertNotNull(form.findViewById(R.id.btnsignin));
    }
}
