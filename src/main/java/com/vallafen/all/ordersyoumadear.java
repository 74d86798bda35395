/*
 * Shows the status and products of one customer order and sends the user back to the specialty
 * list with the same navigation extras it was started with. onCreate binds the views and builds a
 * Firebase Realtime Database path from intent extras. It then attaches a ValueEventListener that
 * refills the product list and the ready, shipped, delivered and rejected indicators each time
 * that order node changes. The listener is kept in a field so onDestroy can detach it from the
 * same reference. The back button and onBackPressed build matching outgoing Intents, so a change
 * to one should be mirrored in the other.
 */
package com.vallafen.all;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ordersyoumadear extends AppCompatActivity {

    public Button backhome;
    ConnectionClass connectionClass;
    public TextView orderserial, itemsamount, dateoforder, mobilenumofpharmacy;
    public TextView Pharmacyname;

    public ImageView imageofpharmacy, readydot, shippeddot, delivereddot;
    public ProgressBar progressoforder;
    public ListView listoforders;


    /**
     * Backing list shared with MyAppAdapter: the adapter keeps this same list reference, so
     * clearing or adding here changes what its getCount and getView see.
     */
    private ArrayList<getOrdaratar> itemArrayList;
    private MyAppAdapter myAppAdapter;
    DatabaseHelper databaseHelper;

    Timer t;


    /**
     * reference and listener are assigned together in onCreate and used together in onDestroy;
     * detaching needs the exact listener instance that was added.
     */
    DatabaseReference reference;
    ValueEventListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ordersyoumadear);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        readydot = (ImageView) findViewById(R.id.readydot1);
        shippeddot = (ImageView) findViewById(R.id.shippeddot2);
        delivereddot = (ImageView) findViewById(R.id.delivereddot3);
        orderserial = (TextView) findViewById(R.id.ordernumber);
        itemsamount = (TextView) findViewById(R.id.itemamountia);
        dateoforder = (TextView) findViewById(R.id.order_date_2);
        mobilenumofpharmacy = (TextView) findViewById(R.id.OrderMobile);
        listoforders = (ListView) findViewById(R.id.listaoforderss);
        Pharmacyname = (TextView) findViewById(R.id.PharmacyName);


        backhome = findViewById(R.id.gobekmain);
        backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Destination intent mirrors onBackPressed: the same extras are copied, storeid is
                // forwarded under the key username, and lat and lng are converted to Double
                // values.
                Intent ii = new Intent(ordersyoumadear.this, SpecialityListActivityAr.class);

                String specialtyid = ordersyoumadear.this.getIntent().getStringExtra("specialtyid");
                String nameid = ordersyoumadear.this.getIntent().getStringExtra("nameid");
                ii.putExtra("nameid", nameid);
                String mob = ordersyoumadear.this.getIntent().getStringExtra("mob");
                String nameofcus = ordersyoumadear.this.getIntent().getStringExtra("nameofcus");
                String lng = ordersyoumadear.this.getIntent().getStringExtra("lng");
                String lat = ordersyoumadear.this.getIntent().getStringExtra("lat");

                ii.putExtra("nameofcus", nameofcus);
                ii.putExtra("specialtyid", specialtyid);
                // Double.valueOf throws NullPointerException when the lng or lat extra is missing
                // and NumberFormatException when it is not decimal text such as 31.95, so the
                // starting intent must carry both as numeric strings.
                ii.putExtra("lng", Double.valueOf(lng));
                ii.putExtra("lat", Double.valueOf(lat));
                ii.putExtra("mob", mob);
                //// PHARMACY COMES HERE
                String storeID = ordersyoumadear.this.getIntent().getStringExtra("storeid");
                String storename = ordersyoumadear.this.getIntent().getStringExtra("pharmacy_name");
                String storedisc = ordersyoumadear.this.getIntent().getStringExtra("pharmacy_disc");
                String storeImage = ordersyoumadear.this.getIntent().getStringExtra("storeicon");

                ii.putExtra("username", storeID);
                ii.putExtra("pharmacy_name", storename);
                ii.putExtra("pharmacy_disc", storedisc);
                ii.putExtra("storeicon", storeImage);

                // finish removes this screen from the back stack, so leaving the specialty list
                // does not return here.
                startActivity(ii);
                finish();
            }
        });

        connectionClass = new ConnectionClass();
        progressoforder = (ProgressBar) findViewById(R.id.progrtess);

        itemArrayList = new ArrayList<getOrdaratar>();


        databaseHelper = new DatabaseHelper(this);


        String name = this.getIntent().getStringExtra("pharmacy_name");
        Pharmacyname.setText(name);
        // The bar starts green; only the rejected branch of the listener changes the tint, to red.
        progressoforder.setProgressTintList(ColorStateList.valueOf(Color.GREEN));




        // the customer's order node is keyed by the name followed by the last four digits of the mobile number
        String mob = this.getIntent().getStringExtra("mob");
        // mob must be present and at least four characters long, or length() or substring throws;
        // for mob 0551234567 (length 10), substring(6) yields 4567, which is appended to the
        // nameofcus value to form the key.
        String lastFour = mob.substring(mob.length() - 4);
        System.out.println("AJSDKASJDJASJDASI: " + this.getIntent().getStringExtra("nameofcus") + lastFour);

        // Path is Orders, then storeid, then the name-plus-digits key, then orderid, so each
        // snapshot the listener receives is a single order node.
        reference = FirebaseDatabase.getInstance().getReference().child("Orders")
                .child(ordersyoumadear.this.getIntent().getStringExtra("storeid"))
                .child(this.getIntent().getStringExtra("nameofcus") + lastFour).child(ordersyoumadear.this.getIntent().getStringExtra("orderid"));


        System.out.println("ID: " + ordersyoumadear.this.getIntent().getStringExtra("storeid")
                + " CUSTOMER NAME: " + this.getIntent().getStringExtra("nameofcus")
                + " ORDERID: " + ordersyoumadear.this.getIntent().getStringExtra("orderid")
        );

        // addValueEventListener delivers the current value once and again after every later change
        // to this node, on the main thread, so views are updated directly; assigning listener
        // inline keeps the instance for onDestroy.
        reference.addValueEventListener(listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // When the node does not exist only a toast is shown, and the views keep whatever
                // an earlier callback set.
                if (snapshot.exists()) {

                    // Clearing first stops repeated callbacks from appending the same products
                    // again.
                    itemArrayList.clear();

                    // The whole node is mapped onto Orders for the status flags, while date, item
                    // count and products are read below as raw child values.
                    Orders order = snapshot.getValue(Orders.class);

                    dateoforder.setText(snapshot.child("orderdate").getValue(String.class));

                    // The node key is the orderid extra, so the serial shown equals the id used to
                    // build the path.
                    orderserial.setText(snapshot.getKey());

                    // The count is shown as stored text and is not compared with the number of
                    // Products children.
                    itemsamount.setText(snapshot.child("orderitemcount").getValue(String.class));


                    // Each child of Products becomes one row built from its ProductName and
                    // ProductPrice values, visited in the snapshot's key order.
                    Iterable<DataSnapshot> dataSnapshotIterable = snapshot.child("Products").getChildren();

                    for (DataSnapshot dataSnapshotIterator : dataSnapshotIterable) {

                        String nameofproduct = dataSnapshotIterator.child("ProductName").getValue(String.class);
                        System.out.println("PRODUCTNAME " + nameofproduct);

                        itemArrayList.add(
                                new getOrdaratar(

                                        dataSnapshotIterator.child("ProductName").getValue(String.class),
                                        dataSnapshotIterator.child("ProductPrice").getValue(String.class)
                                )
                        );

                        // The adapter is rebuilt and set after each product, so after the loop the
                        // list shows all products; with no Products children no new adapter is set
                        // in this callback.
                        myAppAdapter = new MyAppAdapter(itemArrayList, ordersyoumadear.this);

                        listoforders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        listoforders.setAdapter(myAppAdapter);


                    }

                    System.out.println("ORDER ISSSSSSSSS: " + snapshot.getKey());

                    System.out.println("orderreadyorno= " + order.isOrderReady() + order.getCustomername());


                    // The status checks are independent ifs run in the order ready, shipped,
                    // delivered, rejected, so a later true flag overrides what an earlier one
                    // drew: shipped and delivered both true end at progress 100 with three green
                    // dots, and rejected turns all three dots red whatever else is set.
                    if (order.isOrderReady()) {

                        // Ready only turns the first dot green and leaves the progress value
                        // unchanged.
                        readydot.setImageResource(R.drawable.greendots);

                        System.out.println("readytrue");

                    }
                    if (order.isOrderShipped()) {


                        readydot.setImageResource(R.drawable.greendots);
                        shippeddot.setImageResource(R.drawable.greendots);
                        // Shipped also greens the ready dot and moves the bar to half, 50 out of
                        // the default maximum of 100.
                        progressoforder.setProgress(50);
                        System.out.println("shipped");

                    }
                    if (order.isOrderDelivered()) {

                        readydot.setImageResource(R.drawable.greendots);
                        shippeddot.setImageResource(R.drawable.greendots);
                        delivereddot.setImageResource(R.drawable.greendots);
                        progressoforder.setProgress(100);


                        System.out.println("deliverdtrue");

                    }

                    if (order.isOrderRejected()) {

                        // Rejection overrides every earlier branch: red tint, all dots red and the
                        // bar full at 100.
                        progressoforder.setProgressTintList(ColorStateList.valueOf(Color.RED));

                        readydot.setImageResource(R.drawable.reddots);
                        shippeddot.setImageResource(R.drawable.reddots);
                        delivereddot.setImageResource(R.drawable.reddots);
                        progressoforder.setProgress(100);

                        System.out.println("reject");

                    }


                } else {
                    Toast.makeText(ordersyoumadear.this, "NOTHINGHEREBRO", Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


        // Runs on every creation of this screen, after the listener is attached; the returned
        // cursor is stepped once and then closed, and a null cursor is skipped.
        Cursor cursor = databaseHelper.DeleteDataOfTableAR();
        if (cursor != null) {
            cursor.moveToNext();
            cursor.close();
        }

    }

    /**
     * Inserts one row through the helper's addDataAROrders, passing the five values in this order,
     * and only logs whether the helper reported success; nothing is shown to the user.
     */
    public void AddData(String ID, String name, String price, String disc, String iconi ) {

        boolean insertData = databaseHelper.addDataAROrders(ID,
                name, price, disc, iconi);

        if (insertData) {
            System.out.println(" INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS  INSERT DATA SUCCESS ");
        } else {
            System.out.println(" WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG WRONG  WRONG  WRONG  WRONG  WRONG  WRONG  WRONG ");
        }

    }


    /**
     * Binds the order items to the ListView: parkingList is the caller's list itself, while
     * arraylist is a copy taken at construction that the shown code does not change afterwards.
     */
    public class MyAppAdapter extends BaseAdapter {

        public List<getOrdaratar> parkingList;
        public Context context;

        ArrayList<getOrdaratar> arraylist;

        private MyAppAdapter(List<getOrdaratar> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<getOrdaratar>();
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {
            // Count comes from the shared list, so it follows later additions to itemArrayList.
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the getOrdaratar stored at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            // A null convertView means there is no row to recycle: orderfirstseen is inflated and
            // its two TextViews are cached in a ViewHolder tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.orderfirstseen, parent, false);


                viewHolder.name = (TextView) convertView.findViewById(R.id.nameeea);
                viewHolder.price = (TextView) convertView.findViewById(R.id.priceeeeee);


                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.name.setText(parkingList.get(position).getNameofordarat());
            viewHolder.price.setText(parkingList.get(position).getPriceofit());


            // The item-click listener is set on the whole ListView each time any row is bound,
            // replacing the previous one.
            listoforders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {


                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });
                    thread.start();


                }
            });

            return convertView;
        }


        public class ViewHolder {
            TextView name, price;

        }
    }

    @Override
    public void onBackPressed() {
        // Builds the same outgoing Intent as the back button in onCreate, so system back also
        // lands on the specialty list with the forwarded extras instead of simply closing this
        // screen.
        Intent ii = new Intent(this, SpecialityListActivityAr.class);

        String specialtyid = this.getIntent().getStringExtra("specialtyid");
        String nameid = this.getIntent().getStringExtra("nameid");
        ii.putExtra("nameid", nameid);
        String nameofcus = this.getIntent().getStringExtra("nameofcus");
        String lng = this.getIntent().getStringExtra("lng");
        String lat = this.getIntent().getStringExtra("lat");
        String mob = this.getIntent().getStringExtra("mob");
        ii.putExtra("mob", mob);
        ii.putExtra("nameofcus", nameofcus);
        ii.putExtra("specialtyid", specialtyid);
        ii.putExtra("lat", Double.valueOf(lat));
        ii.putExtra("lng", Double.valueOf(lng));

        //// PHARMACY COMES HERE
        String storeID = ordersyoumadear.this.getIntent().getStringExtra("storeid");
        String storename = ordersyoumadear.this.getIntent().getStringExtra("pharmacy_name");
        String storedisc = ordersyoumadear.this.getIntent().getStringExtra("pharmacy_disc");
        String storeImage = ordersyoumadear.this.getIntent().getStringExtra("storeicon");

        ii.putExtra("username", storeID);
        ii.putExtra("pharmacy_name", storename);
        ii.putExtra("pharmacy_disc", storedisc);
        ii.putExtra("storeicon", storeImage);

        startActivity(ii);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate so later database changes no longer reach the
        // views of a destroyed activity.
        reference.removeEventListener(listener);
    }
}
