/*
 * Robolectric tests for the offers screen. The first test starts it with a customer position and
 * identity, waits for the store list that a background SQL query fills, and checks each row's name
 * and distance. It then clicks a row and checks the intent for that store's screen. The second
 * test gives an unusable SQL URL and expects the connection-failure toast.
 */
package com.vallafen.all;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OffersactivityTest extends AppTest {

    /**
     * Inflates row i through the adapter with no recycled view and joins the store-name and
     * distance texts with a space, so one string checks both.
     */
    private static String row(ListView list, int i) {
        android.view.View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.specialityname)).getText() + " " + ((TextView) v.findViewById(R.id.distance2)).getText();
    }

    @Test
    public void pharmacyOffersShowTheDistanceTheSqlComputesAndOpenTheStore() throws Exception {
        offersactivity screen = start(offersactivity.class, new Intent().putExtra("lat", "30.0561").putExtra("lng", "31.3302")
                .putExtra("nameid", "1").putExtra("nameofcus", "أحمد محمود"));
        ListView list = screen.findViewById(R.id.offersssss);
        // The adapter is set only after the background query ends, so the test polls for it before
        // counting rows.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("صيدلية النور 9.188 Km", row(list, 0));
        assertEquals("صيدلية الشفاء 12.78 Km", row(list, 1));

        // populateItems lays out the list's child views so that performItemClick has a row to
        // click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        Intent store = next(screen);
        // Clicking the second row opens that store's screen with its username and name, and the
        // customer id is passed on.
        assertEquals(LoggedInAr.class.getName(), store.getComponent().getClassName());
        assertEquals("pharma2", store.getStringExtra("username"));
        assertEquals("صيدلية الشفاء", store.getStringExtra("pharmacy_name"));
        assertEquals("1", store.getStringExtra("nameid"));
    }

    @Test
    public void anUnreachableServerIsSaid() throws Exception {
        // An unusable JDBC URL makes the connection fail, and the screen reports that with a
        // toast.
        System.setProperty("sql.url", "jdbc:none:");
        start(offersactivity.class);
        assertTrue(await(() -> "Sorry something went wrong,Please check your internet connection".equals(toast())));
    }
}
