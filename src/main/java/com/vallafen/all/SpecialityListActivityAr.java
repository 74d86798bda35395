/*
 * Shows a store-browsing screen with Arabic labels. It has three parts: a banner row that turns by
 * itself, a row of specialties, and a grid of products, each filled by listeners on Firebase
 * Realtime Database that rebuild their list on every change. Tapping a product opens a bottom
 * sheet where the user picks a quantity; buying writes the line to the local SQLite cart and
 * orders tables through DatabaseHelper and raises a small total dialog. Tapping a specialty goes
 * through OnGroupListener2 to onGroupClick2, which opens the next screen with extras copied from
 * the incoming intent. A Timer started in onCreate moves the banners every four seconds until
 * onDestroy cancels it.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnGroupListener2 so that rows of GroupAdapter2 report the tapped position back to
 * onGroupClick2, which reads the row from itemArrayList.
 */
public class SpecialityListActivityAr extends AppCompatActivity implements OnGroupListener2 {

    private boolean success = false;
    private ConnectionClass connectionClass;
    private GoogleApiClient mGoogleApiClient;
    //Variables
    String speciality, query;
    private GridView gridView;
    /**
     * Products shown in the grid. The "Member" listener clears and refills this list, and
     * MyAppAdapter reads it by position, including inside its click handlers.
     */
    private ArrayList<mainscreen> itemArrayList3;
    /**
     * With loading and visibleThreshold, this tracks the banner count last seen by the scroll
     * listener, so the "end reached" branch fires once per growth of the list.
     */
    private int previousTotal = 0;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    String TAG = "Activity";
    //Firebase Database Variables
    DatabaseReference specialtyRef, bannerRef, mainscreenref;
    //Banner Images
    private RecyclerView bannerRecycler;
    /**
     * One entry per child of "BannerImages". The timer checks whether it is empty before touching
     * bannerAdapter.
     */
    private ArrayList<picrecyclemodel> bannerList;
    GroupAdapter bannerAdapter;
    //Specialty
    private ArrayList<specrealgroup> itemArrayList;
    private RecyclerView specialtyRecycler;
    ArrayList<distarraylist> arrayList;
    /**
     * Shown at the start of onCreate and hidden once the specialty listener adds its first row.
     */
    CustomProgress progress;
    //Sign out
    private Button signout;
    /**
     * Number of items from the end at which the banner scroll listener counts the end as reached.
     */
    private int visibleThreshold = 5;
    /**
     * Starts true, so the first onScrolled call only records the current item count in
     * previousTotal.
     */
    private boolean loading = true;
    /**
     * content is the product bottom sheet, content2 is the small total dialog, and content3 is
     * only used to find listTotal. Each is inflated once and reused on every tap.
     */
    View content, content2, content3;
    /**
     * mBottomSheetDialog holds the product sheet; mBottomSheetDialog2 holds the small total dialog
     * above the bottom of the screen.
     */
    Dialog mBottomSheetDialog, mBottomSheetDialog2;
    Button delete;
    TextView total, price, totalofprice, listTotal;
    /**
     * Price times counter for the product currently open in the sheet.
     */
    Float productTotal;
    boolean doneonce = false;
    DatabaseHelper mDatabaseHelper;
    /**
     * Shared by the plus, minus and buy handlers of the open sheet. Each grid tap resets it to 1.
     */
    int counter = 1; //Items counter
    String cartStore; //Store of the product last added to the cart
    LayoutInflater inflater2, inflater3;
    AdView mAdView;
    Timer timer; //Moves the banners; stopped in onDestroy
    /**
     * Delay in milliseconds between runs of SCROLLING_RUNNABLE.
     */
    final int duration = 10;
    /**
     * Pixels the banner list moves sideways in each run of SCROLLING_RUNNABLE.
     */
    final int pixelsToMove = 30;
    /**
     * Bound to the main looper, so runnables posted here touch the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    //Keeps scrolling the banner list sideways
    private final Runnable SCROLLING_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            bannerRecycler.smoothScrollBy(pixelsToMove, 0);
            // The runnable posts itself again, so once posted it keeps moving 30 px every 10 ms
            // until it is removed from mHandler.
            mHandler.postDelayed(this, duration);
        }
    };


    /**
     * Builds the views and dialogs first and attaches the Firebase listeners and the timer after,
     * because the callbacks use gridView, the dialogs, total and the lists set up here.
     */
    @SuppressLint({"CutPasteId", "LongLogTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speciality_list_ar);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mDatabaseHelper = new DatabaseHelper(this);
        // The banner list scrolls sideways, and PagerSnapHelper makes it stop with a single banner
        // lined up.
        this.bannerRecycler = (RecyclerView) findViewById(R.id.reco);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this); // Creating a new layout manager
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        SnapHelper snapHelper = new PagerSnapHelper(); //Recycle view pager
        mainscreenref = FirebaseDatabase.getInstance().getReference();
        gridView = (GridView) findViewById(R.id.gridview2);
        arrayList = new ArrayList<>();
        // Built before the listeners so the buy handler and alert() can show and dismiss it.
        mBottomSheetDialog2 = new Dialog(this, R.style.MaterialDialogSheet);
        bannerRecycler.setNestedScrollingEnabled(false);
        bannerRecycler.setHasFixedSize(true);
        bannerRecycler.setLayoutManager(mLayoutManager); // set LayoutManager to RecyclerView
        snapHelper.attachToRecyclerView(bannerRecycler);
        bannerRecycler.setItemAnimator(new DefaultItemAnimator()); // set DefaultItemAnimator to RecyclerView
        bannerRecycler.addItemDecoration(new DotsIndicatorDecoration());
        bannerList = new ArrayList<>();
        //sign out
        signout = (Button) findViewById(R.id.signout2);

        //Speciality List
        specialtyRecycler = (RecyclerView) findViewById(R.id.recyclerView2);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this);
        mLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        specialtyRecycler.setNestedScrollingEnabled(false);
        specialtyRecycler.setHasFixedSize(true);
//-------------------------------------------------------
        inflater2 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater3 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        // Inflated with no parent. getView later sets this same view as the content of
        // mBottomSheetDialog, so its child views keep their state between taps.
        content = this.inflater2.inflate(R.layout.activity_main2, null);
        content2 = this.inflater2.inflate(R.layout.smalldialog, null);
        content3 = this.inflater3.inflate(R.layout.activity_listitemsbought, null);
        total = (TextView) content2.findViewById(R.id.totalpriceofsmalldialog);
        delete = (Button) content2.findViewById(R.id.deletebtn);


