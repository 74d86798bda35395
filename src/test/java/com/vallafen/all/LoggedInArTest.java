/*
 * Checks the store page. It shows the store name and phone, plus banners, groups and products from
 * Firebase Member/pharma1. A product dialog adds count × price to the local cart, and a cart bar
 * opens the cart screen or empties the cart. Group taps filter the products. products returns the
 * adapter's list sorted, so the order Firebase delivers in does not matter. clickGroup lays out
 * the group RecyclerView so its holders exist before the click.
 */
package com.vallafen.all;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoggedInArTest extends AppTest {

    /** The store page as agzakhana_mainAr opens it for pharma1. */
    private LoggedInAr store() {
        return start(LoggedInAr.class, new Intent().putExtra("username", "pharma1").putExtra("pharmacy_name", "صيدلية النور")
                .putExtra("storephone", "0223456781").putExtra("nameid", "1").putExtra("nameofcus", "أحمد محمود")
                .putExtra("mob", "01000000000").putExtra("supervisor", "supervisor1"));
    }

    private static List<String> products(LoggedInAr screen) {
        List<String> names = new ArrayList<>();
        // Each product becomes name|price|icon.
        for (ClassListItems item : ((LoggedInAr.MyAppAdapter) ((ListView) screen.findViewById(R.id.listt2)).getAdapter()).parkingList) {
            names.add(item.getProname() + "|" + item.getPrice() + "|" + item.getProducticon());
        }
        // Sorting makes the comparison independent of the order in which the adapter received the
        // products.
        Collections.sort(names);
        return names;
    }

    private static void clickGroup(LoggedInAr screen, int position) {
        RecyclerView groups = screen.findViewById(R.id.recyclerVieww);
        // RecyclerView creates view holders only during layout. Measuring and laying it out at a
        // wide size makes the holder at the given position exist.
        groups.measure(0, 0);
        groups.layout(0, 0, 2000, 200);
        groups.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the tap posted, including Firebase listener callbacks, before the products
        // are read.
        idle();
    }

    @Test
    public void storePageShowsBannersGroupsProductsAndFillsTheCart() throws InterruptedException {
        LoggedInAr screen = store();
        String shown = texts(screen);
        assertTrue(shown, shown.contains("صيدلية النور") && shown.contains("0223456781"));
        // The test tree holds two banner entries.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycleofspecs)).getAdapter().getItemCount());
        List<String> groups = new ArrayList<>();
        for (GroupModel group : ((LoggedInAr.GroupAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerVieww)).getAdapter()).parkingList) {
            groups.add(group.getGroup() + "=" + group.getGroupid());
        }
        // The first group is a fixed all-products entry with id 0.1, followed by the store's own
        // groups in order.
        assertEquals("[الكل=0.1, أدوية=0, فيتامينات=1, عناية بالبشرة=2]", groups.toString());
        assertEquals("[بنادول اكسترا|35|panadol.png, فيتامين سي 1000|60|vitc_front.png, كريم مرطب|45|cream.png]", products(screen).toString());

        // the product dialog: 60 a unit, + twice, - once -> 2 x 60
        ListView list = screen.findViewById(R.id.listt2);
        // Creates the list's child views, which getChildAt and performItemClick need.
        shadowOf(list).populateItems();
        // product icons come from Firebase Storage through GlideApp
        ImageView icon = list.getChildAt(0).findViewById(R.id.producticon2);
        // The icon loads asynchronously, so await runs the looper until a bitmap has been set.
        assertTrue(await(() -> icon.getDrawable() instanceof BitmapDrawable));
        int vitamin = 0;
        // Finds the vitamin product's position, since the adapter's list is not sorted.
        while (!((LoggedInAr.MyAppAdapter) list.getAdapter()).parkingList.get(vitamin).getProname().startsWith("فيتامين")) {
            vitamin++;
        }
        shadowOf(list).performItemClick(vitamin);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The dialog opens at a count of 1, so the total equals the unit price.
        assertEquals("الاجمالي:60.0", ((TextView) sheet.findViewById(R.id.Totalofallcounts)).getText().toString());
        sheet.findViewById(R.id.plus).performClick();
        sheet.findViewById(R.id.plus).performClick();
        sheet.findViewById(R.id.minus).performClick();
        // 1 + 1 + 1 − 1 = 2, and 2 × 60 = 120.0.
        assertEquals("2", ((TextView) sheet.findViewById(R.id.itemcount)).getText().toString());
        assertEquals("الاجمالي:120.0", ((TextView) sheet.findViewById(R.id.Totalofallcounts)).getText().toString());
        sheet.findViewById(R.id.finishgettingitem).performClick();

        DatabaseHelper cart = new DatabaseHelper(screen);
        // Finishing stores the line total, 120.0, in the cart.
        assertEquals("120.0", cart.getPriceSumAR());
        // The latest dialog is now the cart bar, opened after the item was added.
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        TextView barTotal = bar.findViewById(R.id.totalpriceofsmalldialog);
        assertEquals("120.0", barTotal.getText().toString());

        // opening the cart
        barTotal.performClick();
        Intent next = next(screen);
        assertEquals(ListitemsboughtAR.class.getName(), next.getComponent().getClassName());
        assertEquals("pharma1", next.getStringExtra("username"));
        assertEquals("أحمد محمود|01000000000", next.getStringExtra("nameofcus") + "|" + next.getStringExtra("mob"));

        // delete all, confirmed
        bar.findViewById(R.id.deletebtn).performClick();
        // The delete button asks for confirmation first. Only the positive button empties the
        // cart.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cart.ifExistsAR());
        // Emptying the cart also closes the bar.
        assertFalse(bar.isShowing());
    }

    @Test
    public void groupFilterShowsTheGroupsProductsAndAllShowsEveryProduct() {
        LoggedInAr screen = store();
        // Position 2 is the third entry of the group list above. Only that group's products
        // remain.
        clickGroup(screen, 2);
        assertEquals("[فيتامين سي 1000|60|vitc_front.png]", products(screen).toString());
        clickGroup(screen, 3);
        assertEquals("[كريم مرطب|45|cream.png]", products(screen).toString());
        // Position 0, the all-products entry, brings back all three products.
        clickGroup(screen, 0);
        assertEquals(3, products(screen).size());

        // after several taps a change shows the last tapped group's products only
        clickGroup(screen, 2);
        clickGroup(screen, 3);
        // A price change delivers the product data again. The list must still apply the last
        // tapped group, position 3, and not an earlier one.
        FirebaseDatabase.getInstance().getReference().child("Member/pharma1/p1/proprice").setValue("36");
        idle();
        assertEquals("[كريم مرطب|45|cream.png]", products(screen).toString());

        // a store with groups and no product yet
        FirebaseDatabase.getInstance().getReference().child("Member/pharma2").setValue(null);
        // Clicking a group of a store with no products must not throw. No assertion follows.
        clickGroup(start(LoggedInAr.class, new Intent().putExtra("username", "pharma2")), 1);
    }

    @Test
    public void pricesKeepTheirDecimalsAndArabicDigits() {
        // One price has decimals and a currency suffix, and another uses Arabic-Indic digits. The
        // dialog totals below expect 12.5 and 45.0.
        FirebaseDatabase.getInstance().getReference().child("Member/pharma1/p1/proprice").setValue("12.5 ج.م");
        FirebaseDatabase.getInstance().getReference().child("Member/pharma1/p3/proprice").setValue("٤٥");
        LoggedInAr screen = store();
        ListView list = screen.findViewById(R.id.listt2);
        shadowOf(list).populateItems();
        List<String> totals = new ArrayList<>();
        // Each product's dialog is opened in turn and finished at a count of 1, which adds its
        // unit price to the cart.
        for (int i = 0; i < 3; i++) {
            shadowOf(list).performItemClick(i);
            Dialog sheet = ShadowDialog.getLatestDialog();
            totals.add(((TextView) sheet.findViewById(R.id.Totalofallcounts)).getText().toString());
            sheet.findViewById(R.id.finishgettingitem).performClick();
        }
        Collections.sort(totals);
        // The sorted totals show that 12.5 kept its fraction and that 45 was read from
        // Arabic-Indic digits.
        assertEquals("[الاجمالي:12.5, الاجمالي:45.0, الاجمالي:60.0]", totals.toString());
        // 12.5 + 45.0 + 60.0 = 117.5 is stored in the cart.
        assertEquals("117.5", new DatabaseHelper(screen).getPriceSumAR());
    }

    @Test
    public void bannerTimerEndsWhenTheScreenIsDestroyed() throws InterruptedException {
        // Reuses SpecialityListActivityArTest's destroy check, passing the store page and the
        // username it needs to load.
        SpecialityListActivityArTest.timerEndsAtDestroy(LoggedInAr.class, new Intent().putExtra("username", "pharma1"));
    }
}
