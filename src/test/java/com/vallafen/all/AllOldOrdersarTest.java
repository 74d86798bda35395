/*
 * Checks the saved-orders screen: orders stored with DatabaseHelper.addDataAROrders appear as list
 * rows, and each row's three dots and progress bar are compared with the order's flags in the SQL
 * data. row starts a new screen and waits for its adapter, and status turns a row into a short
 * code such as GG- 50. The tests use these codes to cover the listing, each order state, and the
 * case where the SQL server cannot be reached.
 */
package com.vallafen.all;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllOldOrdersarTest extends AppTest {

    /**
     * Set on every row call, so it always points at the list of the screen started last. Tests
     * read the adapter through it after calling row.
     */
    private ListView list;

    /** Row at position; each row shows the status of its own saved order (OrderID = the row's local id). */
    private View row(int position) throws InterruptedException {
        // A new screen is started on every call, so a row read after an SQL update shows the
        // changed data.
        all_old_ordersar screen = start(all_old_ordersar.class, new Intent());
        list = screen.findViewById(R.id.listofordersall);
        // The adapter is set by background work. await runs the main looper for up to 10 seconds
        // until the adapter appears, and the test fails if it never does.
        assertTrue(await(() -> list.getAdapter() != null));
        // A null convertView makes the adapter build a new row view.
        return list.getAdapter().getView(position, null, list);
    }

    /** Dots (ready, shipped, delivered), progress and bar colour of a row. */
    private static String status(View row) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.readydot1, R.id.shippeddot2, R.id.delivereddot3}) {
            // Robolectric records which drawable resource filled each ImageView, so the three dot
            // images can be told apart without comparing pixels.
            int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
            // Each dot gives one letter: G for greendots, R for reddots, - for plain dots, and ?
            // for anything else. A ready-only order gives G--.
            s.append(res == R.drawable.greendots ? "G" : res == R.drawable.reddots ? "R" : res == R.drawable.dots ? "-" : "?");
        }
        ProgressBar bar = row.findViewById(R.id.progrtess);
        // Adds the progress value, plus " red" only when the bar's tint is pure red, so a rejected
        // order reads RRR 100 red.
        return s + " " + bar.getProgress() + (bar.getProgressTintList().getDefaultColor() == Color.RED ? " red" : "");
    }

    @Test
    public void savedOrdersAreListedWithTheOrderStatus() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addDataAROrders("بنادول", "20", "2", "panadol.png", "01/02/2025");
        db.addDataAROrders("فيتامين سي", "35", "1", "vitc.png", "03/02/2025");

        // Position 1 is the second saved order, whose local id is 2.
        View second = row(1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("فيتامين سي", ((TextView) second.findViewById(R.id.OrderMobile)).getText().toString());
        assertEquals("03/02/2025", ((TextView) second.findViewById(R.id.order_date_2)).getText().toString());
        assertEquals("GGG 100", status(second));
        // Passing the second row's view as convertView checks that a reused view is refilled with
        // order 1's status (GG- 50) instead of keeping order 2's (GGG 100).
        assertEquals("GG- 50", status(list.getAdapter().getView(0, second, list)));
        // The latest dialog the screen opened must already be closed once the rows are loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dotsAndProgressForReadyShippedDeliveredAndRejected() throws Exception {
        // The four orders get local ids 1 to 4. Their status comes from the test SQL data, where
        // order 4 starts with no flag set.
        for (int i = 0; i < 4; i++) {
            new DatabaseHelper(RuntimeEnvironment.getApplication()).addDataAROrders("بنادول", "20", "2", "panadol.png", "01/02/2025");
        }
        assertEquals("--- 0", status(row(3)));
        // Acts as the store marking order 4 ready. The next row call starts a new screen, which
        // reads the updated flag.
        sql("UPDATE OrderMainData SET OrderReady = 1 WHERE OrderID = 4");
        assertEquals("G-- 0", status(row(3)));
        // Orders 1 to 3 have fixed states in the test data. Ready and shipped gives half progress,
        // delivered gives full progress, and rejected turns all dots red with a red bar.
        assertEquals("GG- 50", status(row(0)));
        assertEquals("GGG 100", status(row(1)));
        assertEquals("RRR 100 red", status(row(2)));
    }

    @Test
    public void withoutTheSqlServerTheRowsStillShowAndTheCustomerIsTold() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addDataAROrders("بنادول", "20", "2", "panadol.png", "01/02/2025");
        // Set before row starts the screen, so the SQL status lookup fails while the rows still
        // come from the local database.
        System.setProperty("sql.url", "jdbc:tsqlstub-unreachable:");
        View first = row(0);
        assertEquals("بنادول", ((TextView) first.findViewById(R.id.OrderMobile)).getText().toString());
        // With no status from the server, the row keeps its plain dots and zero progress.
        assertEquals("--- 0", status(first));
        assertEquals("You need to be connected to the internet", toast());
    }
}
