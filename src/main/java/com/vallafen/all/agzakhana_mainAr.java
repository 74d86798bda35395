/*
 * Shows the stores of one specialty, taken from the "specialty" intent extra, in a list sorted by
 * distance from the user's position. Above the list are a swiping banner carousel and a horizontal
 * strip of featured store images, alongside a search box and a navigation drawer. onCreate wires
 * the views and attaches two Firebase value listeners: one fills bannerList for GroupAdapter, the
 * other rebuilds itemArrayList for MyAppAdapter and starts one-shot reads that fill
 * arrayofofheader for GroupAdapter3. A Timer auto-scrolls the banners, strip taps come back
 * through OnGroupListener3 to onGroupClick2, and onDestroy cancels the timer and removes both
 * listeners set in onCreate.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnGroupListener3 so GroupAdapter3 rows can report taps back to this activity through
 * onGroupClick2. The three adapters are inner classes because they read this activity's intent
 * extras, its layout inflater, its list view and its shared lists directly.
 */
public class agzakhana_mainAr extends AppCompatActivity implements OnGroupListener3 {

    private RecyclerView recyclerView;
    /**
     * Banner image names. The same list object is handed to every GroupAdapter built for the
     * carousel, so the adapter reads it directly, and the timer tests it for emptiness before
     * touching bannerAdapter.
     */
    private ArrayList<picrecyclemodel> bannerList;
    GroupAdapter bannerAdapter;
    private EditText etSearch;
    private TextView specialtyTitle;
    private ListView storesListView;
    /**
     * Stores currently shown. MyAppAdapter receives this very list as its parkingList, so filter()
     * clearing and refilling it changes the visible rows, and the store listener also empties and
     * rebuilds it on every update.
     */
    private ArrayList<ClassListItems2> itemArrayList;
    private ConnectionClass connectionClass;
    /**
     * Null until the first matching store is listed, which is why the search watcher checks it;
     * after that it is replaced by a new adapter each time a store is added.
     */
    private MyAppAdapter myAppAdapter;
    private ImageView specialityicon;
    CustomProgress customProgress;
    RecyclerView specrecycle;
    LayoutInflater inflater;
    View content;
    /**
     * Featured-strip entries, filled asynchronously by the one-shot Member reads and shown by
     * GroupAdapter3. It is cleared together with the store list at the start of every stores
     * update.
     */
    private ArrayList<ClassListHeader> arrayofofheader;
    private boolean success = false;
    private DrawerLayout drawer;
    DatabaseReference reference, storesRef;
    /**
     * previousTotal, loading and visibleThreshold drive the end-of-list check in the banner scroll
     * listener: loading clears once the item count grows past previousTotal, and is set again when
     * the end comes within visibleThreshold items of the first visible one.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int visibleThreshold = 5;
    Timer timer; //Moves the banners; stopped in onDestroy
    ValueEventListener bannerListener, storesListener; //On reference and storesRef, removed in onDestroy
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agzakhana_main_ar);
        // Fullscreen flags hide the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar toolbar = findViewById(R.id.toolbarnav);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle("");
        toolbar.setSubtitle("");
        recyclerView = findViewById(R.id.specbanner);
        // Two separate horizontal managers are needed because a RecyclerView LayoutManager can be
        // attached to only one RecyclerView; this one drives the banner carousel and is read by
        // the timer, the next one drives the featured strip.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // PagerSnapHelper makes each fling settle on exactly one banner, so the carousel moves
        // page by page.
        SnapHelper snapHelper = new PagerSnapHelper();

        recyclerView.setNestedScrollingEnabled(false);
        arrayofofheader = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new DotsIndicatorDecoration());


        specrecycle = findViewById(R.id.recycleofspecs);
        bannerList = new ArrayList<>();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        specrecycle.setHasFixedSize(true);
        specrecycle.setNestedScrollingEnabled(false);
        specrecycle.setLayoutManager(layoutManager);


        // Example of the end check: with loading true and previousTotal 0, once the banner adapter
        // reports 10 items loading turns false and previousTotal becomes 10. Then with 3 visible
        // children and first visible position 3, 10 - 3 = 7 is at most 3 + 5 = 8, so the end
        // message is logged and loading is set again until the total grows past 10.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = storesListView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    Log.i("Yaeye!", "end called");

                    loading = true;
                }
            }
        });


        // When an extra is absent getDoubleExtra returns the default 0, so the text passed on
        // becomes "0.0".
        String lat, lng;

        // The position comes as doubles; the drawer's screens take it on as text.
        lat = String.valueOf(getIntent().getDoubleExtra("lat", 0));
        lng = String.valueOf(getIntent().getDoubleExtra("lng", 0));
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // The spinner stays up until the store listener lists a matching store or finishes its
        // pass over all stores.
        customProgress = new CustomProgress();
        customProgress.showProgress(this, "Loading...", false);

        // Kept in a field so onDestroy can cancel it and stop the banner ticks.
        timer = new Timer();


        // restaurants use the banners of the food category
        if (getIntent().getStringExtra("specialty").equals("مطاعم")) {
            reference = FirebaseDatabase.getInstance().getReference().child("SpecialtyData").child("أطعمة").child("specBanner");
            // A value listener fires once with the current data when attached and again on every
            // change under specBanner; each time bannerList is emptied and refilled with one image
            // name per child, in the snapshot's child order.
            bannerListener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    bannerList.clear();
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot x : dataSnapshot.getChildren()) {
                            bannerList.add(new picrecyclemodel(
                                    x.child("image").getValue(String.class)
                            ));
                            // A fresh adapter is set for each child. After the loop, the adapter
                            // shows all children.
                            bannerAdapter = new GroupAdapter(bannerList, agzakhana_mainAr.this);
                            recyclerView.setAdapter(bannerAdapter);
                        }
                    }
                }

                // A cancelled read leaves the banners as they were.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {
            // Same as the restaurant branch, but the path uses the specialty exactly as given. If
            // the node does not exist, the list is only cleared and no adapter is set.
            reference = FirebaseDatabase.getInstance().getReference().child("SpecialtyData").child(getIntent().getStringExtra("specialty")).child("specBanner");
            bannerListener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    bannerList.clear();
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot x : dataSnapshot.getChildren()) {
                            bannerList.add(new picrecyclemodel(
                                    x.child("image").getValue(String.class)
                            ));
                            bannerAdapter = new GroupAdapter(bannerList, agzakhana_mainAr.this);
                            recyclerView.setAdapter(bannerAdapter);
                        }
                    }
                }

                // A cancelled read leaves the banners as they were.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

        }


        // Auto-advances the banner every 4000 ms, starting immediately, on the UI thread. It moves
        // to the next fully visible position, and from the last one it wraps back to 0. It does
        // nothing until at least one banner has loaded, so bannerAdapter is set before it is read.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() { @Override public void run() {
                if (recyclerView != null && !bannerList.isEmpty()) {
                    // Example with 3 banners: when the last fully visible position is 1, which is
                    // below 2, it scrolls to 2; on the next tick position 2 equals 2, so it
                    // scrolls back to 0. When no banner is fully visible the position is -1, which
                    // is below the bound, so it scrolls to position 0.
                    if (mLayoutManager.findLastCompletelyVisibleItemPosition() < (bannerAdapter.getItemCount() - 1)) {
                        mLayoutManager
                                .smoothScrollToPosition(recyclerView,
                                        new RecyclerView.State(),
                                        mLayoutManager
                                                .findLastCompletelyVisibleItemPosition() + 1);
                    } else if (mLayoutManager
                            .findLastCompletelyVisibleItemPosition() == bannerAdapter.getItemCount() - 1) {
                        mLayoutManager
                                .smoothScrollToPosition(recyclerView, new RecyclerView.State(), 0);
                    }
                }
                }});
            }
        }, 0, 4000);


        // Moves the drawer's menu to the top of its parent's drawing order so other children do
        // not cover it.
        navigationView.bringToFront();


        // A null tint list keeps the menu icons in their own colours instead of one tint.
        navigationView.setItemIconTintList(null);


        // The drawer header shows the customer name passed in as "nameofcus"; the same value is
        // forwarded by the menu items below.
        TextView nameHeader = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nameheader);
        final String customerName = getIntent().getStringExtra("nameofcus");
        nameHeader.setText(customerName);


        navigationView
                .setNavigationItemSelectedListener(
                        new NavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            // This method will trigger on item Click of navigation menu
                            public boolean onNavigationItemSelected(MenuItem menuItem) {

                                switch (menuItem.getItemId()) {
                                    case R.id.nav_update: {
                                        Intent intent = new Intent(agzakhana_mainAr.this, passfirstbro.class);
                                        intent.putExtra("lat", lat);
                                        intent.putExtra("lng", lng);
                                        intent.putExtra("nameofcus", customerName);
                                        intent.putExtra("mob", getIntent().getStringExtra("mob"));
                                        intent.putExtra("specialty", getIntent().getStringExtra("specialty"));
                                        startActivity(intent);

                                        break;
                                    }
                                    case R.id.nav_savedorders: {
                                        Intent intent = new Intent(agzakhana_mainAr.this, allorderstrackvisiblear.class);
                                        // orderid and nameid are forwarded as received; an absent
                                        // extra passes on as null.
                                        String idofbasket = getIntent().getStringExtra("orderid");
                                        intent.putExtra("mob", getIntent().getStringExtra("mob"));
                                        intent.putExtra("orderid", idofbasket);
                                        intent.putExtra("lat", lat);
                                        intent.putExtra("lng", lng);
                                        intent.putExtra("nameofcus", customerName);
                                        intent.putExtra("nameid", getIntent().getStringExtra("nameid"));
                                        intent.putExtra("specialty", getIntent().getStringExtra("specialty"));
                                        startActivity(intent);
                                        break;
                                    }
                                    case R.id.nav_privacypolicy: {

                                        Intent intent = new Intent(agzakhana_mainAr.this, privacy_policy.class);

                                        startActivity(intent);
                                        break;
                                    }

                                    case R.id.nav_logout: {


                                        Intent intent = new Intent(agzakhana_mainAr.this, SignInAr.class);
                                        // The sign-in screen reads the position as doubles.
                                        intent.putExtra("lat", getIntent().getDoubleExtra("lat", 0));
                                        intent.putExtra("lng", getIntent().getDoubleExtra("lng", 0));
                                        // isChecked is set to false in the PREFERENCE file with
                                        // commit, which writes it synchronously before the sign-in
                                        // screen starts; finish then removes this screen so back
                                        // does not return to it.
                                        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("isChecked", false);
                                        editor.commit();
                                        startActivity(intent);
                                        finish();

                                        break;
                                    }

                                    // Sharing opens a system chooser; the drawer still closes
                                    // after it.
                                    case R.id.nav_share:
                                        shareIt();
                                        break;
                                    default:
                                        break;


                                }

                                // Closing drawer on item click
                                drawer.closeDrawer(GravityCompat.START);
                                return true;


                            }
                        });
        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        storesListView = findViewById(R.id.listView22);
        connectionClass = new ConnectionClass();
        itemArrayList = new ArrayList<>();
        etSearch = findViewById(R.id.etsearch3);
        etSearch.setSingleLine(true);
        specialityicon = findViewById(R.id.specialityicon);
        specialtyTitle = findViewById(R.id.specialll);
        // The title shows the specialty text exactly as passed in.
        specialtyTitle.setText(getIntent().getStringExtra("specialty"));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // The text is lowercased here and again inside filter; matching looks at store
                // names only.
                final String text = etSearch.getText().toString().toLowerCase(Locale.getDefault());

                // No adapter exists until the first store of the specialty is listed.
                if (myAppAdapter != null) myAppAdapter.filter(text);

            }
        });


        // Stores are read from StoresData in two levels: its children are groups whose keys become
        // the last ClassListItems2 argument, and each group's children are the stores themselves.
        storesRef = FirebaseDatabase.getInstance().getReference().child("StoresData");

        // Listing rules per store. For the restaurant specialty, grouptype must be one of three
        // accepted values and an isvisible child must exist; for any other specialty, isvisible
        // must exist and grouptype must equal the specialty. Only the presence of isvisible is
        // checked, not its value. Stores with a logo child keep its file name; others get the
        // "nologo" marker that MyAppAdapter swaps for the specialty's default logo.
        storesListener = storesRef.addValueEventListener(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener fires again on every change under "StoresData", so the stores and
                // the header strip are rebuilt from scratch.
                itemArrayList.clear();
                arrayofofheader.clear();
                // x is a group node; its key is stored with each of its stores.
                for (DataSnapshot x : dataSnapshot.getChildren()) {
                    for (final DataSnapshot allstores : x.getChildren()) {
                        if (getIntent().getStringExtra("specialty").equals("مطاعم")) {

                            // Accepts the restaurant value and two written forms of the food
                            // category name, compared exactly, so any other spelling is left out.
                            if (allstores.child("grouptype").getValue().equals("مطاعم") || allstores.child("grouptype").getValue().equals("أطعمة") || allstores.child("grouptype").getValue().equals("اطعمة")) {

                                if (allstores.child("logo").exists()) {
                                    if (allstores.child("isvisible").exists()) {
                                        Log.v("showProducts", "" + allstores.child("arname").getValue());
                                        // Distance is measured from the intent's position, which
                                        // defaults to 0, 0 when absent. The store's lat and lng
                                        // are read through toString, so both numeric and text
                                        // values parse. Example: a store one degree of latitude
                                        // due north gives about 111195 m, divided by 1000 and
                                        // rounded to 111.19, stored as "111.19".
                                        double userLat = getIntent().getDoubleExtra("lat", 0);
                                        double userLng = getIntent().getDoubleExtra("lng", 0);

                                        double d = round(haversine(Double.valueOf(allstores.child("lat").getValue().toString()), Double.valueOf(allstores.child("lng").getValue().toString()), userLat, userLng) / 1000,
                                                2);


                                        itemArrayList.add(new ClassListItems2(
                                                allstores.child("arname").getValue(String.class),


                                                allstores.child("manphone").getValue(String.class),
                                                String.valueOf(d),
                                                allstores.child("username").getValue(String.class),
                                                allstores.child("logo").getValue(String.class),
                                                x.getKey()
                                        ));
                                        // The whole list is re-sorted after every add so it stays
                                        // in ascending distance order. Distances are kept as
                                        // strings and parsed back for comparison, so "0.8" sorts
                                        // before "2.35".
                                        Collections.sort(itemArrayList, new Comparator<ClassListItems2>() {
                                            @Override
                                            public int compare(ClassListItems2 v1, ClassListItems2 v2) {

                                                return Double.compare(Double.parseDouble(v1.getDistance()), Double.parseDouble(v2.getDistance()));

                                            }
                                        });

                                        // A new adapter is built after each add, so its filtering
                                        // snapshot holds every store listed so far; the last one
                                        // built covers all matching stores.
                                        myAppAdapter = new MyAppAdapter(itemArrayList, agzakhana_mainAr.this);


                                        // Multiple-choice mode lets several rows be checked at
                                        // once.
                                        storesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        storesListView.setAdapter(myAppAdapter);

                                        if (allstores.child("isInHeader").exists()) {
                                            // One-shot read of the store's Member node by
                                            // username, ordered by key and limited to the first
                                            // child. If that child has imageid, one strip entry
                                            // with that image is added; otherwise one entry per
                                            // proImages child, using its ImageID. These reads
                                            // finish after the listing pass, so strip entries
                                            // arrive later and in response order, not distance
                                            // order; allstores is final so the callback can still
                                            // read the store's name.
                                            FirebaseDatabase.getInstance().getReference().child("Member").child(allstores.child("username").getValue(String.class))
                                                    .orderByKey().limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot uri : dataSnapshot.getChildren()) {
                                                        if (uri.child("imageid").exists()) {

                                                            arrayofofheader.add(new ClassListHeader(
                                                                    allstores.child("arname").getValue(String.class),
                                                                    uri.child("imageid").getValue(String.class)));
                                                            // GroupAdapter3 gets arrayofofheader itself and this
                                                            // activity as its tap listener; a new adapter is set
                                                            // for each entry added.
                                                            GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                            specrecycle.setAdapter(groupAdapter3);
                                                        } else {
                                                            for (DataSnapshot j : uri.child("proImages").getChildren()) {
                                                                arrayofofheader.add(new ClassListHeader(
                                                                        allstores.child("arname").getValue(String.class),
                                                                        j.child("ImageID").getValue(String.class)));
                                                                GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                                specrecycle.setAdapter(groupAdapter3);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        }

                                        // The spinner is dismissed on the first store that is
                                        // added. If no store matches, it goes once every store is
                                        // read.
                                        if (customProgress.progressshowing()) {
                                            customProgress.hideProgress();
                                        }
                                    }
                                } else {
                                    // Restaurant-side stores without a logo child: listed the same
                                    // way, but the "nologo" marker is stored instead of a file
                                    // name.
                                    if (allstores.child("isvisible").exists()) {
                                        Log.v("showProducts", "" + allstores.child("arname").getValue());
                                        double userLat = getIntent().getDoubleExtra("lat", 0);
                                        double userLng = getIntent().getDoubleExtra("lng", 0);

                                        double d = round(haversine(Double.valueOf(allstores.child("lat").getValue().toString()), Double.valueOf(allstores.child("lng").getValue().toString()), userLat, userLng) / 1000,
                                                2);
                                        itemArrayList.add(new ClassListItems2(
                                                allstores.child("arname").getValue(String.class),


                                                allstores.child("manphone").getValue(String.class),
                                                String.valueOf(d),
                                                allstores.child("username").getValue(String.class),
                                                "nologo",
                                                x.getKey()
                                        ));

                                        Collections.sort(itemArrayList, new Comparator<ClassListItems2>() {
                                            @Override
                                            public int compare(ClassListItems2 v1, ClassListItems2 v2) {

                                                return Double.compare(Double.parseDouble(v1.getDistance()), Double.parseDouble(v2.getDistance()));

                                            }
                                        });

                                        myAppAdapter = new MyAppAdapter(itemArrayList, agzakhana_mainAr.this);

                                        storesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                        storesListView.setAdapter(myAppAdapter);

                                        if (allstores.child("isInHeader").exists()) {
                                            FirebaseDatabase.getInstance().getReference().child("Member").child(allstores.child("username").getValue(String.class))
                                                    .orderByKey().limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot uri : dataSnapshot.getChildren()) {
                                                        if (uri.child("imageid").exists()) {

                                                            arrayofofheader.add(new ClassListHeader(
                                                                    allstores.child("arname").getValue(String.class),
                                                                    uri.child("imageid").getValue(String.class)));
                                                            GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                            specrecycle.setAdapter(groupAdapter3);
                                                        } else {
                                                            for (DataSnapshot j : uri.child("proImages").getChildren()) {
                                                                arrayofofheader.add(new ClassListHeader(
                                                                        allstores.child("arname").getValue(String.class),
                                                                        j.child("ImageID").getValue(String.class)));
                                                                GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                                specrecycle.setAdapter(groupAdapter3);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                        if (customProgress.progressshowing()) {
                                            customProgress.hideProgress();
                                        }
                                    }
                                }


                            }
                        } else {
                            // For other specialties visibility is checked before grouptype, and
                            // grouptype must match the specialty text exactly.
                            if (allstores.child("isvisible").exists()) {
                                if (allstores.child("grouptype").getValue().equals(getIntent().getStringExtra("specialty"))) {
                                    if (allstores.child("logo").exists()) {

                                        double userLat = getIntent().getDoubleExtra("lat", 0);
                                        double userLng = getIntent().getDoubleExtra("lng", 0);
                                        double d = round(haversine(Double.valueOf(allstores.child("lat").getValue().toString()), Double.valueOf(allstores.child("lng").getValue().toString()), userLat, userLng) / 1000
                                                , 2);
                                        Log.v("showProducts", "" + allstores.child("arname").getValue());

                                        itemArrayList.add(new ClassListItems2(
                                                allstores.child("arname").getValue(String.class),


                                                allstores.child("manphone").getValue(String.class),
                                                String.valueOf(d),
                                                allstores.child("username").getValue(String.class),
                                                allstores.child("logo").getValue(String.class),
                                                x.getKey()
                                        ));
                                        Collections.sort(itemArrayList, new Comparator<ClassListItems2>() {
                                            @Override
                                            public int compare(ClassListItems2 v1, ClassListItems2 v2) {

                                                return Double.compare(Double.parseDouble(v1.getDistance()), Double.parseDouble(v2.getDistance()));
                                            }
                                        });
                                        // In this branch the adapter is not attached here; it is
                                        // attached once after both the logo and no-logo cases.
                                        myAppAdapter = new MyAppAdapter(itemArrayList, agzakhana_mainAr.this);
                                        storesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                                        if (allstores.child("isInHeader").exists()) {
                                            FirebaseDatabase.getInstance().getReference().child("Member").child(allstores.child("username").getValue(String.class))
                                                    .orderByKey().limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot uri : dataSnapshot.getChildren()) {
                                                        if (uri.child("imageid").exists()) {

                                                            arrayofofheader.add(new ClassListHeader(
                                                                    allstores.child("arname").getValue(String.class),
                                                                    uri.child("imageid").getValue(String.class)));
                                                            GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                            specrecycle.setAdapter(groupAdapter3);
                                                        } else {
                                                            for (DataSnapshot j : uri.child("proImages").getChildren()) {
                                                                arrayofofheader.add(new ClassListHeader(
                                                                        allstores.child("arname").getValue(String.class),
                                                                        j.child("ImageID").getValue(String.class)));
                                                                GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                                specrecycle.setAdapter(groupAdapter3);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        }


                                    } else {
                                        Log.v("showProducts", "" + allstores.child("arname").getValue());
                                        double userLat = getIntent().getDoubleExtra("lat", 0);
                                        double userLng = getIntent().getDoubleExtra("lng", 0);

                                        double d = round(haversine(Double.valueOf(allstores.child("lat").getValue().toString()), Double.valueOf(allstores.child("lng").getValue().toString()), userLat, userLng) / 1000,
                                                2);
                                        itemArrayList.add(new ClassListItems2(
                                                allstores.child("arname").getValue(String.class),


                                                allstores.child("manphone").getValue(String.class),
                                                String.valueOf(d),
                                                allstores.child("username").getValue(String.class),
                                                "nologo",
                                                x.getKey()
                                        ));

                                        Collections.sort(itemArrayList, new Comparator<ClassListItems2>() {
                                            @Override
                                            public int compare(ClassListItems2 v1, ClassListItems2 v2) {

                                                return Double.compare(Double.parseDouble(v1.getDistance()), Double.parseDouble(v2.getDistance()));

                                            }
                                        });

                                        myAppAdapter = new MyAppAdapter(itemArrayList, agzakhana_mainAr.this);

                                        storesListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                                        // Header images for logo-less stores come from the same
                                        // Member read as for stores with a logo.
                                        if (allstores.child("isInHeader").exists()) {
                                            FirebaseDatabase.getInstance().getReference().child("Member").child(allstores.child("username").getValue(String.class))
                                                    .orderByKey().limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot uri : dataSnapshot.getChildren()) {
                                                        if (uri.child("imageid").exists()) {

                                                            arrayofofheader.add(new ClassListHeader(
                                                                    allstores.child("arname").getValue(String.class),
                                                                    uri.child("imageid").getValue(String.class)));
                                                            GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                            specrecycle.setAdapter(groupAdapter3);
                                                        } else {
                                                            for (DataSnapshot j : uri.child("proImages").getChildren()) {
                                                                arrayofofheader.add(new ClassListHeader(
                                                                        allstores.child("arname").getValue(String.class),
                                                                        j.child("ImageID").getValue(String.class)));
                                                                GroupAdapter3 groupAdapter3 = new GroupAdapter3(arrayofofheader, agzakhana_mainAr.this,agzakhana_mainAr.this);
                                                                specrecycle.setAdapter(groupAdapter3);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                    }

                                    // Attaches the newest adapter for either logo case; as in the
                                    // restaurant branch, the spinner is dismissed on the first
                                    // listed store.
                                    storesListView.setAdapter(myAppAdapter);
                                    if (customProgress.progressshowing()) {
                                        customProgress.hideProgress();
                                    }
                                }
                            }
                        }


                    }
                }
                // Runs at the end of every pass, so the spinner goes even when no store matched;
                // hideProgress is called here whether or not it is still showing.
                customProgress.hideProgress();
            }


            // A cancelled read leaves the list and the spinner as they were.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Stops further banner ticks, then detaches both database listeners so later updates no
        // longer rebuild this screen's lists. It relies on onCreate having set the timer, both
        // references and both listeners.
        timer.cancel();
        reference.removeEventListener(bannerListener);
        storesRef.removeEventListener(storesListener);
        super.onDestroy();
    }

    /**
     * Great-circle distance in metres between two points given in degrees, on a sphere of radius
     * 6371 km; a is the squared half-chord and c the central angle in radians. Example: (0, 0) to
     * (1, 0) gives dLat = 0.0174533 rad, c = 0.0174533, d = 111.19 km, so it returns about 111195
     * m. The argument order does not change the result, and callers divide by 1000 to get km.
     */
    public static double haversine(
            double lat1, double lng1, double lat2, double lng2) {
        int r = 6371; // average radius of the earth in km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = r * c;
        return d * 1000;
    }


