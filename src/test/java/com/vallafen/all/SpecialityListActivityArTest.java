/*
 * Tests the Arabic home screen, started with the customer's id, name, mobile and position. It
 * shows a banner list with a dot for each banner, a list of specialties, and a grid with one cell
 * for each product image read from Firebase. Tapping a specialty opens its stores or says it is
 * coming soon. Tapping a product opens a sheet whose total is the price's digits times the
 * quantity. The sheet adds to the local cart, shows a small cart bar, and links to the store and
 * to the cart screen. A banner timer runs on its own thread and must end when the screen is
 * destroyed.
 */
package com.vallafen.all;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialityListActivityArTest extends AppTest {

    // grid order: store "3" (كشري كبير), pharma1 (بنادول, فيتامين سي front, back), pharma2 (بروفين)
    private SpecialityListActivityAr home() {
        // Starts home with the extras the sign-in screen passes; lat and lng are doubles here.
        return start(SpecialityListActivityAr.class, new Intent().putExtra("nameid", "1").putExtra("nameofcus", "أحمد محمود")
                .putExtra("mob", "01000000000").putExtra("lat", 30.05).putExtra("lng", 31.24));
    }

    /**
     * Clicks the grid cell at position and idles so the sheet opens, then returns the latest
     * dialog, which is that sheet.
     */
    private Dialog openProduct(SpecialityListActivityAr home, int position) {
        GridView grid = home.findViewById(R.id.gridview2);
        shadowOf(grid).performItemClick(position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Starts a screen, destroys it and checks that the thread of its banner timer ends. */
    static <T extends Activity> T timerEndsAtDestroy(Class<T> screen, Intent intent) throws InterruptedException {
        // Records the threads alive before the screen starts, so the new timer thread can be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        Thread timer = null;
        // java.util.Timer names its threads Timer- followed by a number, and the one absent before
        // is the screen's.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) timer = thread;
        }
        // Takes the screen through pause and stop to destroy, then waits up to five seconds for
        // the timer thread to end.
        controller.pause().stop().destroy();
        timer.join(5000);
        assertFalse(timer.isAlive());
        return controller.get();
    }

    private static String cartSum() {
        // Returns the sum of the prices in the Arabic cart table as text; the tests below read "0"
        // after the cart is emptied.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getPriceSumAR();
    }

    @Test
    public void homeShowsBannersSpecialtiesAndShownProductsOnePerImage() {
        SpecialityListActivityAr home = home();
        RecyclerView banners = home.findViewById(R.id.reco);
        // Three banners, and the first row's image fills the list height minus the row's top and
        // bottom padding.
        assertEquals(3, banners.getAdapter().getItemCount());
        // the banner keeps its full row, the dots for each banner drawn over its image, the shown one white
        View row = banners.getChildAt(0);
        View image = row.findViewById(R.id.proim);
        assertEquals(banners.getHeight() - row.getPaddingTop() - row.getPaddingBottom(), image.getHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(banners.getWidth(), banners.getHeight(), Bitmap.Config.ARGB_8888));
        banners.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertTrue(drawn.getCirclePaintHistoryCount() >= 2);
        // Circle 0 belongs to the shown banner and is white. Circle 1 is gray, to its right, and
        // both are drawn above the image's bottom edge, so over the image.
        assertEquals(Color.WHITE, drawn.getDrawnCircle(0).paint.getColor());
        assertEquals(Color.GRAY, drawn.getDrawnCircle(1).paint.getColor());
        assertTrue(drawn.getDrawnCircle(0).centerX < drawn.getDrawnCircle(1).centerX);
        assertTrue(drawn.getDrawnCircle(0).centerY < row.getTop() + image.getBottom());
        String shown = texts(home);
        assertTrue(shown.contains("صيدليه\n  مطاعم\n  سوبر ماركت"));
        // The product names follow the grid order noted above, with one cell for each image of the
        // two-image product.
        assertTrue(shown.contains("كشري كبير\n  بنادول اكسترا\n  فيتامين سي 1000\n  فيتامين سي 1000\n  بروفين 400"));
    }

    @Test
    public void enabledSpecialtyOpensItsStoresAndDisabledOneSaysSoon() {
        SpecialityListActivityAr home = home();
        RecyclerView specs = home.findViewById(R.id.recyclerView2);
        // Position 1 is an enabled specialty, and it opens its stores with the customer's details.
        specs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = next(home);
        assertEquals(agzakhana_mainAr.class.getName(), next.getComponent().getClassName());
        assertEquals("مطاعم", next.getStringExtra("specialty"));
        assertEquals(30.05, next.getDoubleExtra("lat", 0), 0);
        assertEquals("01000000000", next.getStringExtra("mob"));

        // Position 2 is disabled, so it shows a toast and starts no new screen.
        specs.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("عذرا هذا النشاط سوف ياتي قريبا", toast());
        assertEquals(null, next(home));
    }

    @Test
    public void productSheetAddsToCartAndDeleteAllEmptiesIt() {
        SpecialityListActivityAr home = home();
        // Position 1 is the first pharma1 product.
        Dialog sheet = openProduct(home, 1);
        assertEquals("بنادول اكسترا", text(sheet, R.id.mebuyss));
        // One press of plus makes the quantity 2, so a price of 35 gives 70.0.
        sheet.findViewById(R.id.plus).performClick();
        assertEquals("الاجمالي:70.0", text(sheet, R.id.Totalofallcounts));
        // Finishing adds the line to the cart and opens the small cart bar with the cart's total.
        sheet.findViewById(R.id.finishgettingitem).performClick();
        assertEquals("70.0", cartSum());
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        assertEquals("70.0", text(bar, R.id.totalpriceofsmalldialog));

        bar.findViewById(R.id.deletebtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming empties the cart and closes the bar; idle lets the dismissal run.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", cartSum());
        assertFalse(bar.isShowing());
    }

    @Test
    public void cartAndStoreNameOpenTheProductsStore() {
        SpecialityListActivityAr home = home();
        Dialog sheet = openProduct(home, 1);
        assertEquals("صيدلية النور", text(sheet, R.id.storenamego));
        // The store name links to the product's store and passes its username and phone, with the
        // customer's position as strings.
        sheet.findViewById(R.id.storenamego).performClick();
        Intent store = next(home);
        assertEquals(LoggedInAr.class.getName(), store.getComponent().getClassName());
        assertEquals("pharma1", store.getStringExtra("username"));
        assertEquals("0223456781", store.getStringExtra("storephone"));
        assertEquals("30.05|31.24", store.getStringExtra("lat") + "|" + store.getStringExtra("lng"));

        sheet.findViewById(R.id.finishgettingitem).performClick();
        // After adding to the cart, clicking the bar's total opens the cart screen for that store.
        ShadowDialog.getLatestDialog().findViewById(R.id.totalpriceofsmalldialog).performClick();
        Intent cart = next(home);
        assertEquals(ListitemsboughtAR.class.getName(), cart.getComponent().getClassName());
        assertEquals("pharma1", cart.getStringExtra("username"));
        assertEquals("30.05", cart.getStringExtra("lat"));
    }

    @Test
    public void totalIsPriceDigitsTimesQuantityNeverBelowOne() {
        // Sets pharma2's price to 28 followed by a text suffix; only the digits count toward the
        // total.
        FirebaseDatabase.getInstance().getReference().child("Member/pharma2/p1/proprice").setValue("28 ج.م");
        SpecialityListActivityAr home = home();
        // Position 4 is pharma2's product, so the sheet opens at 1 × 28.
        Dialog sheet = openProduct(home, 4);
        assertEquals("الاجمالي:28.0", text(sheet, R.id.Totalofallcounts));
        sheet.findViewById(R.id.plus).performClick();
        sheet.findViewById(R.id.plus).performClick();
        // Two presses make 3 × 28 = 84.
        assertEquals("الاجمالي:84.0", text(sheet, R.id.Totalofallcounts));
        // Three presses from 3 would reach 0, but the quantity stops at 1.
        for (int i = 0; i < 3; i++) sheet.findViewById(R.id.minus).performClick();
        assertEquals("1", text(sheet, R.id.itemcount));
        assertEquals("الاجمالي:28.0", text(sheet, R.id.Totalofallcounts));

        // a sheet opened after a larger quantity starts again at 1 × price
        sheet.findViewById(R.id.plus).performClick();
        sheet.dismiss();
        // Position 0 is store 3's item priced 30. Its sheet starts at quantity 1 even though the
        // previous sheet ended at 2.
        sheet = openProduct(home, 0);
        assertEquals("1", text(sheet, R.id.itemcount));
        assertEquals("الاجمالي:30.0", text(sheet, R.id.Totalofallcounts));

        // a decimal price keeps its point, Arabic-Indic digits count, no digits is 0
        FirebaseDatabase.getInstance().getReference().child("Member/pharma1/p1/proprice").setValue("12.5 ج.م");
        FirebaseDatabase.getInstance().getReference().child("Member/pharma1/p2/proprice").setValue("٦٠");
        FirebaseDatabase.getInstance().getReference().child("Member/pharma2/p1/proprice").setValue("مجانا");
        // Idling delivers the three price changes to the grid's data before the sheets open.
        idle();
        // Arabic-Indic digits read as 60, and a price with no digits totals 0.
        assertEquals("الاجمالي:60.0", text(openProduct(home, 2), R.id.Totalofallcounts));
        assertEquals("الاجمالي:0.0", text(openProduct(home, 4), R.id.Totalofallcounts));
        sheet = openProduct(home, 1);
        sheet.findViewById(R.id.plus).performClick();
        // 12.5 × 2 = 25.0, so the decimal point is kept.
        assertEquals("الاجمالي:25.0", text(sheet, R.id.Totalofallcounts));
        sheet.findViewById(R.id.finishgettingitem).performClick();
        // The cart stores the same decimal total the sheet showed.
        assertEquals("25.0", cartSum());
    }

    @Test
    public void bannerTimerEndsWhenTheScreenIsDestroyed() throws InterruptedException {
        // Starting home with only a position is enough to start its banner timer.
        timerEndsAtDestroy(SpecialityListActivityAr.class, new Intent().putExtra("lat", 30.05).putExtra("lng", 31.24));
    }
}