        progress = new CustomProgress();
        // Stays up until the first specialty row arrives.
        progress.showProgress(SpecialityListActivityAr.this, "Loading...", true);


        mBottomSheetDialog2.setContentView(content2); //Small dialog that shows above the button
        // Not cancelable, so only code closes it: the delete confirmation, or a grid tap while the
        // total text is "0".
        mBottomSheetDialog2.setCancelable(false);
        mBottomSheetDialog2.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog2.getWindow().setGravity(Gravity.BOTTOM);
        // Removing the dim flag and adding FLAG_NOT_TOUCH_MODAL lets touches outside the dialog
        // reach the activity below, so the user can keep browsing while it shows.
        mBottomSheetDialog2.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mBottomSheetDialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
//------------------------------------------------------------------
        listTotal = (TextView) content3.findViewById(R.id.totalpriceofitems);
//------------------------------------------------------------------

        System.out.println("Spec id = " + getIntent().getStringExtra("storeid"));

        // Loads the SQLite cart total at start. The buy handler sets it again after every insert.
        total.setText(mDatabaseHelper.getPriceSumAR());//Show the total price of the selected items above the button

        NestedScrollView nestedSV = (NestedScrollView) findViewById(R.id.nested);
        // Passes scrolling to the grid only when the outer NestedScrollView is at its bottom, so
        // the page scrolls first and the grid after.
        nestedSV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onScrollChanged() {
                View view = nestedSV.getChildAt(nestedSV.getChildCount() - 1);
                // The distance between the bottom of the last child and the bottom of the visible
                // area. For example, a child bottom of 2400 with a height of 1800 and scrollY of
                // 600 gives 0, which means the end is reached.
                int diff = (view.getBottom() - (nestedSV.getHeight() + nestedSV
                        .getScrollY()));
                if (diff == 0) {
                    Log.i(TAG, "BOTTOM SCROLL");
                    gridView.setNestedScrollingEnabled(true);
                } else {
                gridView.setNestedScrollingEnabled(false);
                }
            }
        });
        specialtyRecycler.setLayoutManager(mLayoutManager2);
        connectionClass = new ConnectionClass(); //Connection Class initialization
        itemArrayList = new ArrayList<>(); //Specialty
        itemArrayList3 = new ArrayList<>(); //Items
        //---------------------------------Items------------------------------------
        mainscreenref.child("Member").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener fires again on every change under "Member", so the grid list is
                // rebuilt from scratch.
                itemArrayList3.clear();
                Iterable<DataSnapshot> children = snapshot.getChildren();
                for (DataSnapshot child: children) {
                    for (DataSnapshot child2: child.getChildren()) {
                        if (child2.child("isshownhead").exists()) {
                            System.out.println("true");
                            // A product with "imageid" adds one cell. Otherwise it adds one cell
                            // per child of "proImages". For example, three proImages entries give
                            // three cells that share a name and price.
                            if (child2.child("imageid").exists()) {
                                System.out.println("exists::" + snapshot.getKey());
                                // Each item records its member's key, the store it belongs to.
                                itemArrayList3.add(new mainscreen(child2.child("imageid").getValue(String.class)
                                        , child2.child("proname").getValue(String.class),child2.child("groupid").getValue(String.class)
                                        ,child2.child("proprice").getValue(String.class),child.getKey()));
                                // The adapter wraps itemArrayList3 itself, so the grid shows the
                                // list as filled so far.
                                MyAppAdapter myAppAdapter = new MyAppAdapter(itemArrayList3, SpecialityListActivityAr.this); //The comes from the class that is declared at the bottom (MyAppAdapter)
                                // Sets the grid to allow more than one checked cell.
                                gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                gridView.setAdapter(myAppAdapter);
                            } else {
                                for (DataSnapshot proImage : child2.child("proImages").getChildren()) {
                              itemArrayList3.add(new mainscreen(proImage.child("ImageID").getValue(String.class)
                              , child2.child("proname").getValue(String.class),child2.child("groupid").getValue(String.class)
                              ,child2.child("proprice").getValue(String.class),child.getKey()));
                                    MyAppAdapter myAppAdapter = new MyAppAdapter(itemArrayList3, SpecialityListActivityAr.this); //The comes from the class that is declared at the bottom (MyAppAdapter)
                                    gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    gridView.setAdapter(myAppAdapter);
                                //Set Adapter to the stores' items that fits the selected group
                                }
                            }

                        }
                    }


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
//----------------------------------------------------
//Listview sliding effect
        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Reads the banner counts on each scroll. Once the item count grows past
            // previousTotal, loading turns off. When the items left beyond the visible ones are at
            // most first + 5, the end is logged and loading turns on again. For example, 6 items
            // with 1 visible and first 0 gives 5 <= 5.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = bannerRecycler.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    // Only a larger total clears loading, so a rebuild with the same or a smaller
                    // count leaves it set.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Only logs and sets loading again; no more banners are requested here.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached

                    Log.i("Yaeye!", "end called");
                    loading = true;

                }
            }
        });
        RunAnimation();