    /**
     * Rounds to the given number of decimal places by scaling with 10^places, rounding to the
     * nearest long and scaling back. Example with places 2: 0.125 becomes 12.5, Math.round gives
     * 13, so the result is 0.13. Negative places throw IllegalArgumentException, and a scaled
     * value beyond the long range comes back as Long.MAX_VALUE or Long.MIN_VALUE divided by the
     * factor.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Sends a plain-text share, with the app's store page as body and a fixed subject, through the
     * system chooser so the user picks the target app.
     */
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "https://play.google.com/store/apps/details?id=com.vallafen.all";
        String shareSub = "توكي";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }


    /**
     * Back first closes an open drawer; only when the drawer is already closed does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by GroupAdapter3 rows with the tapped position, which indexes arrayofofheader because
     * the strip adapter shows that same list. The entry's name is printed and a fixed notice is
     * shown instead of opening the store.
     */
    @Override
    public void onGroupClick2(int position) {
        final ClassListHeader storesClassList = arrayofofheader.get(position);
        System.out.println("CLICKED please stop :(" + storesClassList.getName());

        Toast.makeText(this, "عفوا هذه العملية غير متوفرة بعد", Toast.LENGTH_LONG).show();

    }

    //inner class
    public class MyAppAdapter extends BaseAdapter {

        /**
         * parkingList is the list passed in, which the activity passes as itemArrayList, so
         * filter() changes what getCount and getView see; arraylist is a separate copy of the
         * entries at construction and is what filter searches.
         */
        public List<ClassListItems2> parkingList;
        public Context context;
        ArrayList<ClassListItems2> arraylist;


        /**
         * Copying the entries into arraylist lets filtering restore the full set this adapter
         * started with after the live list has been narrowed.
         */
        private MyAppAdapter(List<ClassListItems2> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<ClassListItems2>();
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {
            // The count follows the live list, so it shrinks while a search filter is applied.
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the entry; the click handler below reads
            // parkingList by position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Rows are recycled: a row is inflated only when convertView is null, and its view lookups
         * are stored in a ViewHolder tag so reused rows skip findViewById.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            if (convertView == null) {

                // inflate the layout
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.newshapeagzakhanamain_ar, parent, false);

                // set up the ViewHolder
                viewHolder = new ViewHolder();

                viewHolder.SpecialitytxtName = convertView.findViewById(R.id.specialityname);
                viewHolder.Storedisc = convertView.findViewById(R.id.specialitydesc);
                viewHolder.Storedilcost = convertView.findViewById(R.id.deleverycost);
                viewHolder.Distance = convertView.findViewById(R.id.distance2);
                viewHolder.imagestore = convertView.findViewById(R.id.imageView10);
                viewHolder.imagestore.setClipToOutline(true);

                // store the holder with the view.
                convertView.setTag(viewHolder);

            } else {

                // reuse the holder stored with the recycled view
                viewHolder = (ViewHolder) convertView.getTag();

            }

            viewHolder.SpecialitytxtName.setText("" + parkingList.get(position).getStorename());
            final String mydis = parkingList.get(position).getDistance();
            // The distance string is shown as stored, for example "2.35Km".
            viewHolder.Distance.setText(mydis + "Km");


            // The "nologo" marker set by the store listener selects the specialty's default logo;
            // any other value is a file name under StoreIcon in Firebase Storage.
            if (parkingList.get(position).getLogo().equals("nologo")) {

                // Restaurant rows use the food category's default logo, the same mapping the
                // banners use.
                String specialty = getIntent().getStringExtra("specialty");
                if(specialty.equals("مطاعم")){
                    specialty = "أطعمة";
                }

                // The holder is copied into a final local so the asynchronous callback can reach
                // this row's ImageView.
                final ViewHolder finalViewHolder = viewHolder;
                // The default logo is read once on every bind of a logo-less row.
                FirebaseDatabase.getInstance().getReference().child("SpecialtyData").child(specialty).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The specialty's defaultlogo value names a file under Defaultlogo in
                        // Firebase Storage, which Glide loads into the row image.
                        final StorageReference logoRef = FirebaseStorage.getInstance().getReference().child("Defaultlogo/" + dataSnapshot.child("defaultlogo").getValue(String.class));
                        GlideApp
                                .with(context)
                                .load(logoRef)
                                .into(finalViewHolder.imagestore);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


            } else {
                final StorageReference logoRef = FirebaseStorage.getInstance().getReference().child("StoreIcon/" + parkingList.get(position).getLogo());
                GlideApp
                        .with(context)
                        .load(logoRef)
                        .into(viewHolder.imagestore);
            }


            // The list's click listener is set again on every bind. Each click reads the tapped
            // row by position from parkingList, the possibly filtered list, and opens LoggedInAr
            // with that store's details and the customer extras.
            storesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent(agzakhana_mainAr.this, LoggedInAr.class);
                    intent.putExtra("pharmacy_name", parkingList.get(i).getStorename());
                    String nameId = getIntent().getStringExtra("nameid");
                    String specID = getIntent().getStringExtra("specialtyid");

                    intent.putExtra("username", parkingList.get(i).getUsername());
                    intent.putExtra("nameid", nameId);

                    System.out.println("NameID:" + nameId);
                    intent.putExtra("supervisor", parkingList.get(i).getSupervisor());
                    intent.putExtra("nameofcus", getIntent().getStringExtra("nameofcus"));
                    intent.putExtra("asda", getIntent().getStringExtra("speciality"));
                    intent.putExtra("specialtyid", specID);
                    intent.putExtra("mob", getIntent().getStringExtra("mob"));
                    intent.putExtra("storephone", parkingList.get(i).getStoremobileandphone());
                    // Here lat and lng go as strings, converted from the doubles this screen
                    // received.
                    intent.putExtra("lng", String.valueOf(getIntent().getDoubleExtra("lng", 0)));
                    intent.putExtra("lat", String.valueOf(getIntent().getDoubleExtra("lat", 0)));
                    startActivity(intent);

                }
            });

            return convertView;
        }

        /**
         * Rebuilds itemArrayList, which is parkingList, from the arraylist snapshot: an empty
         * query restores every entry, otherwise only stores whose lowercased name contains the
         * query stay, in snapshot order. Example: query "ph" keeps "Pharma One" and drops
         * "Bakery". notifyDataSetChanged then redraws the list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            itemArrayList.clear();
            if (charText.length() == 0) {
                itemArrayList.addAll(arraylist);
            } else {
                for (ClassListItems2 wp : arraylist) {
                    if (wp.getStorename().toLowerCase(Locale.getDefault()).contains(charText)) {
                        itemArrayList.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }


        public class ViewHolder {

            /**
             * Lookups for one row, stored as that row's tag so recycled rows reuse them.
             */
            TextView SpecialitytxtName, Storedisc, Storedilcost, Distance;
            ImageView imagestore;
        }
    }

    /**
     * Pairs an id with a Float and orders instances by that value, smaller first; toString returns
     * the id alone.
     */
    public class ToSort implements Comparable<ToSort> {

        private Float val;

        private String id;

        public ToSort(Float val, String id) {
            this.val = val;
            this.id = id;
        }

        @Override
        public int compareTo(ToSort o) {
            // val is unboxed for the comparisons; equal values give 0.
            if (val > o.val) return 1;
            else if (val < o.val) return -1;
            else return 0;
        }

        @Override
        public String toString() {
            return id;
        }

    }

    /**
     * Adapter for the banner carousel. parkingList is the activity's bannerList itself, so counts
     * and binds follow that list as the banner listener refills it.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        private OnGroupListener2 mOnGroupListener;
        public List<picrecyclemodel> parkingList;
        int index = -1;
        public Context context;
        ArrayList<picrecyclemodel> arraylist;

        public GroupAdapter(List<picrecyclemodel> parkingList, Context context) {
            this.parkingList = parkingList;
            this.context = context;
            arraylist = new ArrayList<>();
            arraylist.addAll(parkingList);
        }

        @NonNull
        @Override
        public GroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_list, parent, false);
            return new GroupAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            picrecyclemodel model = parkingList.get(position);
            System.out.println("Size: " + parkingList.size() + " And they are: " + model.getImage());
            // Each banner is loaded by Glide from SpecBanner/ plus the image name in Firebase
            // Storage; clipToOutline then clips the image to its view's outline.
            final StorageReference imageRef = FirebaseStorage.getInstance().getReference().child("SpecBanner/" + model.getImage());
            GlideApp
                    .with(context)
                    .load(imageRef)
                    .into(holder.proimage);
            holder.proimage.setClipToOutline(true);


        }

        @Override
        public int getItemCount() {
            return parkingList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView proimage;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                proimage = itemView.findViewById(R.id.proim);
                // Center-crop fills the banner frame, trimming the overflow instead of leaving
                // empty bands.
                proimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
            }
        }

    }

    /**
     * Adapter for the featured strip over arrayofofheader: each row shows a store name and an
     * image from Images/ plus the entry's image id, and taps report the row position to the given
     * OnGroupListener3, here the activity.
     */
    public class GroupAdapter3 extends RecyclerView.Adapter<agzakhana_mainAr.GroupAdapter3.ViewHolder> {
        public List<ClassListHeader> parkingList;
        int index = -1;
        public Context context;
        ArrayList<ClassListHeader> arraylist;
        private OnGroupListener3 mOnGroupListener;
        /**
         * The listener is stored here and handed to each ViewHolder at creation so rows can report
         * taps.
         */
        public GroupAdapter3(List<ClassListHeader> parkingList, Context context,OnGroupListener3 onGroupListener) {
            this.parkingList = parkingList;
            this.context = context;
            arraylist = new ArrayList<>();
            arraylist.addAll(parkingList);
            this.mOnGroupListener=onGroupListener;
        }

        @NonNull
        @Override
        public agzakhana_mainAr.GroupAdapter3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listofspecstuff, parent, false);
            return new agzakhana_mainAr.GroupAdapter3.ViewHolder(view,mOnGroupListener);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ClassListHeader model = parkingList.get(position);
            System.out.println("Size: " + parkingList.size() + " And they are: " + model.getName());
            holder.title.setText(model.getName());
            final StorageReference imageRef = FirebaseStorage.getInstance().getReference().child("Images/" + model.getImagid());
            GlideApp
                    .with(context)
                    .load(imageRef)
                    .into(holder.image);
            holder.image.setClipToOutline(true);
        }


        @Override
        public int getItemCount() {
            return parkingList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;

            ImageView image;

            OnGroupListener3 onGroupListener;

            public ViewHolder(@NonNull View itemView, OnGroupListener3 onGroupListener) {
                super(itemView);
                title = itemView.findViewById(R.id.specthingy);
                image = itemView.findViewById(R.id.sksksk);
                this.onGroupListener = onGroupListener;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current position in this adapter, which
                // onGroupClick2 uses to index arrayofofheader.
                onGroupListener.onGroupClick2(getAdapterPosition());
            }
        }

    }

}
