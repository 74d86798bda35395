/*
 * Robolectric tests of the store-list screen agzakhana_mainAr, opened as the home screen would
 * open it for one specialty and position. stores builds that intent, and rows renders every list
 * row as text. addStore writes a visible store to Firebase so that listeners see a change, and
 * start, next and idle come from AppTest. The expectations rest on stores present before each
 * test, such as pharma2. They check listing, distance sorting, search, clicks and the drawer.
 */
package com.vallafen.all;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AgzakhanaMainArTest extends AppTest {

    /** As the home screen opens it for a specialty. */
    private agzakhana_mainAr stores(String specialty, double lat, double lng) {
        // lat and lng go in as doubles, and the customer extras are what later screens are
        // expected to receive.
        return start(agzakhana_mainAr.class, new Intent().putExtra("specialty", specialty).putExtra("lat", lat).putExtra("lng", lng)
                .putExtra("nameofcus", "أحمد محمود").putExtra("mob", "01000000000").putExtra("nameid", "1"));
    }

    /** The shown rows, "name distance" each. */
    private static String rows(agzakhana_mainAr screen) {
        ListView list = screen.findViewById(R.id.listView22);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row comes from getView with no recycled view, so every position is inflated
            // fresh; the result reads like "name 0.75Km|name 10.12Km|".
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.specialityname)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.distance2)).getText()).append('|');
        }
        return out.toString();
    }

    private static void addStore(String key, String name, String grouptype, double lat, double lng) {
        Map<String, Object> store = new HashMap<>();
        store.put("arname", name);
        store.put("username", key);
        store.put("grouptype", grouptype);
        store.put("lat", lat);
        store.put("lng", lng);
        store.put("isvisible", true);
        // Each store goes under the supervisor2 node, keyed by its username, marked visible and
        // with its coordinates as doubles.
        FirebaseDatabase.getInstance().getReference().child("StoresData/supervisor2/" + key).setValue(store);
    }

    @Test
    public void visibleStoresOfTheSpecialtyWithBannersAndHeaderOpenTheStore() {
        agzakhana_mainAr screen = stores("صيدليه", 30.05, 31.24);
        assertEquals("صيدلية النور 0.75Km|صيدلية الشفاء 10.12Km|", rows(screen));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.specbanner)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycleofspecs)).getAdapter().getItemCount());

        ListView list = screen.findViewById(R.id.listView22);
        // The shadow must lay out the rows before performItemClick can click position 1, the
        // second store.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        Intent store = next(screen);
        assertEquals(LoggedInAr.class.getName(), store.getComponent().getClassName());
        assertEquals("pharma2", store.getStringExtra("username"));
        assertEquals("صيدلية الشفاء", store.getStringExtra("pharmacy_name"));
        assertEquals("01222222222", store.getStringExtra("storephone"));
        // The store's latitude arrives as a String extra, not as the double that was passed in.
        assertEquals("30.05", store.getStringExtra("lat"));

        // a later change lists each store once, and the header keeps one entry
        addStore("pharma4", "صيدلية جديدة", "صيدليه", 30.05, 31.24);
        idle();
        // The new store sits at the user's own position, so it reads 0.0Km and sorts first.
        assertEquals("صيدلية جديدة 0.0Km|صيدلية النور 0.75Km|صيدلية الشفاء 10.12Km|", rows(screen));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycleofspecs)).getAdapter().getItemCount());
    }

    @Test
    public void destroyedScreenStopsItsTimerAndListeners() throws InterruptedException {
        agzakhana_mainAr screen = SpecialityListActivityArTest.timerEndsAtDestroy(agzakhana_mainAr.class, new Intent().putExtra("specialty", "صيدليه"));
        addStore("pharma4", "صيدلية جديدة", "صيدليه", 30.05, 31.24);
        idle();
        // Still two rows: the store added after the screen was destroyed never reaches the list.
        assertEquals(2, ((ListView) screen.findViewById(R.id.listView22)).getAdapter().getCount());
    }

    @Test
    public void specialtyWithNoStoreDropsTheSpinnerAndSearchesNothing() {
        agzakhana_mainAr screen = stores("سوبر ماركت", 30.05, 31.24);
        // With no store of this specialty, the loading dialog is already closed, and a search
        // leaves the list without an adapter.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) screen.findViewById(R.id.etsearch3)).setText("صيدلية");
        assertEquals(null, ((ListView) screen.findViewById(R.id.listView22)).getAdapter());
    }

    @Test
    public void distanceIsHaversineInKilometresRoundedToTwoDecimals() {
        // 0.0105° of latitude north of pharma2: 1167.5 m; the nearer store comes first
        agzakhana_mainAr screen = stores("صيدليه", 29.9707, 31.2569);
        // Moving the user next to pharma2 flips the order, since rows sort by distance.
        assertEquals("صيدلية الشفاء 1.17Km|صيدلية النور 8.45Km|", rows(screen));
    }

    @Test
    public void restaurantsCollectAllFoodGroupsSortedByDistance() {
        addStore("r1", "مطعم بعيد", "مطاعم", 30.2, 31.24);
        // The two stores use different grouptype values, and both are collected for restaurants.
        addStore("r2", "مطعم قريب", "اطعمة", 30.06, 31.24);
        agzakhana_mainAr screen = stores("مطاعم", 30.05, 31.24);
        // Worked numbers at one longitude: 0.01° of latitude is 6371 × 0.000174533 ≈ 1.11 km, and
        // 0.15° is ≈ 16.68 km.
        assertEquals("مطعم قريب 1.11Km|مطعم الفيروز 8.71Km|مطعم بعيد 16.68Km|", rows(screen));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.specbanner)).getAdapter().getItemCount());
        // the header store's first product has two images
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycleofspecs)).getAdapter().getItemCount());
    }

    @Test
    public void searchKeepsMatchingStoresAndEmptyTextRestoresAll() {
        agzakhana_mainAr screen = stores("صيدليه", 30.05, 31.24);
        EditText search = screen.findViewById(R.id.etsearch3);
        // Only the matching store stays, and it keeps its distance text.
        search.setText("الشفاء");
        assertEquals("صيدلية الشفاء 10.12Km|", rows(screen));
        // Clearing the text brings back the full list in its original order.
        search.setText("");
        assertEquals("صيدلية النور 0.75Km|صيدلية الشفاء 10.12Km|", rows(screen));
    }

    @Test
    public void drawerOpensProfileUpdateSavedOrdersPrivacyAndShare() {
        agzakhana_mainAr screen = stores("صيدليه", 30.05, 31.24);
        NavigationView nav = screen.findViewById(R.id.nav_view);
        // The drawer header shows the customer name passed in nameofcus.
        assertEquals("أحمد محمود", ((TextView) nav.getHeaderView(0).findViewById(R.id.nameheader)).getText().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_update, 0);
        // The update screen gets both the mobile and the current specialty.
        Intent update = next(screen);
        assertEquals(passfirstbro.class.getName(), update.getComponent().getClassName());
        assertEquals("01000000000", update.getStringExtra("mob"));
        assertEquals("صيدليه", update.getStringExtra("specialty"));

        nav.getMenu().performIdentifierAction(R.id.nav_savedorders, 0);
        Intent saved = next(screen);
        assertEquals(allorderstrackvisiblear.class.getName(), saved.getComponent().getClassName());
        assertEquals("01000000000", saved.getStringExtra("mob"));

        nav.getMenu().performIdentifierAction(R.id.nav_privacypolicy, 0);
        assertEquals(privacy_policy.class.getName(), next(screen).getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share wraps a plain-text intent in a chooser, so the store link sits inside
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.vallafen.all", share.getStringExtra(Intent.EXTRA_TEXT));

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout's next screen gets the position as a double lat.
        assertEquals(30.05, next(screen).getDoubleExtra("lat", 0), 0);
    }
}
