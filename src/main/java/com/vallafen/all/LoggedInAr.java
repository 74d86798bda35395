/*
 * Shows one store's screen: banner images, product groups and products read from Firebase Realtime
 * Database under the "username" intent extra, plus a cart kept in local SQLite through
 * DatabaseHelper's AR tables. onCreate attaches three listeners (banners from StoresData, products
 * from Member/<username>, groups from GroupData/<username>) and starts a Timer that pages the
 * banner carousel. Tapping a group swaps productsRef/productsListener for a listener that refills
 * the shared itemArrayList with that group's products. Tapping a product opens a quantity sheet
 * whose finish button writes the line to two tables and refreshes the cart-total sheet. Tapping
 * that total opens ListitemsboughtAR with the store and customer extras passed along.
 */
package com.vallafen.all;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mukesh.tinydb.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LoggedInAr extends AppCompatActivity implements OnGroupListener {
    /**
     * Horizontal banner carousel; its layout manager, snap helper, timer and scroll listener are
     * all set up in onCreate.
     */
    RecyclerView imageofspec;
    /**
     * Built by the StoresData listener over bannerList; the timer reads its item count once
     * bannerList has entries.
     */
    GroupAdapter2 bannerAdapter;
    /**
     * Node whose listener fills the product list; it is replaced together with productsListener
     * whenever a group is tapped.
     */
    DatabaseReference productsRef;
    private TinyDB tinyDB;
    /**
     * Scroll state for the carousel's scroll listener: first visible position, recomputed on each
     * scroll event.
     */
    int firstVisibleItem;
    private TextView pharmacynme;
    private TextView storephone;
    /**
     * mBottomSheetDialog holds the product quantity sheet (content); mBottomSheetDialog2 holds the
     * cart summary sheet (content2) with its total and delete button.
     */
    Dialog mBottomSheetDialog, mBottomSheetDialog2;
    private ImageView storeicon;
    ImageView toolbar;
    AlertDialog dialog;
    DatabaseReference reference;
    /**
     * Local cart store; its AR methods give the price sum, the row check and inserts for the cart
     * and orders tables.
     */
    DatabaseHelper mDatabaseHelper;
    private ConnectionClass connectionClass;
    CustomProgress customProgress;
    /**
     * Groups shown in the group strip; index 0 is the fixed entry with id "0.1" and the GroupData
     * listener only replaces entries after it.
     */
    private List<GroupModel> groupList;
    /**
     * total is the cart sum inside the summary sheet and also opens the bought-items screen; price
     * is the unit price inside the product sheet.
     */
    TextView total, price;
    /**
     * ttl is looked up in content3; totalofprice shows unit price times quantity in the product
     * sheet.
     */
    TextView ttl, totalofprice;
    /**
     * Request code that links the CALL_PHONE request in askCallPermission to its result in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PERM_CODE = 301;
    private static final String Tag = "LoggedIn";
    /**
     * The one list behind the product ListView: MyAppAdapter keeps this same list as parkingList,
     * so each listener clears it and refills it in place.
     */
    private ArrayList<ClassListItems> itemArrayList;
    private ConstraintLayout constraintLayout;
    private MyAppAdapter myAppAdapter;
    private ListView listView;
    /**
     * Layouts inflated once in onCreate and reused each time a sheet is shown, so their child
     * views keep their last text and listeners.
     */
    View content, content2, content3;
    private RecyclerView recycle;
    Button delete;
    private GroupAdapter mAdapter;
    private ArrayList<picrecyclemodel> bannerList;
    /**
     * number holds the unit price as digit text, set when a product is tapped and read by the
     * plus, minus and finish buttons.
     */
    String query, number;
    /**
     * Digits appended to "tel:" when a call is placed.
     */
    String phonenum;
    LayoutInflater inflater2, inflater3;
    private boolean success = false;
    boolean doneonce = false;
    /**
     * Last computed unit price times quantity, as shown in totalofprice.
     */
    Float itemTotal;
    /**
     * Quantity in the product sheet: reset to 1 on each product tap and kept at 1 or more by the
     * minus button.
     */
    int counter = 1;
    /**
     * Endless-scroll state for the carousel: the listener reports the end when at most this many
     * items remain past the first visible one.
     */
    private int visibleThreshold = 5;
    int visibleItemCount;
    int totalItemCount;
    /**
     * True while waiting for the carousel's item count to grow; previousTotal remembers the count
     * seen when it last grew.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    Timer timer; //Moves the banners; stopped in onDestroy
    ValueEventListener productsListener; //The listener on productsRef that fills the product list


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logged_in_ar);
        // Hides the action bar and, with the next call, runs the window full screen.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Key-value store on the application context.
        tinyDB = new TinyDB(getApplicationContext());
        listView = (ListView) findViewById(R.id.listt2);
        pharmacynme = (TextView) findViewById(R.id.pharmacynme2);
        imageofspec = (RecyclerView) findViewById(R.id.recycleofspecs);
        // Final because the timer task and the scroll listener both capture it after onCreate
        // returns.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // PagerSnapHelper stops each fling on a single banner, so the carousel moves one page at a
        // time.
        SnapHelper snapHelper = new PagerSnapHelper();
        // Nested scrolling is off so the carousel's horizontal scrolling stays within itself.
        imageofspec.setNestedScrollingEnabled(false);
        imageofspec.setHasFixedSize(false);
        imageofspec.setLayoutManager(mLayoutManager);
        snapHelper.attachToRecyclerView(imageofspec);
        imageofspec.setItemAnimator(new DefaultItemAnimator());

        storephone = (TextView) findViewById(R.id.mobilenumar);
        groupList = new ArrayList<>();
        bannerList = new ArrayList<>();
        // Phone number passed by the caller, shown as the store's phone.
        String storeonephone = getIntent().getStringExtra("storephone");
        storephone.setText(storeonephone);


        // Created here, before content2 exists; its content and window are set up further down.
        mBottomSheetDialog2 = new Dialog(LoggedInAr.this, R.style.MaterialDialogSheet);
        Bitmap storeIconBitmap = getIntent().getParcelableExtra("storeicon");


        recycle = (RecyclerView) findViewById(R.id.recyclerVieww);
        // Fixed first group; its id "0.1" is what the group click handlers test to choose between
        // showing every product and filtering by group.
        groupList.add(new GroupModel("الكل", "0.1"));


        // One timer drives the banner paging; onDestroy cancels it.
        timer = new Timer();

        String Pharmacyname = getIntent().getStringExtra("pharmacy_name");

        // Built with the application context; only orientation and item layout depend on it.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext());
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        //now set the layout manager to recyclerview
        recycle.setLayoutManager(layoutManager2);

        //then set itemAnimatior to recyclerview
        recycle.setItemAnimator(new DefaultItemAnimator());

        // Draws a dot per banner over the carousel.
        imageofspec.addItemDecoration(new DotsIndicatorDecoration());


        // inflater2 and inflater3 are both the system layout inflater; they inflate the three
        // sheet layouts below with no parent.
        inflater2 = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        inflater3 = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        String PharmacyDiscription = getIntent().getStringExtra("pharmacy_disc");
        // The store name comes from the "pharmacy_name" extra.
        pharmacynme.setText(Pharmacyname);

        // itemArrayList must exist before the product listener below first fires and appends to
        // it.
        connectionClass = new ConnectionClass();
        itemArrayList = new ArrayList<>();
        mDatabaseHelper = new DatabaseHelper(this);
        mBottomSheetDialog = new Dialog(LoggedInAr.this, R.style.MaterialDialogSheet);
        // content is the product sheet, content2 the cart summary and content3 the bought-items
        // layout from which ttl is read.
        content = inflater2.inflate(R.layout.activity_main2, null);
        content2 = inflater2.inflate(R.layout.smalldialog, null);
        content3 = inflater3.inflate(R.layout.activity_listitemsbought, null);
        total = (TextView) content2.findViewById(R.id.totalpriceofsmalldialog);
        delete = (Button) content2.findViewById(R.id.deletebtn);
        // Summary sheet setup: full width, pinned to the bottom, not closed by back, with no dim
        // so the screen stays visible behind it.
        mBottomSheetDialog2.setContentView(content2);
        mBottomSheetDialog2.setCancelable(false);
        mBottomSheetDialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog2.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the sheet to the activity, so the product
        // list stays usable while the summary is open.
        mBottomSheetDialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        ttl = (TextView) content3.findViewById(R.id.totalpriceofitems);
        System.out.println("Spec id = " + getIntent().getStringExtra("storeid"));
        // Starts the summary with the current cart sum from the AR table.
        total.setText(mDatabaseHelper.getPriceSumAR());
        System.out.println("IDKSDKASDJKAS" + mDatabaseHelper.ifExistsAR());
        // The summary opens at launch only when the AR cart table already holds rows.
        if (mDatabaseHelper.ifExistsAR()) {
            mBottomSheetDialog2.show();
        }
        // Banners: every child of StoresData is scanned and its <username>/banner children are
        // added, so banners come from whichever store nodes hold that key.
        FirebaseDatabase.getInstance().getReference().child("StoresData").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener fires again on every change under "StoresData", so the banner list
                // is rebuilt from scratch.
                bannerList.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    if (data.exists()) {
                        // The username extra is read again on each pass; a store node without this
                        // child contributes no banners.
                        for (final DataSnapshot bannerData : data.child(getIntent().getStringExtra("username")).child("banner").getChildren()) {
                            bannerList.add(new picrecyclemodel(
                                    bannerData.child("image").getValue(String.class)
                            ));

                            // A new adapter is set after each image is added; the last one covers
                            // the whole bannerList for this pass.
                            bannerAdapter = new GroupAdapter2(bannerList, LoggedInAr.this);

                            imageofspec.setAdapter(bannerAdapter);

                        }
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Auto-advance the banner carousel every 4 seconds, wrapping back to the first image
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the scroll is posted to the UI
                // thread before any view is touched.
                runOnUiThread(new Runnable() { @Override public void run() {
                // bannerAdapter is assigned only when the first banner image arrives. The non-empty
                // check also keeps the timer from reaching bannerAdapter while it is still null.
                if (imageofspec != null && !bannerList.isEmpty()) {
                    // Pages forward until the last banner is fully shown, then wraps. With 3
                    // banners: position 0 scrolls to 1, 1 to 2, 2 back to 0. Mid-scroll no banner
                    // is fully visible and the call gives -1, which is below 2, so the step goes
                    // to position 0.
                    if (mLayoutManager.findLastCompletelyVisibleItemPosition() < (bannerAdapter.getItemCount() - 1)) {
                        // The Timer fires every 4000 ms, starting with no delay; the scroll itself
                        // runs on the UI thread.
                        mLayoutManager.smoothScrollToPosition(imageofspec, new RecyclerView.State(), mLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
                    } else if (mLayoutManager.findLastCompletelyVisibleItemPosition() == (bannerAdapter.getItemCount() - 1)) {
                        // Wraps from the last banner back to the first.
                        mLayoutManager.smoothScrollToPosition(imageofspec, new RecyclerView.State(), 0);
                    }
                }
                }});
            }
        }, 0, 4000);

        // The progress indicator stays up until the first product snapshot or the first product's
        // image query arrives.
        customProgress = new CustomProgress();
        customProgress.showProgress(LoggedInAr.this, "Loading", false);
        // Products live directly under Member/<username>, one child per product.
        productsRef = FirebaseDatabase.getInstance().getReference().child("Member").child(getIntent().getStringExtra("username"));
        // The returned listener is kept so a later group tap can detach it with
        // removeEventListener.
        productsListener = productsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This listener stays attached until a group is tapped. Each change to the member
                // node hides the progress indicator, clears the product list and rebuilds it from
                // the snapshot.
                customProgress.hideProgress();
                itemArrayList.clear();

                // Each product starts its own single-value query, and items are appended as each
                // query answers, not in one pass over the snapshot.
                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    if (snapshot.exists()) {
                        final String usernametext = getIntent().getStringExtra("username");
                        // Each product is checked once for a proImages entry with ID equal to 0. If
                        // one exists, its ImageID becomes the product image. Otherwise the
                        // product's own imageid field is used.
                        FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext).child(snapshot.getKey()).child("proImages").orderByChild("ID").equalTo(0).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot mainImages) {

                                if (mainImages.exists()) {
                                    // A product is appended once per match, so two proImages
                                    // children with ID 0 would list it twice.
                                    for (DataSnapshot dataImages : mainImages.getChildren()) {
                                        final String imageId = dataImages.child("ImageID").getValue(String.class);
                                        System.out.println(imageId);

                                        // The "proprice" value is passed in the slot that the list
                                        // later reads back through getPrice() and shows as the
                                        // price.
                                        itemArrayList.add(new ClassListItems(
                                                snapshot.child("proname").getValue(String.class),
                                                snapshot.child("prodesc").getValue(String.class),
                                                snapshot.child("proprice").getValue(String.class),
                                                imageId,
                                                snapshot.child("groupid").getValue(String.class)
                                        ));

                                        // The adapter is recreated over the same itemArrayList
                                        // after each addition, so the list grows on screen as
                                        // answers come in.
                                        myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                        listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                        listView.setAdapter(myAppAdapter);
                                        // Guards against hiding an indicator that the outer
                                        // callback has already hidden.
                                        if (customProgress.progressshowing())
                                            customProgress.hideProgress();
                                    }
                                } else {
                                    // No main image found: the product's own imageid field names
                                    // its picture.
                                    itemArrayList.add(new ClassListItems(
                                            snapshot.child("proname").getValue(String.class),
                                            snapshot.child("prodesc").getValue(String.class),
                                            snapshot.child("proprice").getValue(String.class),
                                            snapshot.child("imageid").getValue(String.class),
                                            snapshot.child("groupid").getValue(String.class)
                                    ));

                                    myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                    listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                    listView.setAdapter(myAppAdapter);
                                    if (customProgress.progressshowing())
                                        customProgress.hideProgress();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    }
                    // Logs each product key and its raw price, inside the loop whether or not the
                    // child exists.
                    Log.v("showProducts", "" + snapshot.getKey());
                    Log.v("showProducts", "" + snapshot.child("proprice").getValue());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Groups for this store; the key of each child is its number.
        FirebaseDatabase.getInstance().getReference().child("GroupData").child(getIntent().getStringExtra("username")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                // Each change rebuilds the groups after the fixed "all" entry.
                groupList.subList(1, groupList.size()).clear();
                for (DataSnapshot groupdata : data.getChildren()) {

                    // The key must be an integer string, or Integer.valueOf throws
                    // NumberFormatException. The id is one less than the key: key "3" gives id
                    // "2", which is matched against a product's groupid.
                    int groupKey = Integer.valueOf(groupdata.getKey());
                    String groupId = String.valueOf((groupKey - 1));
                    groupList.add(new GroupModel(groupdata.child("groupname").getValue(String.class), groupId));

                    // The adapter is rebuilt for each group added, each time over the same
                    // groupList.
                    mAdapter = new GroupAdapter(groupList, LoggedInAr.this, LoggedInAr.this);

                    recycle.setAdapter(mAdapter);


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        System.out.println("started progressing");

        // Endless-scroll check on the carousel; reaching the end only logs and sets loading again.
        imageofspec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of banners currently laid out on screen.
                visibleItemCount = imageofspec.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Worked case: 6 banners, 1 visible, first at 0. The first scroll sees 6 above 0,
                // so loading goes false and previousTotal becomes 6; then 6 - 1 = 5 is at most 0 +
                // 5, so the end is logged and loading turns true again until the count grows past
                // 6.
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


    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new scroll tasks from being posted after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the cart total whenever the activity comes back to the front, so the sum
        // matches the AR table.
        total.setText(mDatabaseHelper.getPriceSumAR());
        System.out.println("blblbblblblblbblbl " + mDatabaseHelper.getPriceSumAR());
    }

    /**
     * Inserts one cart line into the AR table; a false result from the helper shows an error
     * toast.
     */
    public void AddData(String item, String price, String quantity, String imageid, String date) {
        boolean insertData = mDatabaseHelper.addDataAR(item, price, quantity, imageid, date);

        if (!insertData) {
            toastMessage("Error903:sqlite database ar");
        }
    }

    /**
     * Same insert into the AR orders table, through a new helper instance.
     */
    public void AddDataOrders(String item, String price, String quantity, String imageid, String date) {
        DatabaseHelper databaseHelper = new DatabaseHelper(LoggedInAr.this);
        boolean insertData = databaseHelper.addDataAROrders(item, price, quantity, imageid, date);

        if (!insertData) {
            toastMessage("Error903:sqlite database ar");
        }
    }

    /**
     * Long toast on this activity.
     */
    private void toastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks before emptying the cart; "yes" clears the AR table and closes the summary sheet, "no"
     * only closes the dialog.
     */
    private void alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null)
                .setMessage("هل تريد الغاء جميع الطلبات؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete is run through a cursor-returning helper call; walking the
                        // cursor logs one line per row it returns.
                        Cursor data = mDatabaseHelper.DeleteDataOfTableAR();
                        while (data.moveToNext()) {
                            System.out.println("Delete success");
                        }
                        // With the cart emptied, the summary sheet is dismissed.
                        mBottomSheetDialog2.dismiss();

                    }
                })

                .setNegativeButton("لا", null)
                .setIcon(android.R.drawable.ic_delete);
        builder.show();
    }

    /**
     * Turns value into its decimal text and maps any Arabic-Indic digit in it to its ASCII digit;
     * the result is read back with Float.valueOf in the product sheet.
     */
    public String arabicToAsciiDigits(int value) {
        String newValue = (value + "");
        newValue = newValue.replaceAll("١", "1");
        newValue = newValue.replaceAll("٢", "2");
        newValue = newValue.replaceAll("٣", "3");
        newValue = newValue.replaceAll("٤", "4");
        newValue = newValue.replaceAll("٥", "5");
        newValue = newValue.replaceAll("٦", "6");
        newValue = newValue.replaceAll("٧", "7");
        newValue = newValue.replaceAll("٨", "8");
        newValue = newValue.replaceAll("٩", "9");
        newValue = newValue.replaceAll("٠", "0");
        return newValue;
    }

    /**
     * Called from GroupAdapter.ViewHolder when an item view is clicked; position indexes
     * groupList.
     */
    @Override
    public void onGroupClick(int position) {
        // The list is emptied at once, before the new listener's first snapshot arrives.
        itemArrayList.clear();
        GroupModel groupModel = groupList.get(position);
        System.out.println("CLICKED please stop :(" + groupModel.getGroup());
        // Only the last tapped group's listener fills the list.
        productsRef.removeEventListener(productsListener);
        // Only a group other than the fixed "0.1" entry attaches a new, filtered listener here.
        if (groupModel.getGroupid() != "0.1") {
            final String usernametext = getIntent().getStringExtra("username");
            // Same product node as at startup; only the filter applied per product differs.
            productsRef = FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext);
            productsListener = productsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each snapshot rebuilds the filtered list from scratch.
                    itemArrayList.clear();

                    for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Log.v("showProducts", "" + snapshot.getKey());
                        Log.v("showProducts", "" + snapshot.child("proprice").getValue());
                        final String usernametext = getIntent().getStringExtra("username");
                        // The same main-image lookup as at startup, run once per product for every
                        // snapshot.
                        FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext).child(snapshot.getKey()).child("proImages").orderByChild("ID").equalTo(0).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot mainImages) {

                                if (mainImages.exists()) {
                                    for (final DataSnapshot dataImages : mainImages.getChildren()) {
                                        final String imageId = dataImages.child("ImageID").getValue(String.class);
                                        System.out.println(imageId);

                                        // The groupid value is compared as text with the group's
                                        // id; with the GroupData rule, a product with groupid 2
                                        // belongs to the group keyed "3". toString throws if a
                                        // product has no groupid.
                                        if (snapshot.child("groupid").getValue().toString().equals(groupModel.getGroupid())) {

                                            itemArrayList.add(new ClassListItems(
                                                    snapshot.child("proname").getValue(String.class),
                                                    snapshot.child("prodesc").getValue(String.class),
                                                    snapshot.child("proprice").getValue(String.class),
                                                    imageId,
                                                    snapshot.child("groupid").getValue(String.class)
                                            ));

                                            // Recreated after each match so the filtered list
                                            // grows as image queries answer.
                                            myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                            listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                            listView.setAdapter(myAppAdapter);
                                        } else {
                                            // A toast per product outside the tapped group.
                                            Toast.makeText(LoggedInAr.this, "YesClickImageID", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    // Same group test on the path where the product has no main
                                    // image.
                                    if (snapshot.child("groupid").getValue().toString().equals(groupModel.getGroupid())) {
                                        System.out.println(snapshot.child("proname").getValue(String.class));
                                        itemArrayList.add(new ClassListItems(
                                                snapshot.child("proname").getValue(String.class),
                                                snapshot.child("prodesc").getValue(String.class),
                                                snapshot.child("proprice").getValue(String.class),
                                                snapshot.child("imageid").getValue(String.class),
                                                snapshot.child("groupid").getValue(String.class)
                                        ));

                                        myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                        listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                        listView.setAdapter(myAppAdapter);
                                    } else {
                                        Toast.makeText(LoggedInAr.this, "YesClick", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }

    }

    /**
     * Adapter for the group strip. index is the last tapped position and picks the highlighted
     * background. A click is handled either by the listener set on relativeLayout in
     * onBindViewHolder or by the ViewHolder's item-view listener that calls onGroupClick.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        public List<GroupModel> parkingList;
        public Context context;
        int index = -1;
        ArrayList<GroupModel> arraylist;
        private OnGroupListener mOnGroupListener;

        /**
         * Keeps the given list itself as parkingList, so later changes to groupList show once the
         * adapter is notified; arraylist is a copy taken at construction.
         */
        public GroupAdapter(List<GroupModel> parkingList, Context context, OnGroupListener onGroupListener) {
            this.parkingList = parkingList;
            this.context = context;
            arraylist = new ArrayList<GroupModel>();
            arraylist.addAll(this.parkingList);
            this.mOnGroupListener = onGroupListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a group_list row inflated into the parent without attaching it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list, parent, false);


            return new ViewHolder(view, mOnGroupListener);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Logs the list size and the group shown at each bind.
            final GroupModel model = parkingList.get(position);
            System.out.println("Size: " + parkingList.size() + " And they are: " + model.getGroup() + " " + model.getGroupid());
            holder.title.setText(model.getGroup());
            // position is captured when the row is bound, so the tap uses the index from the last
            // bind.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remembered so the rebind below can highlight the tapped row.
                    index = position;
                    // The product adapter exists only after the first product loads.
                    if (myAppAdapter != null) myAppAdapter.notifyDataSetChanged();
                    // Rebinds every row, moving the selected background to the tapped one.
                    notifyDataSetChanged(); //To inform RecyclerView that you have updated the data Source

                    itemArrayList.clear();
                    // Reads from the activity's groupList, the same list this adapter holds.
                    GroupModel groupModel = groupList.get(index);
                    System.out.println("CLICKED please stop :(" + groupModel.getGroup());
                    // Only the last tapped group's listener fills the list.
                    productsRef.removeEventListener(productsListener);
                    // Non-fixed group: attach a listener that keeps only products whose groupid
                    // text equals this group's id.
                    if (groupModel.getGroupid() != "0.1") {
                        final String usernametext = getIntent().getStringExtra("username");
                        productsRef = FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext);
                        productsListener = productsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Each snapshot rebuilds the filtered list from scratch.
                                itemArrayList.clear();

                                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    Log.v("showProducts", "" + snapshot.getKey());
                                    Log.v("showProducts", "" + snapshot.child("proprice").getValue());
                                    final String usernametext = getIntent().getStringExtra("username");
                                    // Main-image lookup per product, as at startup.
                                    FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext).child(snapshot.getKey()).child("proImages").orderByChild("ID").equalTo(0).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot mainImages) {

                                            if (mainImages.exists()) {
                                                for (final DataSnapshot dataImages : mainImages.getChildren()) {
                                                    final String imageId = dataImages.child("ImageID").getValue(String.class);
                                                    System.out.println(snapshot.child("proname").getValue(String.class));

                                                    // Group test for products with a main image; no
                                                    // toast here for products of other groups.
                                                    if (snapshot.child("groupid").getValue().toString().equals(groupModel.getGroupid())) {

                                                        itemArrayList.add(new ClassListItems(
                                                                snapshot.child("proname").getValue(String.class),
                                                                snapshot.child("prodesc").getValue(String.class),
                                                                snapshot.child("proprice").getValue(String.class),
                                                                imageId,
                                                                snapshot.child("groupid").getValue(String.class)
                                                        ));

                                                        // Recreated after each match so the list grows as
                                                        // answers arrive.
                                                        myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                                        listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                                        listView.setAdapter(myAppAdapter);
                                                    }
                                                }
                                            } else {
                                                // Group test for products without a main image.
                                                if (snapshot.child("groupid").getValue().toString().equals(groupModel.getGroupid())) {
                                                    System.out.println(snapshot.child("proname").getValue(String.class));
                                                    itemArrayList.add(new ClassListItems(
                                                            snapshot.child("proname").getValue(String.class),
                                                            snapshot.child("prodesc").getValue(String.class),
                                                            snapshot.child("proprice").getValue(String.class),
                                                            snapshot.child("imageid").getValue(String.class),
                                                            snapshot.child("groupid").getValue(String.class)
                                                    ));

                                                    // Same adapter refresh as for matches with a main
                                                    // image.
                                                    myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                                    listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                                    listView.setAdapter(myAppAdapter);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });

                    } else {
                        // Fixed "0.1" entry: attach an unfiltered listener that lists every
                        // product, as onCreate does.
                        final String usernametext = getIntent().getStringExtra("username");
                        productsRef = FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext);
                        productsListener = productsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Each snapshot rebuilds the full list from scratch.
                                itemArrayList.clear();

                                for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    Log.v("showProducts", "" + snapshot.getKey());
                                    Log.v("showProducts", "" + snapshot.child("proprice").getValue());
                                    final String usernametext = getIntent().getStringExtra("username");
                                    // Main-image lookup per product, with no group test on either
                                    // branch.
                                    FirebaseDatabase.getInstance().getReference().child("Member").child(usernametext).child(snapshot.getKey()).child("proImages").orderByChild("ID").equalTo(0).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot mainImages) {

                                            if (mainImages.exists()) {
                                                for (final DataSnapshot dataImages : mainImages.getChildren()) {
                                                    final String imageId = dataImages.child("ImageID").getValue(String.class);
                                                    System.out.println(imageId);
                                                    System.out.println(snapshot.child("proname").getValue(String.class));
                                                    itemArrayList.add(new ClassListItems(
                                                            snapshot.child("proname").getValue(String.class),
                                                            snapshot.child("prodesc").getValue(String.class),
                                                            snapshot.child("proprice").getValue(String.class),
                                                            imageId,
                                                            snapshot.child("groupid").getValue(String.class)
                                                    ));

                                                    // Recreated after each addition over the shared
                                                    // list.
                                                    myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                                    listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                                    listView.setAdapter(myAppAdapter);

                                                }
                                            } else {
                                                System.out.println(snapshot.child("proname").getValue(String.class));
                                                // No main image: the product's imageid field is
                                                // used.
                                                itemArrayList.add(new ClassListItems(
                                                        snapshot.child("proname").getValue(String.class),
                                                        snapshot.child("prodesc").getValue(String.class),
                                                        snapshot.child("proprice").getValue(String.class),
                                                        snapshot.child("imageid").getValue(String.class),
                                                        snapshot.child("groupid").getValue(String.class)
                                                ));

                                                myAppAdapter = new MyAppAdapter(itemArrayList, LoggedInAr.this);
                                                listView.setChoiceMode(listView.CHOICE_MODE_MULTIPLE);
                                                listView.setAdapter(myAppAdapter);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }

                }
            });
            // Recomputed on each bind, so only the row at index keeps the selected background
            // after notifyDataSetChanged.
            if (index == position) {
                holder.relativeLayout.setBackgroundResource(R.drawable.listshapeselected);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.listshape);
            }

        }


        @Override
        public int getItemCount() {
            // Counts the live list, so it includes groups added after construction.
            return parkingList.size();
        }

        /**
         * Holds the row's title and clickable layout, and forwards item-view clicks to the
         * activity's group listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView title;
            RelativeLayout relativeLayout;
            OnGroupListener onGroupListener;

            public ViewHolder(View itemView, OnGroupListener onGroupListener) {
                super(itemView);

                // relativeLayout gets the click listener and selection background set in
                // onBindViewHolder.
                relativeLayout = itemView.findViewById(R.id.reallesthaharelativebtw);
                title = itemView.findViewById(R.id.groupiddd);
                this.onGroupListener = onGroupListener;

                // The holder itself handles item-view clicks and forwards them through onClick
                // below.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Passes the holder's current adapter position, which onGroupClick uses to index
                // groupList.
                onGroupListener.onGroupClick(getAdapterPosition());

            }
        }
    }

    /**
     * ListView adapter for products. parkingList is the list passed in (itemArrayList), so
     * clearing and refilling that list changes what is shown; arraylist is a copy taken at
     * construction and is the source that filter searches.
     */
    public class MyAppAdapter extends BaseAdapter {

        ArrayList<ClassListItems> arraylist;
        private ArrayList<ClassListItems> mDisplayedValues;

        private ArrayList<ClassListItems> mOriginalValues;
        public List<ClassListItems> parkingList;
        public Context context;

        /**
         * Private constructor, used only within this activity.
         */
        private MyAppAdapter(List<ClassListItems> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<ClassListItems>();
            arraylist.addAll(this.parkingList);
        }

        @Override
        public int getCount() {
            // Reads the live list, so the count follows itemArrayList.
            return parkingList.size();
        }

        @Override

        public Object getItem(int position) {

            // Returns the position itself, not the product object.
            return position;

        }

        @Override

        public long getItemId(int position) {

            // Row id equals position; there are no stable ids.
            return position;

        }


        /**
         * Binds one product row. Each call also reconfigures the product sheet and resets the
         * listeners on total, delete and the ListView; the last call's listeners are the ones that
         * stay.
         */
        @Override

        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            // Standard holder pattern: inflate and cache the views once, then reuse the tag on
            // recycled rows.
            if (convertView == null) {

                viewHolder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.listcontent5, parent, false);

                viewHolder.textName = (TextView) convertView.findViewById(R.id.name2);
                viewHolder.textData = (TextView) convertView.findViewById(R.id.details2);
                viewHolder.textPrice = (TextView) convertView.findViewById(R.id.price2);
                viewHolder.producticon = (ImageView) convertView.findViewById(R.id.producticon2);
                viewHolder.textStore = (TextView) convertView.findViewById(R.id.pharmname);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();

            }

            // Appending "" turns a null name into the text "null" instead of passing null.
            viewHolder.textName.setText(parkingList.get(position).getProname() + "");
            viewHolder.textData.setText(parkingList.get(position).getData());
            viewHolder.textPrice.setText(parkingList.get(position).getPrice());

            // Rows alternate two backgrounds: even positions get custom_list, odd ones
            // custom_listgr.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.drawable.custom_list);
            } else {
                convertView.setBackgroundResource(R.drawable.custom_listgr);
            }
            // Product images live in Firebase Storage under Images/<product icon id> and are
            // loaded through Glide.
            StorageReference storageReferenceIcon = FirebaseStorage.getInstance().getReference().child("Images/" + parkingList.get(position).getProducticon());
            GlideApp.with(context).load(storageReferenceIcon).into(viewHolder.producticon);

            // The sheet height is half of screen height plus 400: a 1920 px screen gives (1920 +
            // 400) / 2 = 1160 px.
            int measuredHeight = getWindowManager().getDefaultDisplay().getHeight();
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (measuredHeight + 400) / 2);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            // content is set on the same dialog for each row bound.
            mBottomSheetDialog.setContentView(content);

            // Tapping the cart total opens ListitemsboughtAR, copying the customer, location,
            // specialty and store extras from this activity's intent.
            total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoggedInAr.this, ListitemsboughtAR.class);
                    final String Specialtyid = getIntent().getStringExtra("specialtyid");
                    String namid = getIntent().getStringExtra("nameid");

                    intent.putExtra("nameid", namid);
                    System.out.println("LoggedInAr" + namid);

                    String nameofcus = getIntent().getStringExtra("nameofcus");
                    String lng = getIntent().getStringExtra("lng");
                    String lat = getIntent().getStringExtra("lat");
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    String mob = getIntent().getStringExtra("mob");
                    intent.putExtra("mob", mob);
                    intent.putExtra("nameofcus", nameofcus);
                    intent.putExtra("specialtyid", Specialtyid);
                    final String usernametext = getIntent().getStringExtra("username");
                    intent.putExtra("username", usernametext);

                    String PharmacyName = getIntent().getStringExtra("pharmacy_name");
                    String PharmacyDiscription = getIntent().getStringExtra("pharmacy_disc");
                    // The store icon is forwarded as a string extra.
                    String storeIcon = getIntent().getStringExtra("storeicon");
                    intent.putExtra("pharmacy_name", PharmacyName);
                    intent.putExtra("pharmacy_disc", PharmacyDiscription);
                    intent.putExtra("storeicon", storeIcon);

                    startActivity(intent);


                }
            });
            // The summary's delete button asks for confirmation before emptying the cart.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert();
                }
            });


            // position here is the tapped row, so parkingList.get(position) is the tapped product.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // The sheet's views are looked up again on each tap because content is shared
                    // by all products.
                    ImageView productIcon = (ImageView) content.findViewById(R.id.mebuyssshaha);
                    StorageReference storageReferenceIcon = FirebaseStorage.getInstance().getReference().child("Images/" + parkingList.get(position).getProducticon());
                    GlideApp.with(context).load(storageReferenceIcon).into(productIcon);
                    // Clips the product image to its view outline.
                    productIcon.setClipToOutline(true);

                    TextView productName = (TextView) content.findViewById(R.id.mebuyss);
                    price = (TextView) content.findViewById(R.id.priceofproductinbigdialog);
                    totalofprice = (TextView) content.findViewById(R.id.Totalofallcounts);
                    final TextView itemcount = (TextView) content.findViewById(R.id.itemcount);
                    final Button increase = (Button) content.findViewById(R.id.plus);
                    final Button decrease = (Button) content.findViewById(R.id.minus);
                    final Button finishgettingitem = (Button) content.findViewById(R.id.finishgettingitem);

                    // The price text set here is what the digit parsing below, and again the
                    // finish button, read.
                    price.setText(parkingList.get(position).getPrice());

                    productName.setText(parkingList.get(position).getProname());
                    // The condition holds only when the price text has none of the ASCII digits 0
                    // to 9: "٢٥" takes the first branch and "25 ج" the second.
                    if (!price.getText().toString().contains("1") && !price.getText().toString().contains("2") && !price.getText().toString().contains("3") && !price.getText().toString().contains("4") && !price.getText().toString().contains("5") && !price.getText().toString().contains("6") && !price.getText().toString().contains("7") && !price.getText().toString().contains("8") && !price.getText().toString().contains("9") && !price.getText().toString().contains("10") && !price.getText().toString().contains("0")) {
                        // Everything but the digits is stripped, and parseInt reads Arabic-Indic digits
                        // too, so "٢٨" gives "28"; a price with no digits at all gives "0".
                        number = (arabicToAsciiDigits((Integer.parseInt("0" + price.getText().toString().replaceAll("\\P{Nd}+", "")))));
                    } else {
                        // Keeps the digits of the price and a decimal point between digits, so text
                        // like "السعر 12.5 ج.م" yields "12.5".
                        number = price.getText().toString().replaceAll("[^\\d.]+|(?<!\\d)\\.|\\.(?!\\d)", "");
                    }

                    // A new product always starts at quantity 1, whatever the last product's count
                    // was.
                    counter = 1;
                    // Unit price times quantity: number "12.5" with counter 1 gives 12.5.
                    itemTotal = Float.valueOf(number) * counter;

                    // Label text followed by the float, e.g. 12.5.
                    totalofprice.setText("الاجمالي:" + itemTotal);

                    increase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap adds one: at 12.5 a third tap's count of 3 gives 37.5.
                            counter++;
                            itemcount.setText(String.valueOf(counter));
                            itemTotal = Float.valueOf(number) * counter;
                            totalofprice.setText("الاجمالي:" + itemTotal);


                        }
                    });

                    decrease.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count cannot go below 1; pressing minus at 1 leaves it at 1.
                            counter--;

                            if (counter < 1) {
                                counter = 1;
                            }
                            itemcount.setText(String.valueOf(counter));
                            itemTotal = Float.valueOf(number) * counter;
                            totalofprice.setText("الاجمالي:" + itemTotal);


                        }
                    });

                    // Commits the line. The unit price is parsed again from the sheet's price text
                    // and multiplied by the quantity shown in itemcount.
                    finishgettingitem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            String quantityText = itemcount.getText().toString();

                            if (!price.getText().toString().contains("1") && !price.getText().toString().contains("2") && !price.getText().toString().contains("3")
                                    && !price.getText().toString().contains("4") && !price.getText().toString().contains("5") && !price.getText().toString().contains("6")
                                    && !price.getText().toString().contains("7") && !price.getText().toString().contains("8") && !price.getText().toString().contains("9")
                                    && !price.getText().toString().contains("10") && !price.getText().toString().contains("0")) {
                                number = (arabicToAsciiDigits((Integer.parseInt("0" + price.getText().toString().replaceAll("\\P{Nd}+", "")))));
                            } else {
                                number = price.getText().toString().replaceAll("[^\\d.]+|(?<!\\d)\\.|\\.(?!\\d)", "");
                            }
                            // "3" times "12.5" gives a line total of 37.5, which is stored as
                            // text.
                            Float lineTotal = Float.parseFloat(quantityText) * Float.parseFloat(number);


                            mBottomSheetDialog.dismiss();
                            // Date stored with the line, formatted day/month/year.
                            String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                            // The same line goes to the cart table and to the orders table; the
                            // fourth argument is the product's group id.
                            AddData(parkingList.get(position).getProname(), String.valueOf(lineTotal), String.valueOf(counter),
                                    parkingList.get(position).getGroupid(), date);
                            AddDataOrders(parkingList.get(position).getProname(), String.valueOf(lineTotal), String.valueOf(counter),
                                    parkingList.get(position).getGroupid(), date);
                            DatabaseHelper databaseHelper = new DatabaseHelper(LoggedInAr.this);
                            // Reloads the sum from the AR table so the summary includes the line
                            // just added.
                            total.setText(databaseHelper.getPriceSumAR());
                            // Shows the summary sheet now that the cart has at least one line.
                            mBottomSheetDialog2.show();
                            doneonce = true;
                        }
                    });
                    // When the cart sum text is "0", the summary sheet is hidden before the
                    // product sheet opens.
                    if (total.getText().equals("0")) {
                        mBottomSheetDialog2.dismiss();
                    }
                    doneonce = true;
                    // Shows the reset quantity of 1.
                    itemcount.setText(String.valueOf(counter));
                    // Opens the product sheet with the tapped product's data.
                    mBottomSheetDialog.show();


                }
            });
            return convertView;

        }

        /**
         * Case-insensitive search over the construction-time copy: an empty query restores every
         * item, otherwise items whose name or description contains the text are kept. "tea"
         * matches "Green Tea". The result goes into itemArrayList, which this adapter displays.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            itemArrayList.clear();

            if (charText.length() == 0) {
                itemArrayList.addAll(arraylist);

            } else {
                for (ClassListItems wp : arraylist) {
                    if (wp.getProname().toLowerCase(Locale.getDefault()).contains(charText) ||
                            wp.getData().toLowerCase(Locale.getDefault()).contains(charText)) {
                        itemArrayList.add(wp);
                    }

                }
            }

            // Refreshes the ListView from the rebuilt list.
            notifyDataSetChanged();
        }

        /**
         * Caches the row's views between getView calls through the view tag.
         */
        public class ViewHolder {

            TextView textName, textData, textPrice, textStore;
            ImageView producticon;


        }


    }

    /**
     * If CALL_PHONE is not yet granted, the request goes out and the call is placed from
     * onRequestPermissionsResult; if it is granted, the call starts at once.
     */
    private void askCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERM_CODE);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Dials phonenum directly, with no dialer screen in between.
            callIntent.setData(Uri.parse("tel:" + phonenum));
            startActivity(callIntent);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the call permission request is handled here.
        if (requestCode == CALL_PERM_CODE) {
            // grantResults is empty when the request is interrupted, so the length is checked
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);

                callIntent.setData(Uri.parse("tel:" + phonenum));

                startActivity(callIntent);
            } else {
                // On refusal a short toast asks for the call permission to be allowed.
                Toast.makeText(this, "الرجاء قبول الاتصال لاجل الاتصال", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapter for the banner carousel; each item loads one image from Firebase Storage under
     * StoreIcon/.
     */
    public class GroupAdapter2 extends RecyclerView.Adapter<GroupAdapter2.ViewHolder> {
        public List<picrecyclemodel> parkingList;
        public Context context;
        int index = -1;
        ArrayList<picrecyclemodel> arraylist;
        private OnGroupListener2 mOnGroupListener;

        /**
         * Keeps the given list itself, so the timer's count check and the binds see bannerList as
         * it grows.
         */
        public GroupAdapter2(List<picrecyclemodel> parkingList, Context context) {
            this.parkingList = parkingList;
            this.context = context;
            arraylist = new ArrayList<picrecyclemodel>();
            arraylist.addAll(this.parkingList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each banner is an img_list item inflated into the parent without attaching it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_list, parent, false);


            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final picrecyclemodel model = parkingList.get(position);
            System.out.println("Size: " + parkingList.size() + " And they are: " + model.getImage());

            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            // The banner's image value is used as a file name under StoreIcon/ in Storage.
            StorageReference pathReference = storageRef.child("StoreIcon/" + model.getImage());


            // Glide loads the Storage reference straight into the item's image view.
            GlideApp.with(LoggedInAr.this)
                    .load(pathReference)
                    .into(holder.proimage);
            // Clips the banner to its view outline.
            holder.proimage.setClipToOutline(true);


        }


        @Override
        public int getItemCount() {
            // Counts the live banner list.
            return parkingList.size();
        }

        /**
         * Holds the banner's image view and registers itself as the item's click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView proimage;

            public ViewHolder(View itemView) {
                super(itemView);

                proimage = itemView.findViewById(R.id.proim);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Sets all four margins in pixels and requests a new layout; views whose layout params are not
     * MarginLayoutParams are left unchanged.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

}
