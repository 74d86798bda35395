/*
 * Starts four screens with little logic and checks that each shows its layout's text. The
 * order-done and privacy-policy screens are also checked to be full screen.
 */
package com.vallafen.all;

import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SimpleScreensTest extends AppTest {

    /**
     * Full screen here means the support action bar is hidden and the window has FLAG_FULLSCREEN
     * set.
     */
    private static void fullScreen(AppCompatActivity screen) {
        assertFalse(screen.getSupportActionBar().isShowing());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void simpleScreensStartAndShowTheirLayout() {
        order_done done = start(order_done.class, new Intent().putExtra("orderid", "pharma1-1-5").putExtra("pharmacy_name", "صيدلية النور"));
        assertTrue(texts(done).contains("تم إرسال طلبك بنجاح"));
        fullScreen(done);

        privacy_policy policy = start(privacy_policy.class);
        assertTrue(texts(policy).contains("سياسة الخصوصية"));
        fullScreen(policy);

        assertTrue(texts(start(BuyActivity.class)).contains("الشراء"));

        // The SMS screen is checked for its code field and its resend label.
        smsVerfication sms = start(smsVerfication.class);
        assertNotNull(sms.findViewById(R.id.codeconfirm));
        assertTrue(texts(sms).contains("اعادة ارسال"));
    }
}
