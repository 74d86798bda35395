/*
 * Covers the profile-update path: the stores screen's drawer opens the password check, a right
 * password opens the update form, and submitting it writes the customer row and returns to the
 * stores screen. Each test reads customer 1's row through ConnectionClass and compares its four
 * stored fields as one space-joined string. The other tests check that a wrong or empty password,
 * or a form with blank fields, starts no screen, and for the blank form that the row keeps its
 * values.
 */
package com.vallafen.all;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateProfileTest extends AppTest {

    /** passfirstbro opened from the drawer of agzakhana_mainAr. */
    private passfirstbro passwordScreen(String password) {
        // These extras are what the stores screen is opened with; lng and mob come back in the
        // intent that returns to it, and nameid and specialty are passed on to the update form.
        agzakhana_mainAr stores = start(agzakhana_mainAr.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24)
                .putExtra("nameid", "1").putExtra("nameofcus", "أحمد محمود").putExtra("mob", "01000000000").putExtra("specialty", "صيدليه"));
        ((NavigationView) stores.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_update, 0);
        // The drawer item only queues an activity start, so the password screen is built from that
        // queued intent and receives the same extras.
        passfirstbro screen = start(passfirstbro.class, next(stores));
        screen.pass.setText(password);
        screen.donepass.performClick();
        return screen;
    }

    private static String customer() throws Exception {
        // Customer 1 is the row the nameid extra "1" points to, so its stored values show whether
        // an update took effect.
        ResultSet row = new ConnectionClass().CONN().createStatement().executeQuery("SELECT * FROM CustomerData WHERE CustomerID = 1");
        assertTrue(row.next());
        return row.getString("CustomerName") + " " + row.getString("CustomerMobile") + " " + row.getString("CustomerEmail") + " " + row.getString("CustomerPassword");
    }

    /**
     * Fills name, mobile, email and password in that order and submits; callers then wait for
     * either a started activity or a toast.
     */
    private static UpdateData update(Intent intent, String name, String mobile, String email, String password) {
        UpdateData update = start(UpdateData.class, intent);
        update.Nameupd.setText(name);
        update.Mobilenumupd.setText(mobile);
        update.Emailupd.setText(email);
        update.Passwordupd.setText(password);
        update.submit.performClick();
        return update;
    }

    @Test
    public void rightPasswordUpdatesTheCustomerAndGoesBackToTheStores() throws Exception {
        passfirstbro password = passwordScreen("1234");
        // The password check does not answer at once, so the test polls until an activity start is
        // queued before reading it.
        await(() -> shadowOf(password).peekNextStartedActivity() != null);
        Intent toUpdate = next(password);
        assertEquals(UpdateData.class.getName(), toUpdate.getComponent().getClassName());
        assertEquals("1", toUpdate.getStringExtra("nameid"));
        assertEquals("صيدليه", toUpdate.getStringExtra("specialty"));

        UpdateData update = update(toUpdate, "أحمد علي", "01099999999", "ali@example.com", "4321");
        await(() -> shadowOf(update).peekNextStartedActivity() != null);
        // By the time the form queues its next screen, the row already holds the new values, in
        // the order name, mobile, email, password.
        assertEquals("أحمد علي 01099999999 ali@example.com 4321", customer());

        Intent back = next(update);
        assertEquals(31.24, back.getDoubleExtra("lng", 0), 0);
        // The mob extra carries the new number, not the one the stores screen was first opened
        // with.
        assertEquals("01099999999", back.getStringExtra("mob"));
        agzakhana_mainAr stores = start(agzakhana_mainAr.class, back);
        NavigationView drawer = stores.findViewById(R.id.nav_view);
        assertEquals("أحمد علي", ((TextView) drawer.getHeaderView(0).findViewById(R.id.nameheader)).getText().toString());
    }

    @Test
    public void wrongOrEmptyPasswordLeavesTheScreenUsable() throws Exception {
        // Each input runs the whole path again from a new stores screen.
        for (String wrong : new String[]{"9999", ""}) {
            passfirstbro screen = passwordScreen(wrong);
            // The sleep gives the check time to show its dialog; the await then waits until the
            // latest dialog is closed.
            Thread.sleep(300);
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // An empty password gets its own message, so the two inputs tell the empty check apart
            // from a failed match.
            assertEquals(wrong.isEmpty() ? "Please enter Password" : "Invalid Credentials", toast());
            // No queued start and a screen that is not finishing mean the person can try again on
            // the same screen.
            assertNull(next(screen));
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void updateWithAnEmptyFieldIsRefused() throws Exception {
        // Only mob and nameid are passed; mobile and email are left blank, which the form must
        // refuse.
        UpdateData update = update(new Intent().putExtra("mob", "01000000000").putExtra("nameid", "1"), "أحمد علي", "", "", "4321");
        await(() -> toast() != null);
        assertEquals("Please enter all fields....", toast());
        assertNull(next(update));
        // The row keeps its sample values, with password 1234, so nothing was written.
        assertEquals("أحمد محمود 01000000000 ahmed@example.com 1234", customer());
    }
}
