/*
 * Shows one customer's orders from the Firebase "Orders" node as a list with one row per product.
 * onCreate attaches a value listener that walks every store under "Orders". Under each store it
 * reads the child keyed by the customer name plus the last four digits of the "mob" extra, and
 * flattens each order's Products into Orderdata rows, while storeOfOrder records the store each
 * order key came from. MyAppAdapter draws each row's ready, shipped, delivered or rejected state,
 * and tapping a row opens ordersyoumadear with that order's key, store and the customer extras.
 * onDestroy detaches the listener, and SyncData is a background task that queries OrderMainData
 * over JDBC for each order id in a local table and reports a message in a toast.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class allorderstrackvisiblear extends AppCompatActivity {
    /**
     * ListView "listahbal" that shows the product rows.
     */
    private ListView orders;
    ConnectionClass connectionClass;
    /**
     * Written by SyncData: true once any local row and query row are read together, false on no
     * connection, a null cursor or an exception.
     */
    private boolean success = false;
    /**
     * One entry per product. The adapter holds this same list as parkingList, so clearing and
     * refilling it in onDataChange is what notifyDataSetChanged then draws.
     */
    private ArrayList<Orderdata> itemArrayList;
    /**
     * Maps an order key to the store key it was found under, for the "storeid" extra on tap. If
     * two stores hold the same order key, the store read last wins.
     */
    private HashMap<String, String> storeOfOrder = new HashMap<>();
    private MyAppAdapter myAppAdapter;
    /**
     * Kept in fields so onDestroy can detach exactly the listener attached in onCreate.
     */
    DatabaseReference reference;
    ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allorderstrackvisiblear);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        itemArrayList = new ArrayList<Orderdata>( );
        orders = findViewById(R.id.listahbal);
        connectionClass = new ConnectionClass();
        reference = FirebaseDatabase.getInstance().getReference().child("Orders");
        // The listener stays attached until this screen is destroyed, so each change under "Orders"
        // rebuilds the whole list.
        reference.addValueEventListener(listener = new ValueEventListener() {
            @Override
            @SuppressLint("ServiceCast")
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot is the full "Orders" tree, so the list starts empty and is rebuilt
                // rather than appended to.
                itemArrayList.clear();
                for(DataSnapshot storeSnapshot:snapshot.getChildren()){
                    // customer key is the customer name followed by the last 4 digits of the mobile number
                    String mob = getIntent().getStringExtra("mob");
                    // Example: nameofcus "Name" and mob "01001234567" give lastFour "4567" and the
                    // key "Name4567". A mob shorter than four characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    String lastFour = mob.substring(mob.length() - 4);

                    // A store without this customer key has no children here and adds nothing.
                    for(DataSnapshot orderSnapshot:storeSnapshot.child(getIntent().getStringExtra("nameofcus")+lastFour).getChildren()){
                        for (DataSnapshot itemSnapshot : orderSnapshot.child("Products").getChildren()) {

                            storeOfOrder.put(orderSnapshot.getKey(), storeSnapshot.getKey());
                            // Arguments in order are product name, order date, item count, order
                            // value, the ready, shipped, delivered and rejected flags, then the
                            // order key. The order-level fields repeat on every product row, and a
                            // missing child yields null.
                            itemArrayList.add(new Orderdata(itemSnapshot.child("ProductName").getValue(String.class),orderSnapshot.child("orderdate").getValue(String.class),orderSnapshot.child("orderitemcount").getValue(String.class),orderSnapshot.child("orderValue").getValue(String.class),orderSnapshot.child("orderReady").getValue(Boolean.class),orderSnapshot.child("orderShipped").getValue(Boolean.class),orderSnapshot.child("orderDelivered").getValue(Boolean.class),orderSnapshot.child("orderRejected").getValue(Boolean.class),orderSnapshot.getKey()));
                            // A new adapter is built and set for each product added. The list is
                            // only drawn when at least one product exists, so with no orders the
                            // previous adapter stays in place and is told below that its list changed.
                            myAppAdapter = new MyAppAdapter(itemArrayList,allorderstrackvisiblear.this);
                            orders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            orders.setAdapter(myAppAdapter);
                        }
                    }


                }
                // myAppAdapter stays null until the first product is ever seen, so the check
                // avoids notifying before any adapter exists.
                if (myAppAdapter != null) myAppAdapter.notifyDataSetChanged();

            }

            // A cancelled read is ignored, and the list keeps whatever it last showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
    /**
     * Binds Orderdata rows to the "allordersar" layout. parkingList is the list passed in, so it
     * follows later changes, while arraylist is a copy of its contents taken at construction.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<Orderdata> parkingList;

        public Context context;
        ArrayList<Orderdata> arraylist;

        private MyAppAdapter(List<Orderdata> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            arraylist = new ArrayList<>();
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {
            // The count comes from the live list, so it matches itemArrayList after each rebuild.
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the Orderdata. Row data is read straight from
            // parkingList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row view is inflated only when no recycled view is offered. Its child views
            // are looked up once and cached in a ViewHolder stored as the tag.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.allordersar, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = view.findViewById(R.id.OrderMobile);
                viewHolder.sumamount = view.findViewById(R.id.totalamountold);
                viewHolder.sumprice = view.findViewById(R.id.totalpriceold);
                viewHolder.date = view.findViewById(R.id.order_date_2);

                viewHolder.ready = view.findViewById(R.id.readydot1);
                viewHolder.delivered = view.findViewById(R.id.delivereddot3);
                viewHolder.shipped = view.findViewById(R.id.shippeddot2);
                viewHolder.progressoforder=view.findViewById(R.id.progrtess);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.name.setText(parkingList.get(position).getNameofitem());
            viewHolder.date.setText(parkingList.get(position).getDate());
            viewHolder.sumprice.setText(parkingList.get(position).getTtlprice());
            viewHolder.sumamount.setText(parkingList.get(position).getTtlamount());
            viewHolder.orderid = parkingList.get(position).getOid();

            // Every indicator is reset first because a recycled view still shows the previous
            // row's state. Without the reset, a stale green or red dot could carry over to another
            // order.
            viewHolder.progressoforder.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
            viewHolder.ready.setImageResource(R.drawable.dots);
            viewHolder.shipped.setImageResource(R.drawable.dots);
            viewHolder.delivered.setImageResource(R.drawable.dots);
            viewHolder.progressoforder.setProgress(0);
            System.out.println(parkingList.get(position).getTtlprice()+" "+parkingList.get(position).getReady());
            // An order missing "orderReady" (or one of the three flags below) counts as false.
            if(Boolean.TRUE.equals(parkingList.get(position).getReady())){
                System.out.println("Ready boss");
                viewHolder.ready.setImageResource(R.drawable.greendots);

            }
            // Shipped sets the bar to 50 and delivered to 100, and ready alone leaves it at 0.
            // Example: ready and shipped true with delivered false gives two green dots and a bar
            // at 50.
            if(Boolean.TRUE.equals(parkingList.get(position).getShipped())){
                viewHolder.shipped.setImageResource(R.drawable.greendots);

                viewHolder.progressoforder.setProgress(50);
            }
            if(Boolean.TRUE.equals(parkingList.get(position).getDelievered())){
                viewHolder.delivered.setImageResource(R.drawable.greendots);

                viewHolder.progressoforder.setProgress(100);
            }
            // Checked last, so a rejected order shows red on all three dots and a full red bar
            // whatever the other flags say.
            if(Boolean.TRUE.equals(parkingList.get(position).getRejected())){
                viewHolder.ready.setImageResource(R.drawable.reddots);
                viewHolder.shipped.setImageResource(R.drawable.reddots);
                viewHolder.delivered.setImageResource(R.drawable.reddots);
                viewHolder.progressoforder.setProgressTintList(ColorStateList.valueOf(Color.RED));
                viewHolder.progressoforder.setProgress(100);
            }
            // The listener belongs to the ListView and is replaced each time a row is drawn. Its
            // own position parameter hides the outer one, so the intent uses the tapped row.
            orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The intent is built and the next screen started on a separate thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Intent i = new Intent(allorderstrackvisiblear.this, ordersyoumadear.class);
                            i.putExtra("orderid", parkingList.get(position).getOid());
                            i.putExtra("amount", parkingList.get(position).getTtlamount());
                            i.putExtra("nameid", getIntent().getStringExtra("nameid"));
                            i.putExtra("nameofcus", getIntent().getStringExtra("nameofcus"));
                            i.putExtra("mob", getIntent().getStringExtra("mob"));
                            // The store key comes from storeOfOrder, filled while the snapshot was
                            // read.
                            i.putExtra("storeid", storeOfOrder.get(parkingList.get(position).getOid()));
                            String lng = getIntent().getStringExtra("lng");
                            String lat = getIntent().getStringExtra("lat");
                            i.putExtra("lat", lat);
                            i.putExtra("lng", lng);


                            startActivity(i);
                        }

                    });
                    thread.start();
                }

            });
            return view;
        }

        public class ViewHolder {

            TextView name;
            TextView sumamount;
            TextView date;
            ImageView ready;
            ImageView shipped;
            ImageView delivered;
            TextView sumprice;
            String orderid;
            ProgressBar progressoforder;
        }
    }

    @Override
    public void onBackPressed() {
        // Rebuilds the extras the main screen expects from this screen's own intent.
        Intent i=new Intent(allorderstrackvisiblear.this, agzakhana_mainAr.class);
        i.putExtra("mob",getIntent().getStringExtra("mob"));
        i.putExtra("nameid",getIntent().getStringExtra("nameid"));
        i.putExtra("nameofcus",getIntent().getStringExtra("nameofcus"));
        i.putExtra("storeid",getIntent().getStringExtra("storeid"));
        i.putExtra("specialty",getIntent().getStringExtra("specialty"));
        i.putExtra("pharmacy_name", getIntent().getStringExtra("pharmacy_name"));
        String pharma_dec = getIntent().getStringExtra("pharmacy_disc");
        String lat=getIntent().getStringExtra("lat");
        String lng=getIntent().getStringExtra("lng");
        String storeIcon=getIntent().getStringExtra("storeicon");
        i.putExtra("pharmacy_disc",pharma_dec);
        i.putExtra("storeicon",storeIcon);
        // lat and lng arrive as strings and are passed on as Double. Double.valueOf throws on null
        // or non-numeric text.
        i.putExtra("lat",Double.valueOf(lat));
        i.putExtra("lng",Double.valueOf(lng));
        startActivity(i);
        // finish removes this screen from the back stack after the main screen starts.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the Firebase callbacks from rebuilding the list for a destroyed screen.
        reference.removeEventListener(listener);
    }
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;
        CustomProgress progress;

        @Override
        protected void onPreExecute() {


            // The progress dialog shows on the UI thread before the background work and is hidden
            // in onPostExecute.
            progress = new CustomProgress();
            progress.showProgress(allorderstrackvisiblear.this, "Loading...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = connectionClass.CONN();
                if (con == null) {
                    success = false;
                    msg = "Sorry something went wrong,Please check your internet connection";
                } else {
                    // c reads the local AR orders table and cc the whole table. Column 0 of cc is
                    // used as the order id.
                    Cursor c=new DatabaseHelper(allorderstrackvisiblear.this).getDataOfTableAROrders();
                    Cursor cc=new DatabaseHelper(allorderstrackvisiblear.this).getDataOfTableWhole();
                    while (cc.moveToNext()){
                        String orderId = cc.getString(0);
                        System.out.println(orderId);
                        String order_read_query = "SELECT OrderSerial,OrderValue,OrderItemCount,OrderReady,OrderShipped,OrderDelivered,OrderRejected FROM OrderMainData WHERE OrderID = ?";

                        PreparedStatement s = con.prepareStatement(order_read_query);
                        s.setString(1, orderId);
                        ResultSet rs = s.executeQuery();
                        if(c!=null && rs!=null){
                            // c and rs advance together, and the loop ends when either runs out. c
                            // is shared across all order ids, so each pass continues from c's
                            // current row.
                            while(c.moveToNext() && rs.next()){
                                System.out.println("cursor next");
                                System.out.println("rs next");
                                System.out.println("SJHASHSAHDSHDISADSAHDISSADSDSDDSDSDDSD "  + c.getString(1) + " "+c.getString(4));

                                System.out.println("YTEA SURE HAHAHAHAHA " + c.getString(1) + " "+c.getString(4) + " "+rs.getString("OrderItemCount") + " "+rs.getString("OrderValue") + " "+rs.getBoolean("OrderReady") + " "+rs.getBoolean("OrderShipped") + " "+rs.getBoolean("OrderDelivered") + " "+rs.getBoolean("OrderRejected"));
                                success = true;
                                msg = "found";
                            }
                        }else{
                            msg = "Code 102:Cursor or connection is null";
                            success = false;
                        }
                    }


                }
            } catch (Exception ex) {
                System.out.println("exceptions"+ex);
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                Log.d("Error", errors.toString());
                success = false;
            }
            // If cc has no rows and the connection succeeds, msg stays null and onPostExecute
            // shows no toast.
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.hideProgress();
            if (msg != null) {
                Toast.makeText(allorderstrackvisiblear.this, "" + msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
