/*
 * Lists stores of one specialty that have offers, each with its distance from the user, and opens
 * a store screen when a row is tapped. onCreate starts SyncData, which shows a loading indicator.
 * It queries the database in the background with the lat and lng Intent extras and adds one
 * ClassListItems2 per row to itemArrayList. onPostExecute hides the indicator, toasts the outcome
 * and, on success, binds MyAppAdapter over that list. The adapter's click handler copies the
 * tapped store's fields and several incoming extras into an Intent for LoggedInAr.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class offersactivity extends AppCompatActivity {
    /**
     * Written by the background task and read in onPostExecute, which runs only after
     * doInBackground returns, so the UI thread sees the final value.
     */
    private boolean success = false;
    private ConnectionClass connectionClass;
    private ListView offersListView;
    /**
     * Filled only by SyncData.doInBackground; the adapter later holds this same list as
     * parkingList.
     */
    private ArrayList<ClassListItems2> itemArrayList;
    private MyAppAdapter myAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offersactivity);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        offersListView = (ListView) findViewById(R.id.offersssss);
        connectionClass = new ConnectionClass();
        itemArrayList= new ArrayList<>();
        SyncData orderData = new SyncData();
        // The argument is ignored by doInBackground, which takes the location from the Intent
        // instead.
        orderData.execute("");
    }

    public class MyAppAdapter extends BaseAdapter {
        public List<ClassListItems2> parkingList;

        public Context context;
        ArrayList<ClassListItems2> arraylist;

        private MyAppAdapter(List<ClassListItems2> apps, Context context) {

            this.parkingList = apps;
            this.context = context;
            // Copy taken at construction; getCount and getView read parkingList, not this copy.
            arraylist = new ArrayList<ClassListItems2>();
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {

            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ClassListItems2 at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Inflates a row only when no recycled view is passed; on reuse, the ViewHolder stored
            // as the tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_content4, parent ,false);
                viewHolder = new ViewHolder();
                viewHolder.SpecialitytxtName = (TextView) convertView.findViewById(R.id.specialityname);
                viewHolder.Storedisc = (TextView) convertView.findViewById(R.id.specialitydesc);
                viewHolder.Storedilcost = (TextView) convertView.findViewById(R.id.deleverycost);
                viewHolder.Distance =  (TextView) convertView.findViewById(R.id.distance2);

                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The empty-string prefix turns the name into text, so a null store name shows as
            // "null".
            viewHolder.SpecialitytxtName.setText("" + parkingList.get(position).getStorename());
            viewHolder.Distance.setText(parkingList.get(position).getDistance());


            // Installs one listener on the whole ListView, and each getView call replaces it with
            // an equivalent one. onItemClick uses its own position argument, not getView's, to
            // pick the tapped store.
            offersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(offersactivity.this, LoggedInAr.class);

                    Intent i = getIntent();
                    // The Intent carries the tapped store's name, username and phone. It also
                    // passes the caller's nameid, nameofcus, specialtyid, lat and lng under the
                    // same keys, and the caller's "speciality" extra under the key "asda".
                    intent.putExtra("pharmacy_name", parkingList.get(position).getStorename());
                    intent.putExtra("username", parkingList.get(position).getUsername());
                    String nameId = i.getStringExtra("nameid");
                    String specialtyId = i.getStringExtra("specialtyid");
                    intent.putExtra("nameid", nameId);
                    System.out.println("NameID:" + nameId);
                    String name  = getIntent().getStringExtra("nameofcus");
                    intent.putExtra("nameofcus",name);
                    String speciality  = getIntent().getStringExtra("speciality");
                    intent.putExtra("asda",speciality);
                    intent.putExtra("specialtyid",specialtyId);
                    intent.putExtra("storephone",parkingList.get(position).getStoremobileandphone());
                    intent.putExtra("lng", getIntent().getStringExtra("lng"));
                    intent.putExtra("lat", getIntent().getStringExtra("lat"));

                    startActivity(intent);

                }
            });


            return convertView;
        }


        public class ViewHolder {
            TextView SpecialitytxtName;
            TextView Storedisc;
            TextView Storedilcost;
            TextView Distance;
        }

    }

    private class SyncData extends AsyncTask<String, String, String> {
        String msg;
        CustomProgress progress2;

        /**
         * Runs on the UI thread before the query, so the indicator is visible while the list
         * loads.
         */
        protected void onPreExecute() {

            progress2 = new CustomProgress();
            progress2.showProgress(offersactivity.this, "Loading...", true);

        }

        @Override
        protected String doInBackground(String... strings) {
            // run() is invoked directly, so the query executes synchronously on the AsyncTask's
            // worker thread.
            new Runnable() {
                @Override
                public void run() {
                    try {
                        Connection conn = connectionClass.CONN();
                        if (conn == null) {
                            success = false;
                            msg = "Sorry something went wrong,Please check your internet connection";
                        } else {
                            String lat = getIntent().getStringExtra("lat");
                            String lng = getIntent().getStringExtra("lng");
                            System.out.println("LONG ISSSS:" + lng + "And LAT ISSSSS:" + lat);
                            // The two ? placeholders become a geography point with SRID 4326. Each
                            // store's distance is STDistance in metres divided by 1000, converted
                            // to text and cut to five characters before ' Km' is added, so the
                            // text 12.34567 shows as '12.34 Km'. Stores with no coordinates are
                            // measured from point 0,0. The join with StoreOffers gives one row per
                            // offer, so a store with several offers appears several times.
                            String query = "DECLARE @GEO1 GEOGRAPHY,@LAT VARCHAR(10),@LONG VARCHAR(10) " +
                                    "SET @LAT=? " +
                                    "SET @LONG=? " +
                                    "SET @geo1= geography::Point(@LAT, @LONG, 4326) " +
                                    "SELECT StoresData.StoreMobile,StoresData.StorePhone,StoresData.StoreID,StoresData.Store_icon,StoreOffers.Offericon,StoreOffers.OfferID," +
                                    "StoreOffers.OfferDetails,StoreOffers.OfferFromDate,StoreOffers.OfferToDate,StoreSpecialtyData.SpecialtyID,StoreSpecialtyData.SpecialtyName,StoreSpecialtyData.SpecialityEngName," +
                                    "StoreSpecialtyData.SpecialityGroupIcon,StoreSpecialtyData.SpecialityGroupIconEng," +
                                    "StoreSpecialtyData.SpecialityIcon,StoreEnglishName,Store_description,Store_dilevery_cost,StoreArabicName,LEFT((CONVERT(VARCHAR,(@geo1.STDistance(geography::Point(ISNULL(StoreLatitude," +
                                    "0), ISNULL(StoreLongitude,0), 4326))/1000))),5)+' Km' as DISTANCE FROM StoresData INNER JOIN StoreSpecialtyData ON StoresData.StoreSpecialty = StoreSpecialtyData.SpecialtyID " +
                                    "INNER JOIN StoreOffers ON StoresData.StoreID = StoreOffers.StoreID where SpecialtyName = 'صيدليه'" ;
                            PreparedStatement stmt = conn.prepareStatement(query);
                            // Parameter 1 feeds @LAT and parameter 2 feeds @LONG; getStringExtra
                            // gives null for either extra if it is absent.
                            stmt.setString(1, lat);
                            stmt.setString(2, lng);
                            ResultSet rs = stmt.executeQuery();

                            if (rs != null)
                            {
                                while (rs.next()) {
                                    // Constructor arguments in order: Arabic store name, mobile,
                                    // distance text, store id, icon, specialty name.
                                    itemArrayList.add(new ClassListItems2(rs.getString("StoreArabicName"), rs.getString("StoreMobile"), rs.getString("DISTANCE"), rs.getString("StoreID"), rs.getString("Store_icon"), rs.getString("SpecialtyName")));
                                }

                                // Set even when the loop added no rows, in which case an empty
                                // list is bound.
                                msg = "Found";
                                success = true;
                            } else {
                                msg = "No Data found!";
                                success = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Writer writer = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(writer);
                        e.printStackTrace(printWriter);
                        // The full stack trace becomes msg, so the toast in onPostExecute shows
                        // it.
                        msg = writer.toString();
                        Log.d("Error", writer.toString());
                        success = false;
                    }
                }
            }.run();
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress2.hideProgress();

            // Every path of doInBackground assigns msg, so a toast follows each load.
            if (msg != null) {
                Toast.makeText(offersactivity.this, "" + msg, Toast.LENGTH_LONG).show();
            }

            if (success == true) {

                try {
                    // The adapter is built only here, after loading, over the list filled in the
                    // background.
                    myAppAdapter = new MyAppAdapter(itemArrayList, offersactivity.this); // Setting the Adapter with  dataSource of Class(itemArrayList) with context
                    offersListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    offersListView.setAdapter(myAppAdapter); // Adding ArrayList (itemArrayList) to the ListView
                } catch (Exception ex) {

                }

            }
        }

    }
}