//----------------------------------------------------
//----------------------------------------------------

        //-------------------Image banners------------------------------


        bannerRef = FirebaseDatabase.getInstance().getReference().child("BannerImages");
        // Each banner child supplies an "Image" name, which GroupAdapter resolves under
        // "BannerImages/" in Firebase Storage.
        bannerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener fires again on every change under "BannerImages", so the banner list
                // is rebuilt from scratch.
                bannerList.clear();
                // With the node missing, bannerList stays empty and the timer skips its scroll.
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        bannerList.add(new picrecyclemodel(data.child("Image").getValue(String.class)));
                        // The adapter holds bannerList itself, so later changes to the list show
                        // on the next rebind.
                        bannerAdapter = new GroupAdapter(bannerList, SpecialityListActivityAr.this);
                        bannerRecycler.setAdapter(bannerAdapter);
                    }

                }
            }
//-------------------Image banners------------------------------
//----------------------------------------------------

            @SuppressLint("LongLogTag")
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        // Every 4000 ms the banner moves one item forward and jumps back to position 0 once the
        // last item is fully shown. The move runs on the UI thread, which owns the views and lists.
        timer = new Timer();
        // Runs first after a delay of 0 and then every 4000 ms on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask thread must not touch views, so the scroll is posted to the UI
                // thread.
                runOnUiThread(new Runnable() { @Override public void run() {
                // The check on bannerList keeps bannerAdapter from being used before the first
                // banner data arrives.
                if (bannerRecycler != null && !bannerList.isEmpty()) {
                    // For example, with 3 banners and the last fully shown item at 0, it scrolls
                    // to 1; at 2 it goes back to 0. While nothing is fully shown, the position is
                    // -1, which is below 2, so the target is 0.
                    if (mLayoutManager.findLastCompletelyVisibleItemPosition() < (bannerAdapter.getItemCount() - 1)) {
                        mLayoutManager.smoothScrollToPosition(
                                bannerRecycler, new RecyclerView.State(), mLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
                    } else if (mLayoutManager.findLastCompletelyVisibleItemPosition() == (bannerAdapter.getItemCount() - 1)) {
                        mLayoutManager.smoothScrollToPosition(
                                bannerRecycler, new RecyclerView.State(), 0);
                    }
                }
                }});
            }
        }, 0, 4000);
