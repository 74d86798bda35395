/*
 * Tracks one order's status with three dots and a progress bar. The order id is read once from the
 * Intent in onCreate. A Timer then runs FetchOrderStatus at once and every second after. Each task
 * queries the four status flags for that id and posts dot images and progress to the UI thread. A
 * rejected order also turns the bar red, and onDestroy cancels the timer to end polling.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Timer;
import java.util.TimerTask;

public class orderTrack extends AppCompatActivity {
    Handler handler = new Handler();
    Runnable refresh;
    ConnectionClass connectionClass;
    ProgressBar progressBar;
    ImageView progressdot1, progressdot2, progressdot3;
    /**
     * Fixed at creation from the "orderid" extra, default 0, and shared by every poll.
     */
    int id;
    Timer timer;


    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_track);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        connectionClass = new ConnectionClass();
        progressBar = (ProgressBar) findViewById(R.id.progressBar5);
        progressdot1 = (ImageView) findViewById(R.id.readydot0);
        progressdot2 = (ImageView) findViewById(R.id.shippeddot50);
        progressdot3 = (ImageView) findViewById(R.id.delivereddot100);
        // Starts green for the ready, shipped and delivered states; only the rejected branch
        // changes the tint.
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.GREEN));
        id =  getIntent().getIntExtra("orderid", 0);
        System.out.println("id: " + id);

        timer = new Timer();

        // Polls the order status every second
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                new FetchOrderStatus().execute();

            }
        }, 0, 1000);

    }

    public class FetchOrderStatus extends AsyncTask<String,String,String> {
        String message = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params) {
            // Thread.run() is called below instead of start(), so this body runs synchronously on
            // the AsyncTask's background thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    message = "Please enter Username and Password";


                    try {

                        Connection con = connectionClass.CONN();
                        if (con == null) {
                            message = "Error in connection with SQL server please contact the administrator";
                        } else {

                            String query = "SELECT OrderReady,OrderShipped,OrderDelivered,OrderRejected FROM OrderMainData WHERE OrderID = '" + id + "'";
                            Statement stmt = con.createStatement();
                            ResultSet rs = stmt.executeQuery(query);



                            // Flags are checked in the order ready, shipped, delivered, rejected,
                            // and their UI updates run in that order, so the last true flag
                            // decides the look. Shipped alone gives 50 with two green dots;
                            // delivered gives 100 with three green dots; rejected gives 100 with
                            // red dots and a red bar.
                            if (rs.next()) {
                                System.out.println("Shipped: " + rs.getString("OrderShipped"));
                                if (rs.getString("OrderReady").equals("1")) {
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.greendots);
                                    }});
                                    System.out.println("readytrue");

                                }

                                if (rs.getString("OrderShipped").equals("1")) {
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.greendots);
                                    progressdot2.setImageResource(R.drawable.greendots);
                                    progressBar.setProgress(50);
                                    }});
                                    System.out.println("shipped");

                                }

                                if (rs.getString("OrderDelivered").equals("1")) {
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.greendots);
                                    progressdot2.setImageResource(R.drawable.greendots);
                                    progressdot3.setImageResource(R.drawable.greendots);
                                    progressBar.setProgress(100);
                                    }});
                                    System.out.println("deliverdtrue");
                                }

                                if (rs.getString("OrderRejected").equals("1")) {
                                    runOnUiThread(new Runnable() { public void run() {
                                    // Nothing in this activity sets the tint back to green, so
                                    // once a poll sees a rejection the bar stays red.
                                    progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
                                    progressdot1.setImageResource(R.drawable.reddots);
                                    progressdot2.setImageResource(R.drawable.reddots);
                                    progressdot3.setImageResource(R.drawable.reddots);
                                    progressBar.setProgress(100);
                                    }});
                                    System.out.println("reject");
                                }
                                // Marks that a row was found, even when no flag was "1".
                                isSuccess = true;

                            } else {
                                // Reached when no row has this OrderID.
                                message = "Invalid Credentials";
                                isSuccess = false;
                            }
                            con.close();

                        }
                    } catch (Exception ex) {
                        isSuccess = false;
                        // Any exception, including a failed query, ends this poll with the message
                        // prefixed by "Exceptions".
                        message = "Exceptions" + ex;
                    }
                }

            });
            thread.run();
            return message;
        }

        @Override
        protected void onPostExecute(String message)
        {



        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops future ticks; a task that is already running still completes.
        timer.cancel();
    }
}
