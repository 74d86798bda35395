/*
 * Lists the user's past orders with a live status for each. SyncData reads order rows from local
 * SQLite through DatabaseHelper into itemArrayList, and on success binds MyAppAdapter to the
 * ListView. For each row it draws, the adapter opens a remote connection through ConnectionClass.
 * It reads that order's ready, shipped, delivered and rejected flags from OrderMainData and colors
 * three dot images and a progress bar from them. The task fills activity fields that the adapter
 * later reads, so the adapter is created only after loading ends.
 */
package com.vallafen.all;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class all_old_ordersar extends AppCompatActivity {

    private ListView orders;
    private MyAppAdapter myAppAdapter;
    /**
     * Filled by SyncData and handed by reference to the adapter as its backing list.
     */
    private ArrayList<Orderdata> itemArrayList;
    String msg = "";
    /**
     * Set by the background work and read in onPostExecute to decide whether to build the adapter.
     */
    boolean success;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_old_ordersar);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        itemArrayList = new ArrayList<>();
        orders = (ListView) findViewById(R.id.listofordersall);
        new SyncData().execute();
    }

    private class SyncData extends AsyncTask<String, String, String> {

        CustomProgress progress;
        /**
         * Shadows the activity's msg field; this copy is the value returned to onPostExecute.
         */
        String msg;

        @Override
        protected void onPreExecute() {
            progress = new CustomProgress();
            progress.showProgress(all_old_ordersar.this, "Loading...", true);
        }

        @Override
        protected String doInBackground(String... strings) {


                    // The Runnable is invoked with run() directly, so its body executes
                    // synchronously on the task's worker thread and msg is set before the return
                    // below.
                    new Runnable() {
                        public void run() {


                            try {
                                DatabaseHelper databaseHelper = new DatabaseHelper(all_old_ordersar.this);

                                Cursor c = databaseHelper.getDataOfTableAROrders();

                                while (c.moveToNext()) {

                                    // Cursor columns 1, 4 and 0 feed Orderdata; the two empty
                                    // strings and four false flags are the same for every row.
                                    itemArrayList.add(new Orderdata(c.getString(1),c.getString(4),"","",false,false,false,false,c.getString(0)));

                                    System.out.println("Cursoooor"+c.getString(1));
                                }
                                c.close();

                                // Reached only after every row is read and the cursor closed, so
                                // an empty table still counts as success, with an empty list.
                                msg = "Found";
                                success = true;


                            } catch (Exception e) {
                                e.printStackTrace();

                                StringWriter sw = new StringWriter();
                                e.printStackTrace(new PrintWriter(sw));
                                // On failure the full stack trace becomes the message, so the
                                // toast in onPostExecute shows it.
                                msg = sw.toString();
                                Log.d("Error", sw.toString());
                                success = false;
                            }

                        }


                    }.run();




            return msg;
        }



        @Override
        protected void onPostExecute(String msg) {
            progress.hideProgress();
            // Both paths of the background work set msg, to "Found" or to the stack trace, so this
            // toast appears after each load.
            if (msg != null) {
                Toast.makeText(all_old_ordersar.this, "" + msg, Toast.LENGTH_LONG).show();
            }

            // When loading failed, no adapter is set and the list stays empty.
            if (success) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, all_old_ordersar.this);
                    orders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    orders.setAdapter(myAppAdapter);
                } catch (Exception ignored) {

                }


            }
        }
    }

    public class MyAppAdapter extends BaseAdapter {

        public List<Orderdata> parkingList;

        public Context context;
        ArrayList<Orderdata> arraylist;

        /**
         * parkingList is the caller's list itself, while arraylist is a separate copy of its
         * contents taken at construction.
         */
        private MyAppAdapter(List<Orderdata> apps, Context context) {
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
            // Returns the boxed position rather than the Orderdata; rows are read from parkingList
            // by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;

            // A recycled view already carries its ViewHolder as its tag, so child lookups happen
            // only when a row view is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.allordersar, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.name = (TextView) convertView.findViewById(R.id.OrderMobile);
                viewHolder.date = (TextView) convertView.findViewById(R.id.order_date_2);
                viewHolder.ready = convertView.findViewById(R.id.readydot1);
                viewHolder.delivered = convertView.findViewById(R.id.delivereddot3);
                viewHolder.shipped = convertView.findViewById(R.id.shippeddot2);
                viewHolder.progressoforder = convertView.findViewById(R.id.progrtess);

                System.out.println("parkinglist size: " + parkingList.size());

                DatabaseHelper databaseHelper = new DatabaseHelper(all_old_ordersar.this);

                Cursor all = databaseHelper.getDataOfTableAROrders();
                System.out.println("DATA: "+all);
                all.close();

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(parkingList.get(position).getNameofitem());
            viewHolder.date.setText(parkingList.get(position).getDate());


            // Each bound row is first reset to green tint, plain dots and zero progress. A
            // recycled view still shows the previous order's status, and only flags equal to "1"
            // change it below.
            viewHolder.progressoforder.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
            viewHolder.ready.setImageResource(R.drawable.dots);
            viewHolder.shipped.setImageResource(R.drawable.dots);
            viewHolder.delivered.setImageResource(R.drawable.dots);
            viewHolder.progressoforder.setProgress(0);

            // A new remote connection is opened for every row bound; when none is returned, the
            // row keeps the reset state and a toast is shown.
            Connection con = new ConnectionClass().CONN();
            if(con == null){
                Toast.makeText(all_old_ordersar.this, "You need to be connected to the internet", Toast.LENGTH_LONG).show();
            } else {

                try {
                    String orderId = parkingList.get(position).getOid();
                    String query = "SELECT OrderReady,OrderShipped,OrderDelivered,OrderRejected FROM OrderMainData WHERE OrderID = '"+orderId+"'";
                    Statement smt = con.createStatement();
                    ResultSet rsr = smt.executeQuery(query);
                    // The flags are checked in a fixed order and later checks overwrite earlier
                    // images. Example: ready 1, shipped 1, delivered 0 and rejected 0 give two
                    // green dots and progress 50.
                    while (rsr.next()){
                        System.out.println("Shipped: "+rsr.getString("OrderShipped"));

                        if (rsr.getString("OrderReady").equals("1")){
                            viewHolder.ready.setImageResource(R.drawable.greendots);
                            System.out.println("readytrue");

                        }

                        // Shipped also turns the ready dot green, so ready 0 with shipped 1 still
                        // shows the first two stages done.
                        if (rsr.getString("OrderShipped").equals("1")){
                            viewHolder.ready.setImageResource(R.drawable.greendots);

                            viewHolder.shipped.setImageResource(R.drawable.greendots);

                            viewHolder.progressoforder.setProgress(50);

                            System.out.println("shipped");
                        }


                        // Delivered turns all three dots green and fills the bar to 100, whatever
                        // the ready and shipped flags hold.
                        if (rsr.getString("OrderDelivered").equals("1")){
                            viewHolder.ready.setImageResource(R.drawable.greendots);
                            viewHolder.shipped.setImageResource(R.drawable.greendots);

                            viewHolder.delivered.setImageResource(R.drawable.greendots);
                            viewHolder.progressoforder.setProgress(100);
                            System.out.println("deliverdtrue");
                        }

                        // Rejected is checked last, so it paints all three dots and the bar red at
                        // 100 and overrides the earlier flags.
                        if (rsr.getString("OrderRejected").equals("1")){
                            viewHolder.progressoforder.setProgressTintList(ColorStateList.valueOf(Color.RED));

                            viewHolder.ready.setImageResource(R.drawable.reddots);
                            viewHolder.shipped.setImageResource(R.drawable.reddots);

                            viewHolder.delivered.setImageResource(R.drawable.reddots);
                            viewHolder.progressoforder.setProgress(100);
                            System.out.println("reject");

                        }

                    }
                    con.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }

            orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views in the convertView tag, so rebinding skips findViewById.
         */
        public class ViewHolder {
            TextView name;
            TextView date;
            ImageView ready;
            ImageView delivered;
            ImageView shipped;
            ProgressBar progressoforder;


        }
    }
}
