/*
 * Tests the order detail screen that the cart opens after sending an order. The screen empties the
 * local Arabic cart, lists the order's products and details, and follows the order's status flags
 * in the Firebase Realtime Database under ORDER. It redraws three dots and a progress bar whenever
 * a flag changes, until the screen is destroyed. Its back button returns home with the customer's
 * identity and position.
 */
package com.vallafen.all;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersyoumadearTest extends AppTest {

    /**
     * Database path of the order the screen listens to, under Orders for store pharma1 and the
     * detail's order id. Each status flag is a child key appended to it.
     */
    private static final String ORDER = "Orders/pharma1/أحمد محمود0000/20210610143000/";

    /** The order detail as the cart opens it after sending. */
    private ActivityController<ordersyoumadear> detail() {
        return Robolectric.buildActivity(ordersyoumadear.class, new Intent(RuntimeEnvironment.getApplication(), ordersyoumadear.class)
                .putExtra("orderid", "20210610143000").putExtra("storeid", "pharma1")
                .putExtra("nameofcus", "أحمد محمود").putExtra("mob", "01000000000").putExtra("nameid", "1")
                .putExtra("lat", "30.05").putExtra("lng", "31.24").putExtra("pharmacy_name", "صيدلية النور")).setup();
    }

    private static void set(String flag, boolean value) {
        // Writing the flag and then idling delivers the change to any listener on the screen
        // before the next assertion.
        FirebaseDatabase.getInstance().getReference().child(ORDER + flag).setValue(value);
        idle();
    }

    /** The dots' drawables (ready, shipped, delivered) and the progress, e.g. "greendots greendots dots 50". */
    private static String status(ordersyoumadear screen) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.readydot1, R.id.shippeddot2, R.id.delivereddot3}) {
            // The drawable's source resource id is turned into its entry name, so the status reads
            // as text.
            int res = shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
            out.append(screen.getResources().getResourceEntryName(res)).append(' ');
        }
        return out.append(((ProgressBar) screen.findViewById(R.id.progrtess)).getProgress()).toString();
    }

    @Test
    public void orderDetailFollowsTheOrderLiveAndGoesBackHome() {
        DatabaseHelper cart = new DatabaseHelper(RuntimeEnvironment.getApplication());
        cart.addDataAR("بنادول اكسترا", "35.0", "1", "0", "10/06/2021");
        ordersyoumadear screen = detail().get();
        // Opening the detail clears the Arabic cart table that was filled just above.
        assertFalse(cart.ifExistsAR());
        ListView products = screen.findViewById(R.id.listaoforderss);
        assertEquals(2, products.getAdapter().getCount());
        // Row 1 is the second product. Spaces around line breaks are removed so layout padding
        // does not matter, leaving the name and then the quantity.
        assertEquals("فيتامين سي 1000\n60", Start.texts(products.getAdapter().getView(1, null, products)).replaceAll(" *\n *", "\n").trim());
        String shown = texts(screen);
        assertTrue(shown, shown.contains("10/06/2021") && shown.contains("20210610143000") && shown.contains("صيدلية النور"));
        assertEquals("2", ((android.widget.TextView) screen.findViewById(R.id.itemamountia)).getText().toString());
        // Ready and shipped but not delivered gives two green dots and a bar at 50.
        assertEquals("greendots greendots dots 50", status(screen));

        set("orderDelivered", true);
        // Setting orderDelivered turns the third dot green and fills the bar while the screen
        // stays open.
        assertEquals("greendots greendots greendots 100", status(screen));

        screen.findViewById(R.id.gobekmain).performClick();
        Intent home = next(screen);
        assertEquals(SpecialityListActivityAr.class.getName(), home.getComponent().getClassName());
        // The customer's id, name and mobile are passed on as strings. lat arrived as a string
        // extra but is passed on as a double.
        assertEquals("1|أحمد محمود|01000000000", home.getStringExtra("nameid") + "|" + home.getStringExtra("nameofcus") + "|" + home.getStringExtra("mob"));
        assertEquals(30.05, home.getDoubleExtra("lat", 0), 0);
    }

    @Test
    public void statusDotsForReadyOnlyAndForRejected() {
        set("orderShipped", false);
        // orderShipped is cleared before the screen opens, so the first read shows ready only: one
        // green dot and a bar at 0.
        ActivityController<ordersyoumadear> c = detail();
        ordersyoumadear screen = c.get();
        assertEquals("greendots dots dots 0", status(screen));

        set("orderRejected", true);
        // A rejected flag outweighs the others: all three dots turn red and the bar goes to 100
        // with a red tint.
        assertEquals("reddots reddots reddots 100", status(screen));
        assertEquals(Color.RED, ((ProgressBar) screen.findViewById(R.id.progrtess)).getProgressTintList().getDefaultColor());

        c.destroy();
        set("orderRejected", false);
        // Clearing the flag after destroy leaves the views unchanged, which shows the listener was
        // removed.
        assertEquals("no listener after destroy", "reddots reddots reddots 100", status(screen));
    }
}