//----------------------------------------------------


//---------------------------------Specialty------------------------------------

        specialtyRef = FirebaseDatabase.getInstance().getReference().child("SpecialtyData");
        // orderByChild("ID") makes getChildren return the specialties sorted by their "ID" value,
        // and that is the order of the row.
        specialtyRef.orderByChild("ID").addValueEventListener(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener fires again on every change under "SpecialtyData", so the specialty
                // list is rebuilt from scratch.
                itemArrayList.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Log.v("showProducts", "" + data.getKey()); //displays the key for the node
                    Log.v("showProducts", "" + data.child("proprice").getValue());   //gives the value for given keyname




                    // getValue().toString() throws if "specname" or "specicon" is missing.
                    itemArrayList.add(new specrealgroup(data.child("specname").getValue().toString(), data.child("specicon").getValue().toString(), data.child("isenabled").getValue(boolean.class)));
                        // The adapter gets this activity as its listener, so taps reach
                        // onGroupClick2 with positions into itemArrayList.
                        GroupAdapter2 adapter = new GroupAdapter2(itemArrayList, SpecialityListActivityAr.this, SpecialityListActivityAr.this);
                        specialtyRecycler.setAdapter(adapter);
                        //Set the specialty adapter
                        progress.hideProgress();


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }

    /**
     * Cancels the Timer so its thread stops posting banner scrolls for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a fresh GoogleApiClient on every start, asks Google Sign-In for the email, and starts
     * an asynchronous connect.
     */
    @Override
    protected void onStart() {
        //Builds the email account of the user in google sign in API
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mGoogleApiClient.connect();

        super.onStart();
    }

    /**
     * Adds one row to the Arabic cart table through the field helper. The buy handler passes name,
     * total, count, group id and date, in that order. A false result shows a toast.
     */
    public void AddData(String item1,String item2,String item3,String item4,String item5) {
        boolean insertData = mDatabaseHelper.addDataAR(item1,item2,item3,item4,item5);

        if(!insertData){
            toastMessage("Error903:sqlite database ar");
        }
    }
    /**
     * Writes the same five values to the Arabic orders table, using a new DatabaseHelper, so each
     * purchase lands in both tables.
     */
    public void AddDataOrders(String item1,String item2,String item3,String item4,String item5) {
        DatabaseHelper database = new DatabaseHelper(this);
        boolean insertData = database.addDataAROrders(item1,item2,item3,item4,item5);

        if(!insertData){
            toastMessage("Error903:sqlite database ar");
        }
    }

    private void toastMessage(String message){
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Asks whether to cancel all orders. Yes clears the Arabic cart table and closes the small
     * total dialog; No only closes the alert.
     */
    private void alert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(null);
        alert.setMessage("هل تريد الغاء جميع الطلبات؟");
        alert.setPositiveButton("نعم", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                //Delete sqlite items table
                Cursor data=mDatabaseHelper.DeleteDataOfTableAR();
                // Only walks the cursor that the delete returns, printing once per row.
                while (data.moveToNext()){
                    System.out.println("Delete success");
                }
                mBottomSheetDialog2.dismiss();
            }
        });
        alert.setNegativeButton("لا", null);
        alert.setIcon(android.R.drawable.ic_delete);
        alert.show();
    }

    /**
     * Brings up the home screen instead of calling super, so this activity is not finished and
     * stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);


    }

    /**
     * For an enabled specialty, opens agzakhana_mainAr with the coordinates, the user extras
     * passed on, and the specialty title. A disabled one only shows a "coming soon" toast.
     */
    @Override
    public void onGroupClick2(int position) {
            specrealgroup realgroup = itemArrayList.get(position);
            if (realgroup.isIsenabled() == true) {
                System.out.println("CLICKED please stop :(" + realgroup.getTitle());
                // Coordinates are read as double extras that default to 0; the grid click paths
                // below hand them on as text, the form the cart and store screens read.
                Double lng = getIntent().getDoubleExtra("lng", 0);
                Double lat = getIntent().getDoubleExtra("lat", 0);
                System.out.println("IT ISSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS:" + lng + " " + lat);
                Intent allintent = new Intent(SpecialityListActivityAr.this, agzakhana_mainAr.class);
                // Sent here as Double extras. The grid paths send the same coordinates as Strings.
                allintent.putExtra("lng", lng);
                allintent.putExtra("lat", lat);
                allintent.putExtra("nameid", getIntent().getStringExtra("nameid"));
                allintent.putExtra("nameofcus", getIntent().getStringExtra("nameofcus"));
                allintent.putExtra("mob", getIntent().getStringExtra("mob"));
                allintent.putExtra("specialty", realgroup.getTitle());
                startActivity(allintent);
            } else {
                Toast.makeText(SpecialityListActivityAr.this, "عذرا هذا النشاط سوف ياتي قريبا", Toast.LENGTH_LONG).show();
            }


    }


    private void RunAnimation() {

    }


    /**
     * Great-circle distance by the spherical law of cosines. The angle in degrees times 60 gives
     * nautical miles, and times 1.1515 gives statute miles. For example, two points on the equator
     * 1° apart give acos(cos 1°) = 1°, which is 69.09 miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(degreesToRadians(lat1)) * Math.sin(degreesToRadians(lat2)) + Math.cos(degreesToRadians(lat1)) * Math.cos(degreesToRadians(lat2)) * Math.cos(degreesToRadians(theta));
        dist = Math.acos(dist);
        dist = radiansToDegrees(dist);
        dist = dist * 60 * 1.1515;

        return dist;
    }

    /**
     * Multiplies by π/180, so 180 degrees becomes π.
     */
    private double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    /**
     * The inverse of degreesToRadians, so π becomes 180.
     */
    private double radiansToDegrees(double radians) {
        return radians * 180 / Math.PI;
    }


    /**
     * Banner adapter. parkingList is the caller's list itself, so clearing bannerList also empties
     * it; arraylist is a copy taken in the constructor.
     */
    public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
        int index = -1;
        public List<picrecyclemodel> parkingList;
        public Context context;
        ArrayList<picrecyclemodel> arraylist;

        private OnGroupListener2 mOnGroupListener;

        public GroupAdapter(List<picrecyclemodel> parkingList, Context context) {
            this.parkingList = parkingList;
            this.context = context;
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(this.parkingList);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_list, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final picrecyclemodel model = parkingList.get(position);

            System.out.println("Size: " + parkingList.size() + " And they are: " + model.getImage());
            // Loads each banner from Firebase Storage under "BannerImages/" plus the model's image
            // name, using GlideApp.
            StorageReference ref = FirebaseStorage.getInstance().getReference().child("BannerImages/" + model.getImage());
            GlideApp.with(context).load(ref).into(holder.proimage);

        }

        @Override
        public int getItemCount() {
            return parkingList.size();
        }

        /**
         * FIT_XY stretches each banner to fill the image view, whatever its aspect ratio.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView proimage;

            public ViewHolder(View itemView) {
                super(itemView);
                proimage = (ImageView) itemView.findViewById(R.id.proim);
                proimage.setScaleType(ImageView.ScaleType.FIT_XY);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    /**
     * Specialty row adapter. It shows the title and icon of each specrealgroup and passes taps on
     * to the OnGroupListener2 it is given.
     */
    public class GroupAdapter2 extends RecyclerView.Adapter<GroupAdapter2.ViewHolder> {
        int index = -1;
        public List<specrealgroup> parkingList;
        public Context context;
        ArrayList<specrealgroup> arraylist;

        private OnGroupListener2 mOnGroupListener;

        public GroupAdapter2(List<specrealgroup> parkingList, Context context, OnGroupListener2 onGroupListener) {
            this.parkingList = parkingList;
            this.context = context;
            this.mOnGroupListener = onGroupListener;
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(this.parkingList);

        }

        @Override
        public GroupAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lalalist, parent, false);

            return new GroupAdapter2.ViewHolder(view, mOnGroupListener);
        }

        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final specrealgroup model = parkingList.get(position);

            System.out.println("Size: " + parkingList.size() + " And they are: " + model.getTitle());

            holder.title.setText(model.getTitle());
            // Picasso loads the icon value straight from its string form, such as a URL.
            Picasso.with(context).load(model.getIcon()).into(holder.image);
        }


        @Override
        public int getItemCount() {
            return parkingList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView title;
            OnGroupListener2 onGroupListener2;
            ImageView image;

            public ViewHolder(View itemView, OnGroupListener2 onGroupListener) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.specnasd);
                image = (ImageView) itemView.findViewById(R.id.specicon);

                onGroupListener2 = onGroupListener;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // getAdapterPosition gives the row's current position, which indexes the same
                // itemArrayList that this adapter holds.
                onGroupListener2.onGroupClick2(getAdapterPosition());

            }
        }
    }

    //Adapter---Products' list
    @SuppressLint("ResourceType")
    public class MyAppAdapter extends BaseAdapter { //has a class viewholder which holds
        /**
         * The list passed in, itemArrayList3, so its changes show here; arraylist is a copy made
         * when the adapter is built.
         */
        public List<mainscreen> parkingList;
        public Context context;
        ArrayList<mainscreen> arraylist;

        private MyAppAdapter(List<mainscreen> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<>();
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @SuppressLint({"InflateParams", "SetTextI18n", "CutPasteId"})
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // Reuses a recycled cell and its ViewHolder from the tag, so findViewById runs only
            // when a cell is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                //initialize viewHolder and inflate items xml
                view = getLayoutInflater().inflate(R.layout.mainscreenlayout, parent, false);
                holder = new ViewHolder();
                holder.proimage = (ImageView) view.findViewById(R.id.imageofp);
                holder.proname = (TextView) view.findViewById(R.id.textpro);

                //binding View to ViewHolder
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //set products information
            holder.proname.setText(parkingList.get(position).getName());
            // Clips the image to the view's outline, for example the rounded shape of its
            // background. It needs API 21, hence the LOLLIPOP requirement.
            holder.proimage.setClipToOutline(true);
            // Product images live under "Images/" in Firebase Storage, keyed by the item's image
            // name.
            final StorageReference ref = FirebaseStorage.getInstance().getReference().child("Images/"+parkingList.get(position).getImage());
            GlideApp.with(context).load(ref).into(holder.proimage);


            // The sheet height is half of the screen height plus 400 px. For example, a 1920 px
            // screen gives (1920 + 400) / 2 = 1160.
            final int height = getWindowManager().getDefaultDisplay().getHeight();
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, (height + 400) / 2);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            // The same content view goes to the sheet on every getView call; the per-tap values
            // are filled in by the click listener.
            mBottomSheetDialog.setContentView(content);



            // The listener is set again for each cell drawn, and each call replaces the previous
            // one with the same behavior: open ListitemsboughtAR with the user extras, the
            // coordinates as text, and cartStore as "username".
            total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent allintent = new Intent(SpecialityListActivityAr.this, ListitemsboughtAR.class);
                    String specialtyid=getIntent().getStringExtra("specialtyid");
                    String nameid=getIntent().getStringExtra("nameid");
                    allintent.putExtra("nameid",nameid);
                    System.out.println("LoggedInAr"+nameid);
                    String nameofcus = getIntent().getStringExtra("nameofcus");
                    String lng = String.valueOf(getIntent().getDoubleExtra("lng", 0));
                    String lat = String.valueOf(getIntent().getDoubleExtra("lat", 0));
                    String mob = getIntent().getStringExtra("mob");

                    allintent.putExtra("lat",lat);
                    allintent.putExtra("lng",lng);
                    allintent.putExtra("mob",mob);
                    allintent.putExtra("nameofcus",nameofcus);
                    allintent.putExtra("specialtyid",specialtyid);
                    allintent.putExtra("username",cartStore);
                    String pharmacy_name = getIntent().getStringExtra("pharmacy_name");
                    String pharmacy_disc = getIntent().getStringExtra("pharmacy_disc");
                    String storeicon=getIntent().getStringExtra("storeicon");
                    allintent.putExtra("pharmacy_name",pharmacy_name);
                    allintent.putExtra("pharmacy_disc",pharmacy_disc);
                    allintent.putExtra("storeicon",storeicon);
                    startActivity(allintent);
                }
            });
            // Tapping delete asks for confirmation before the cart is cleared.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert();
                }
            });

            //////Gridview Click ---Big Dialog that gives product description -price---
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // This position is the tapped cell, and it shadows getView's position, so every
                // parkingList lookup below reads the tapped product.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    //bottomSheetDialog
                    final ImageView imageofproductbig = (ImageView) content.findViewById(R.id.mebuyssshaha);
                    final StorageReference ref = FirebaseStorage.getInstance().getReference().child("Images/"+parkingList.get(position).getImage());
                    GlideApp.with(context).load(ref).into(imageofproductbig);
                    imageofproductbig.setClipToOutline(true);
                    final TextView producttitle = (TextView) content.findViewById(R.id.mebuyss);

                    // "StoresData" is read once on each grid tap. The group that holds the product's
                    // store sets the store name view.
                    FirebaseDatabase.getInstance().getReference().child("StoresData").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            for (DataSnapshot data : snapshot.getChildren()) {
                                // Each child of "StoresData" is a group, and the store entry sits
                                // under it, keyed by the product's member key. Groups without that
                                // key are skipped; if several have it, the last one sets the name.
                                if (!data.child(parkingList.get(position).getStoreid()).exists()) continue;
                                final TextView storename = (TextView) content.findViewById(R.id.storenamego);
                                System.out.println("pleasesee"+data.child(parkingList.get(position).getStoreid()).child("arname").getValue(String.class));
                                storename.setText(data.child(parkingList.get(position).getStoreid()).child("arname").getValue(String.class));
                                // The store name opens LoggedInAr with the store's name, username
                                // and phone, the group key as "supervisor", and the user extras,
                                // with the coordinates as text.
                                storename.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent allintent = new Intent(SpecialityListActivityAr.this, LoggedInAr.class);
                                        allintent.putExtra("pharmacy_name", data.child(parkingList.get(position).getStoreid()).child("arname").getValue(String.class));
                                        final String nameid=getIntent().getStringExtra("nameid");
                                        String specialty_id=getIntent().getStringExtra("specialtyid");
                                        allintent.putExtra("username", data.child(parkingList.get(position).getStoreid()).child("username").getValue(String.class));
                                        allintent.putExtra("nameid",nameid);

                                        System.out.println("NameID:"+nameid);
                                        allintent.putExtra("supervisor", data.getKey());
                                        allintent.putExtra("nameofcus",getIntent().getStringExtra("nameofcus"));
                                        allintent.putExtra("asda",getIntent().getStringExtra("speciality"));
                                        allintent.putExtra("specialtyid", specialty_id);
                                        allintent.putExtra("mob",getIntent().getStringExtra("mob"));
                                        allintent.putExtra("storephone",data.child(parkingList.get(position).getStoreid()).child("phone").getValue(String.class));
                                        allintent.putExtra("lng",String.valueOf(getIntent().getDoubleExtra("lng", 0)));
                                        allintent.putExtra("lat",String.valueOf(getIntent().getDoubleExtra("lat", 0)));


                                        startActivity(allintent);
                                    }
                                });

                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }

                    });


                    // price and totalofprice are kept in fields, but they are found in content
                    // again on every tap.
                    price = (TextView) content.findViewById(R.id.priceofproductinbigdialog);
                    totalofprice = (TextView) content.findViewById(R.id.Totalofallcounts);
                    final TextView itemcount = (TextView) content.findViewById(R.id.itemcount);
                    Button add = (Button) content.findViewById(R.id.plus);
                    Button less = (Button) content.findViewById(R.id.minus);
                    Button buybutton = (Button) content.findViewById(R.id.finishgettingitem);

                    // The raw price string is shown as stored and then read back for the number
                    // below.
                    price.setText(parkingList.get(position).getPrice());
                    producttitle.setText(parkingList.get(position).getName());

                    String priceText = price.getText().toString();

                    // The price's digits (Arabic-Indic ones too) and a decimal point between digits
                    // are kept, so "12.50 ج.م" gives 12.50 and "٢٨" gives 28; BigDecimal turns them
                    // into plain digits. The leading "0" makes a price with no digits count as 0.
                    String plainPrice = new BigDecimal("0" + priceText.replaceAll("(?U)[^\\d.]+|(?<!\\d)\\.|\\.(?!\\d)", "")).toPlainString();


                    // Each sheet starts at quantity 1, whatever the previous product was left at.
                    counter = 1;
                    // For example, "12.50" gives 12.5f, so the label reads "الاجمالي:12.5".
                    productTotal = (Float.valueOf(plainPrice)) * (counter);

                    totalofprice.setText("الاجمالي:" + productTotal);

                    add.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // For example, a price of 12.50 with counter raised to 3 shows 37.5.
                            counter = counter + 1;
                            itemcount.setText(String.valueOf(counter));

                            productTotal = (Float.valueOf(plainPrice)) * (counter);

                            totalofprice.setText("الاجمالي:" + productTotal);


                        }
                    });
                    less.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            counter--;
                            // The quantity never drops below 1, so the total stays at least the
                            // unit price.
                            if (counter < 1) {
                                counter = 1;
                            }
                            itemcount.setText(String.valueOf(counter));

                            productTotal = (Float.valueOf(plainPrice)) * (counter);

                            totalofprice.setText("الاجمالي:" + productTotal);
                        }
                    });
                    // Reads the quantity from the shown count, saves the line to the cart and
                    // orders tables, records the product's store in cartStore, refreshes the cart
                    // total, and shows the small dialog.
                    buybutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String priceText = parkingList.get(position).getPrice();

                            String plainPrice = new BigDecimal("0" + priceText.replaceAll("(?U)[^\\d.]+|(?<!\\d)\\.|\\.(?!\\d)", "")).toPlainString();

                            // The total is recomputed from the shown count times the price read as
                            // above, matching the running total on the sheet.
                            Float productTotal = (Float.parseFloat(itemcount.getText().toString())) * (Float.parseFloat(plainPrice));
                            // The sheet closes before the writes, and the same content is shown
                            // again on the next tap.
                            mBottomSheetDialog.dismiss();
                            // The store of the last bought product. The total's click listener
                            // sends it to the cart screen.
                            cartStore = parkingList.get(position).getStoreid();
                            // Order date as day/month/year with two-digit day and month.
                            String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy").format(new Date()); //date for orders

                            // counter is stored as the quantity, and productTotal is the line
                            // total as a float string such as "37.5".
                            AddData(parkingList.get(position).getName(),String.valueOf(productTotal), String.valueOf(counter),parkingList.get(position).getGroupid(),currentDateandTime);
                            AddDataOrders(parkingList.get(position).getName(),String.valueOf(productTotal), String.valueOf(counter),parkingList.get(position).getGroupid(),currentDateandTime);
                            // A new local helper shadows the field, and the cart sum is read again
                            // after both inserts.
                            final DatabaseHelper mDatabaseHelper = new DatabaseHelper(SpecialityListActivityAr.this);
                                    total.setText(mDatabaseHelper.getPriceSumAR());

                            // Since the dialog is not cancelable, it stays up while the user keeps
                            // browsing.
                            mBottomSheetDialog2.show();

                            doneonce = true;

                        }
                    });


                    //Hide the small dialog when the total is zero
                    if (total.getText().equals("0")) {
                        // The check runs on each grid tap, before the sheet shows.
                        mBottomSheetDialog2.dismiss();
                    }




                    //---------------------------------------------------------------------------------------------------


                    doneonce = true;
                    // Shows the reset quantity of 1 when the sheet opens.
                    itemcount.setText(String.valueOf(counter));

                    mBottomSheetDialog.show();

                }
            });


            // The same cell view is returned, whether it was just inflated or recycled.
            return view;
        }

        /**
         * Holds the two views of a grid cell, stored in the cell's tag so recycled cells skip the
         * lookups.
         */
        public class ViewHolder {
            TextView proname;
            ImageView proimage;

        }


    }

}
