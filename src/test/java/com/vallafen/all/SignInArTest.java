/*
 * Tests the Arabic sign-in screen. On a first run, marked by the isFirstRunn preference, the
 * screen hands the position to the welcome tour and finishes. Later runs check the mobile and
 * password against the customer data. A match opens home with the customer's id, name, mobile and
 * position; a failure shows a refusal toast. With remember checked, later starts go straight home
 * until logout from the stores screen's menu brings the form back.
 */
package com.vallafen.all;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInArTest extends AppTest {

    /**
     * Sets the flag that skips the welcome tour. commit writes it at once, so the next start sees
     * it.
     */
    private void notFirstRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRunn", false).commit();
    }

    /**
     * Starts sign-in with a position, fills the fields and presses the button. The caller reads
     * the outcome from toast() or next().
     */
    private SignInAr signIn(String mobile, String password, boolean remember) {
        notFirstRun();
        SignInAr screen = start(SignInAr.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24));
        ((EditText) screen.findViewById(R.id.mobsignin)).setText(mobile);
        ((EditText) screen.findViewById(R.id.passsignin)).setText(password);
        ((CheckBox) screen.findViewById(R.id.remembersignin)).setChecked(remember);
        ((Button) screen.findViewById(R.id.btnsignin)).performClick();
        return screen;
    }

    @Test
    public void firstRunShowsTheWelcomeTourWithThePosition() {
        SignInAr screen = start(SignInAr.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24));
        Intent next = next(screen);
        assertEquals(Wellcome.class.getName(), next.getComponent().getClassName());
        assertEquals(30.05, next.getDoubleExtra("lat", 0), 0);
        // After starting the tour, the sign-in screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightPasswordOpensHomeForTheCustomer() {
        SignInAr screen = signIn("01000000000", "1234", false);
        Intent next = next(screen);
        assertEquals(SpecialityListActivityAr.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("nameid"));
        assertEquals("أحمد محمود", next.getStringExtra("nameofcus"));
        assertEquals("01000000000", next.getStringExtra("mob"));
        // The position arrives as doubles and is passed on as doubles.
        assertEquals(31.24, next.getDoubleExtra("lng", 0), 0);
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        SignInAr screen = signIn("01000000000", "9999", false);
        assertEquals("رقم الموبايل او كلمة السر غير صحيحة", toast());
        // A refused sign-in starts no screen.
        assertEquals(null, next(screen));
        screen = signIn("01000000000", "", false);
        // An empty password gets the empty-fields message rather than the wrong-password one.
        assertEquals("الرجاء ادخال رقم الموبايل وكلمة السر", toast());
        assertEquals(null, next(screen));
    }

    @Test
    public void rememberedCustomerGoesHomeUntilLogout() {
        signIn("01000000000", "1234", true);
        // Started with no extras, the remembered login still leads home with the stored name.
        SignInAr again = start(SignInAr.class);
        assertEquals("أحمد محمود", next(again).getStringExtra("nameofcus"));

        // The stores screen is started from the home intent plus a specialty, so the logout item
        // runs from its navigation menu.
        agzakhana_mainAr stores = start(agzakhana_mainAr.class, next(again).putExtra("specialty", "صيدليه"));
        ((NavigationView) stores.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(SignInAr.class.getName(), next(stores).getComponent().getClassName());
        SignInAr afterLogout = start(SignInAr.class);
        // After logout nothing is started and the screen stays open, which shows the remembered
        // login was cleared.
        assertEquals(null, next(afterLogout));
        assertFalse(afterLogout.isFinishing());
    }
}
