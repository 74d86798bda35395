/*
 * Checks the screen that lists a customer's orders from the Firebase node under Orders/pharma1 and
 * the customer's key. It shows one row per product and, on a click, opens the order detail screen
 * with the order's ids. It follows live changes to that node and stops following them after
 * destroy.
 */
package com.vallafen.all;

import android.content.Intent;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllorderstrackvisiblearTest extends AppTest {

    @Test
    public void savedOrdersListEachProductAndOpenTheOrderDetail() throws InterruptedException {
        DatabaseReference customer = FirebaseDatabase.getInstance().getReference().child("Orders/pharma1/أحمد محمود0000");
        customer.child("20210610143000/orderReady").setValue(null); // a missing flag counts as false
        // as agzakhana_mainAr's drawer opens it
        ActivityController<allorderstrackvisiblear> c = Robolectric.buildActivity(allorderstrackvisiblear.class, new Intent(RuntimeEnvironment.getApplication(), allorderstrackvisiblear.class)
                .putExtra("mob", "01000000000").putExtra("nameofcus", "أحمد محمود").putExtra("nameid", "1").putExtra("specialty", "صيدليه")).setup();
        allorderstrackvisiblear screen = c.get();
        ListView list = screen.findViewById(R.id.listahbal);
        // The stored order has two products, so the list shows two rows.
        assertEquals(2, list.getAdapter().getCount());
        // The regex turns each line break and the spaces around it into |, so the row's texts can
        // be compared as one string: name, date, then further fields.
        String row = Start.texts(list.getAdapter().getView(1, null, list)).replaceAll(" *\n *", "|").trim();
        assertTrue(row, row.startsWith("فيتامين سي 1000|10/06/2021|2|95|"));

        // ListView child views exist only after populateItems, and performItemClick needs them.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        Intent detail = null;
        // The click opens the next screen from other work, so the loop polls for up to 5 seconds
        // (50 × 100 ms).
        for (int i = 0; i < 50 && detail == null; i++) {
            Thread.sleep(100);
            detail = next(screen);
        }
        assertEquals(ordersyoumadear.class.getName(), detail.getComponent().getClassName());
        assertEquals("20210610143000", detail.getStringExtra("orderid"));
        assertEquals("pharma1", detail.getStringExtra("storeid"));
        assertEquals("01000000000", detail.getStringExtra("mob"));

        // Starting the detail screen with exactly the extras it received checks that those ids are
        // enough to load the order's two products.
        ordersyoumadear order = start(ordersyoumadear.class, detail);
        assertEquals(2, ((ListView) order.findViewById(R.id.listaoforderss)).getAdapter().getCount());

        customer.setValue(null); // no orders left: the list is told
        // Firebase delivers its listener callbacks on the main looper, so the looper must run
        // before the list is checked.
        idle();
        assertEquals(0, list.getCount());
        c.destroy();
        // After destroy, a product written under the customer must not reach the adapter. If it
        // did, the value listener would still be attached.
        customer.child("1/Products/0/ProductName").setValue("بنادول");
        idle();
        assertEquals("no listener after destroy", 0, list.getAdapter().getCount());
    }
}
