/*
 * Tests the Arabic sign-up flow opened from the sign-in screen. One next button moves it through
 * three steps: name and mobile, then password, then a verification code sent to the mobile. A
 * local token server runs around each test, and the code sent is read back from
 * TwilioVerification. A right code inserts a CustomerData row with the position passed from
 * sign-in, after which that mobile and password can sign in. An empty field or a wrong code gets a
 * toast and no row. Resend or call is allowed only after 30 seconds, and each sends a new code.
 */
package com.vallafen.all;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.twilio.verification.TwilioVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import standin.tokenserver.TokenServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SignUpArTest extends AppTest {

    @Before
    public void startTokenServer() throws IOException {
        // Passes the server's URL through a system property that is set before any screen opens.
        System.setProperty("token.server.url", TokenServer.start());
    }

    @After
    public void stopTokenServer() {
        // Stops the server after each test, so each test starts one of its own.
        TokenServer.stop();
    }

    /** Sign-up opened by the sign-in screen's button, as the app does. */
    private static SignUpAr openSignUp() {
        // Skips the welcome tour so sign-in shows its form and its sign-up button.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRunn", false).commit();
        SignInAr signIn = start(SignInAr.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24));
        signIn.findViewById(R.id.btnsignup).performClick();
        // Starts sign-up with the intent the sign-in button produced, so it gets the same extras,
        // including the position later stored with the customer.
        return start(SignUpAr.class, next(signIn));
    }

    private static void type(SignUpAr screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Presses the step button and idles, so work posted to the UI thread runs before the next
     * check.
     */
    private static void nextf(SignUpAr screen) {
        screen.findViewById(R.id.nextf).performClick();
        idle();
    }

    /**
     * Fills name and mobile and moves on, then fills the password and moves on again. This leaves
     * the screen on the code step with a code requested.
     */
    private static SignUpAr toCodeStep(String name, String mobile, String password) {
        SignUpAr screen = openSignUp();
        type(screen, R.id.namesignup, name);
        type(screen, R.id.mobsignup, mobile);
        nextf(screen);
        type(screen, R.id.passsignup, password);
        nextf(screen);
        return screen;
    }

    /** The code sent to the mobile other than before; the token arrives on an OkHttp thread. */
    private static String codeSent(String mobile, String before) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String code = TwilioVerification.codeSentTo(mobile);
            if (code != null && !code.equals(before)) {
                return code;
            }
            Thread.sleep(100);
        }
        // fail throws, so the return below is reached only to satisfy the compiler's return rule.
        fail("no code sent to " + mobile);
        return null;
    }

    /** Name and position of the customers with this mobile in CustomerData. */
    private static String customers(String mobile) throws Exception {
        // Reads the database directly through ConnectionClass, and try-with-resources closes the
        // connection.
        try (Connection con = new ConnectionClass().CONN()) {
            PreparedStatement stmt = con.prepareStatement("SELECT CustomerName, CustomerLatitude, CustomerLongitude FROM CustomerData WHERE CustomerMobile=?");
            stmt.setString(1, mobile);
            ResultSet rs = stmt.executeQuery();
            String rows = "";
            while (rs.next()) {
                // Each row becomes the name, latitude and longitude followed by ';', for example a
                // name then 30.05 31.24;. The result is empty when no row matches.
                rows += rs.getString(1) + " " + rs.getDouble(2) + " " + rs.getDouble(3) + ";";
            }
            return rows;
        }
    }

    @Test
    public void rightCodeCreatesTheCustomerWhoCanThenSignIn() throws Exception {
        SignUpAr screen = toCodeStep("سارة حسن", "01099990001", "s3cret");
        String code = codeSent("01099990001", null);
        // On the code step the step button shows the Arabic word for done.
        assertEquals("تم", ((Button) screen.findViewById(R.id.nextf)).getText().toString());
        type(screen, R.id.codeconfirm, code);
        nextf(screen);
        assertEquals("تم انشاء الحساب بنجاح، يمكنك تسجيل الدخول الان", toast());
        // Success finishes sign-up, and the row holds the position passed from sign-in.
        assertTrue(screen.isFinishing());
        assertEquals("سارة حسن 30.05 31.24;", customers("01099990001"));

        SignInAr signIn = start(SignInAr.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24));
        ((EditText) signIn.findViewById(R.id.mobsignin)).setText("01099990001");
        ((EditText) signIn.findViewById(R.id.passsignin)).setText("s3cret");
        signIn.findViewById(R.id.btnsignin).performClick();
        Intent home = next(signIn);
        assertEquals(SpecialityListActivityAr.class.getName(), home.getComponent().getClassName());
        assertEquals("سارة حسن", home.getStringExtra("nameofcus"));
        assertEquals("01099990001", home.getStringExtra("mob"));
    }

    @Test
    public void emptyFieldsAndWrongCodeAreRefused() throws Exception {
        SignUpAr screen = openSignUp();
        type(screen, R.id.namesignup, "سارة حسن");
        // A name without a mobile is refused with the name-and-mobile message.
        nextf(screen);
        assertEquals("الرجاء ادخال الاسم ورقم الموبايل", toast());
        type(screen, R.id.mobsignup, "01099990002");
        nextf(screen);
        // The first press moves to the password step. The second press, with the password empty,
        // is refused.
        nextf(screen);
        assertEquals("الرجاء ادخال كلمة السر", toast());
        type(screen, R.id.passsignup, "s3cret");
        nextf(screen);

        String code = codeSent("01099990002", null);
        // Types a six-digit code that is sure to differ from the one sent.
        type(screen, R.id.codeconfirm, code.equals("000000") ? "111111" : "000000");
        nextf(screen);
        assertEquals("كود التحقق غير صحيح", toast());
        assertFalse(screen.isFinishing());
        // No row is written for the mobile after a wrong code.
        assertEquals("", customers("01099990002"));
    }

    @Test
    public void resendAndCallOnlyAfterThirtySecondsEachSendingANewCode() throws Exception {
        SignUpAr screen = toCodeStep("سارة حسن", "01099990003", "s3cret");
        String first = codeSent("01099990003", null);
        TextView resend = screen.findViewById(R.id.resend);
        CheckBox call = screen.findViewById(R.id.calll);
        // Pausing the choreographer stops frame callbacks from advancing the clock, so idleFor
        // alone decides how many seconds pass.
        ShadowChoreographer.setPaused(true); // frames wait for the clock instead of moving it on
        idleFor(29);
        // At 29 seconds both controls are still disabled, though the call label has already
        // counted down to 0.
        assertFalse(resend.isEnabled() || call.isEnabled());
        assertEquals("اتصال بعد 0 ثانية", call.getText().toString());
        // The thirtieth second enables both controls and restores the resend label.
        idleFor(1);
        assertTrue(resend.isEnabled() && call.isEnabled());
        assertEquals("اعادة ارسال", resend.getText().toString());
        ShadowChoreographer.setPaused(false);

        // Pressing resend disables both controls again and requests a code different from the
        // first.
        resend.performClick();
        assertFalse(resend.isEnabled() || call.isEnabled());
        String second = codeSent("01099990003", first);
        // Another 30 seconds enables them again, and a call request sends a third code.
        idleFor(30);
        call.performClick();
        assertFalse(resend.isEnabled() || call.isEnabled());
        String third = codeSent("01099990003", second);

        // Typing only the latest code creates the customer.
        type(screen, R.id.codeconfirm, third);
        nextf(screen);
        assertEquals("سارة حسن 30.05 31.24;", customers("01099990003"));
    }
}
