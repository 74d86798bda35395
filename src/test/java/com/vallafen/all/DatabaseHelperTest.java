/*
 * Checks the local cart and image-path tables of DatabaseHelper. The price sum is the string 0
 * when the cart is empty and the decimal total otherwise. DeleteDataOfTableAR empties the cart,
 * and saved image paths come back in the order they were inserted.
 */
package com.vallafen.all;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DatabaseHelperTest extends AppTest {

    @Test
    public void cartSumIsZeroWhenEmptyAndDeleteAllEmptiesTheCart() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals("0", db.getPriceSumAR());
        assertFalse(db.ifExistsAR());
        db.addDataAR("بنادول اكسترا", "35.0", "1", "0", "10/06/2025");
        db.addDataAR("فيتامين سي 1000", "120.5", "2", "1", "10/06/2025");
        assertTrue(db.ifExistsAR());
        // The sum adds the stored prices, 35.0 + 120.5 = 155.5. The count of 2 is not multiplied
        // in.
        assertEquals("155.5", db.getPriceSumAR());

        Cursor deleted = db.DeleteDataOfTableAR();
        // The returned Cursor is stepped to the end so its statement has run before the table is
        // checked.
        while (deleted.moveToNext()) {
        }
        assertFalse(db.ifExistsAR());
        assertEquals("0", db.getPriceSumAR());
    }

    @Test
    public void savedImagePathsAreReadBackInOrder() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.Pathempty());
        db.SavingimagepathAROnly("/photos/a.jpg");
        db.SavingimagepathAROnly("/photos/b.jpg");
        assertFalse(db.Pathempty());
        Cursor paths = db.GetPathAROnly();
        StringBuilder read = new StringBuilder();
        while (paths.moveToNext()) {
            read.append(paths.getString(0)).append(' ');
        }
        // The paths come back in insertion order, each followed by a space.
        assertEquals("/photos/a.jpg /photos/b.jpg ", read.toString());
    }
}
