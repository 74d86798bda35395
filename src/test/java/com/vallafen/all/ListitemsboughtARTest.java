/*
 * Checks the cart screen. Products in the local cart table are listed with their total. Sending
 * writes the order to Firebase under Orders/pharma1 and the customer's key, then opens the order
 * detail screen. orders reads that customer's node once, and cart starts the screen with the
 * extras the store page passes. An empty cart shows a toast and writes nothing.
 */
package com.vallafen.all;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ListitemsboughtARTest extends AppTest {

    private static DataSnapshot orders() {
        // An array lets the anonymous listener hand the snapshot back. It stays null if no data
        // event arrives.
        final DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child("Orders/pharma1/أحمد محمود0000").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value event is delivered on the main looper, so running the looper before
        // returning lets got[0] be set.
        idle();
        return got[0];
    }

    // as LoggedInAr opens it
    private ListitemsboughtAR cart() {
        return start(ListitemsboughtAR.class, new Intent().putExtra("username", "pharma1").putExtra("nameofcus", "أحمد محمود")
                .putExtra("mob", "01000000000").putExtra("nameid", "1").putExtra("pharmacy_name", "صيدلية النور"));
    }

    @Test
    public void sendingTheCartWritesTheOrderAndOpensItsDetail() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addDataAR("بنادول اكسترا", "35.0", "1", "0", "10/06/2025");
        db.addDataAR("فيتامين سي 1000", "120.0", "2", "1", "10/06/2025");
        ListitemsboughtAR screen = cart();
        ListView list = screen.findViewById(R.id.listofitemsbought);
        // The total is 35.0 + 120.0 = 155.0. Prices are added without multiplying by the count.
        assertEquals("155.0", ((TextView) screen.findViewById(R.id.totalpriceofitems)).getText().toString());
        // Row 1 reads name, count and price, with the row's text lines joined by |.
        assertEquals("فيتامين سي 1000|2|120.0", Start.texts(list.getAdapter().getView(1, null, list)).trim().replaceAll("\\s*\\n\\s*", "|"));

        screen.findViewById(R.id.sendorder).performClick();
        // The send opens the next screen at once, so no waiting is needed before reading it.
        Intent next = next(screen);
        assertEquals(ordersyoumadear.class.getName(), next.getComponent().getClassName());
        String orderid = next.getStringExtra("orderid");
        // The store, customer name and mobile extras are passed through unchanged.
        assertEquals("pharma1|أحمد محمود|01000000000", next.getStringExtra("storeid") + "|" + next.getStringExtra("nameofcus") + "|" + next.getStringExtra("mob"));

        // The generated order id is the key of the node that was written.
        Object order = orders().child(orderid).getValue();
        // The node holds the products by index, all four flags false, orderValue 155.0, today's
        // date as dd/MM/yyyy, and orderitemcount 2, the number of cart rows.
        assertEquals("{Products={0={ProductName=بنادول اكسترا, ProductPrice=35.0}, 1={ProductName=فيتامين سي 1000, ProductPrice=120.0}}, "
                + "customername=أحمد محمود, orderDelivered=false, orderReady=false, orderRejected=false, orderShipped=false, "
                + "orderValue=155.0, orderdate=" + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + ", orderitemcount=2}", String.valueOf(order));
    }

    @Test
    public void anEmptyCartSendsNothing() {
        ListitemsboughtAR screen = cart();
        assertEquals("0", ((TextView) screen.findViewById(R.id.totalpriceofitems)).getText().toString());
        screen.findViewById(R.id.sendorder).performClick();
        assertEquals("السلة فارغة", toast());
        assertNull(next(screen));
        // The customer node in the test tree keeps only the one order it already had.
        assertEquals(1, ((java.util.Map<?, ?>) orders().getValue()).size());
    }
}
