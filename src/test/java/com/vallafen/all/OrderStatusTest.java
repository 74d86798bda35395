/*
 * Tests the two order-tracking screens, which read an order's status flags from the OrderMainData
 * table and show them as three dots and a progress bar. Each test starts a screen with an order id
 * and waits for the first result. It then changes the row with sql and checks that the views
 * change only after the polling interval and only on the UI thread. It also checks that destroying
 * the screen stops further queries. Order 3 is the rejected case, with every dot red and a full
 * red bar.
 */
package com.vallafen.all;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderStatusTest extends AppTest {

    /**
     * Returns the resource id that the ImageView's drawable was created from, read through the
     * Robolectric shadow, so tests compare R.drawable ids rather than bitmaps.
     */
    static int dot(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int progress(Activity screen, int id) {
        return ((ProgressBar) screen.findViewById(id)).getProgress();
    }

    /**
     * Takes the screen through create, start and resume with an int orderid extra and keeps the
     * controller, so a test can destroy the screen later and check that polling stops.
     */
    static <T extends Activity> ActivityController<T> controller(Class<T> screen, int orderid) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderid", orderid)).setup();
    }

    @Test
    public void orderTrackPollsTheStatusEverySecond() throws Exception {
        ActivityController<orderTrack> track = controller(orderTrack.class, 1);
        orderTrack screen = track.get();
        // The first poll sets the bar to 50. That stands for ready and shipped but not delivered,
        // which the two green dots and one plain dot below confirm.
        assertTrue(await(() -> progress(screen, R.id.progressBar5) == 50));
        assertEquals(R.drawable.greendots, dot(screen, R.id.readydot0));
        assertEquals(R.drawable.greendots, dot(screen, R.id.shippeddot50));
        assertEquals(R.drawable.dots, dot(screen, R.id.delivereddot100));

        // Marks order 1 as delivered directly in the table the screen polls.
        sql("UPDATE OrderMainData SET OrderDelivered = 1 WHERE OrderID = 1");
        Thread.sleep(2500);
        // After two poll intervals the bar still reads 50, because the new status reaches the
        // views only through the UI thread, and that thread has not run its queued work yet.
        assertEquals("views change on the UI thread only", 50, progress(screen, R.id.progressBar5));
        assertTrue(await(() -> progress(screen, R.id.progressBar5) == 100));
        assertEquals(R.drawable.greendots, dot(screen, R.id.delivereddot100));

        track.destroy();
        // Waits past one poll interval and drains the UI queue so any poll already in flight
        // settles before the row changes again.
        Thread.sleep(1500);
        idle();
        sql("UPDATE OrderMainData SET OrderRejected = 1 WHERE OrderID = 1");
        Thread.sleep(2500);
        idle();
        // Once the row is marked rejected, a poll still running would have turned this dot red.
        assertEquals("no polling after destroy", R.drawable.greendots, dot(screen, R.id.delivereddot100));
    }

    @Test
    public void getblobQueriesAtOnceAndAgainEveryTenSeconds() throws Exception {
        ActivityController<getblob> blob = controller(getblob.class, 1);
        getblob screen = blob.get();
        assertTrue(await(() -> progress(screen, R.id.progressBar2) == 50));
        assertEquals(R.drawable.greendot, dot(screen, R.id.dot50));
        assertEquals(R.drawable.dots, dot(screen, R.id.dot100));
        sql("UPDATE OrderMainData SET OrderDelivered = 1 WHERE OrderID = 1");
        // Moves the clock nine seconds. The next query is due at ten, so the delivered dot is
        // still plain.
        idleFor(9);
        assertEquals(R.drawable.dots, dot(screen, R.id.dot100));
        // The tenth second starts the next query and the sleep lets its background work finish.
        // The bar still stays at 50 until the UI thread applies the result.
        idleFor(1);
        Thread.sleep(1500);
        assertEquals("views change on the UI thread only", 50, progress(screen, R.id.progressBar2));
        assertTrue(await(() -> progress(screen, R.id.progressBar2) == 100));
        assertEquals(R.drawable.greendot, dot(screen, R.id.dot100));

        blob.destroy();
        sql("UPDATE OrderMainData SET OrderRejected = 1 WHERE OrderID = 1");
        // A full interval after destroy, plus time to finish, would show red dots if a query were
        // still scheduled.
        idleFor(10);
        Thread.sleep(1500);
        idle();
        assertEquals("no query after destroy", R.drawable.greendot, dot(screen, R.id.dot100));
    }

    @Test
    public void aRejectedOrderTurnsAllDotsRedAndFillsTheBar() throws Exception {
        // Order 3 is rejected, so each screen goes to 100 with every dot red.
        orderTrack track = start(orderTrack.class, new Intent().putExtra("orderid", 3));
        assertTrue(await(() -> progress(track, R.id.progressBar5) == 100));
        for (int id : new int[]{R.id.readydot0, R.id.shippeddot50, R.id.delivereddot100}) {
            assertEquals(R.drawable.reddots, dot(track, id));
        }
        // The rejected bar is also tinted red through its progress tint list.
        assertEquals(Color.RED, ((ProgressBar) track.findViewById(R.id.progressBar5)).getProgressTintList().getDefaultColor());

        getblob blob = start(getblob.class, new Intent().putExtra("orderid", 3));
        assertTrue(await(() -> progress(blob, R.id.progressBar2) == 100));
        for (int id : new int[]{R.id.dot0, R.id.dot50, R.id.dot100}) {
            assertEquals(R.drawable.reddot, dot(blob, id));
        }
    }
}
