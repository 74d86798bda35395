/*
 * Shows one order's progress as three status dots and a progress bar, refreshed by polling a SQL
 * table. onCreate finds the views and starts a Handler loop. The loop runs FetchOrderStatus at
 * once and then every 10 seconds until onDestroy removes it. Each task reads the order id from the
 * launching Intent and selects that order's four status flags. It then posts dot and progress
 * changes to the UI thread.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class getblob extends AppCompatActivity {
    /**
     * Created on the main thread, so refresh runs there; the first post, each repost and the
     * removal in onDestroy all go through this one handler.
     */
    Handler handler = new Handler();
    Runnable refresh;
ConnectionClass connectionClass;
ProgressBar progressBar;
ImageView progressdot1, progressdot2, progressdot3;
    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getblob);
        connectionClass = new ConnectionClass();
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        progressdot1 = (ImageView) findViewById(R.id.dot0);
        progressdot2 = (ImageView) findViewById(R.id.dot50);
        progressdot3 = (ImageView) findViewById(R.id.dot100);
        // Re-queries the order status every 10 seconds
refresh = new Runnable() {
    public void run() {
        new FetchOrderStatus().execute();
        handler.postDelayed(refresh, 10000);
    }
};
// Runs the first poll right away instead of after the first 10-second delay.
handler.post(refresh);

    }

    public class FetchOrderStatus extends AsyncTask<String,String,String> {
        /**
         * Outcome text returned by doInBackground; it starts as a prompt and is overwritten on a
         * failed connection, a missing row or an exception.
         */
        String message = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute()
        {

        }

        @Override
        protected String doInBackground(String... params) {
            // run() is called directly, so this body executes synchronously on the AsyncTask's
            // background thread and no new thread is created.
            new Runnable()
            {
                public void run() {

                    message = "Please enter Username and Password";


                    try {

                        Connection con = connectionClass.CONN();
                        if (con == null)
                        {
                            message = "Error in connection with SQL server please contact the administrator";
                        } else {

                          // Read again on every poll; when the extra is absent the id is 0.
                          int id =  getIntent().getIntExtra("orderid", 0);
                          System.out.println("id: " + id);
                            String query = "SELECT OrderReady,OrderShipped,OrderDelivered,OrderRejected FROM OrderMainData WHERE OrderID = '" + id + "'";
                            Statement stmt = con.createStatement();
                            ResultSet rs = stmt.executeQuery(query);



                            // Only the first matching row is used. The four checks run in order
                            // and each posts its own UI update, so the last true flag wins:
                            // Ready=1 and Shipped=1 leave two green dots at 50, and if Rejected is
                            // also 1 all dots turn red at 100.
                            if (rs.next()) {
                                System.out.println("Shipped: " + rs.getString("OrderShipped"));
                                if (rs.getString("OrderReady").equals("1")){
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.greendot);
                                    }});
                                    System.out.println("readytrue");
                                }

                                if (rs.getString("OrderShipped").equals("1")){
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.greendot);
                                    progressdot2.setImageResource(R.drawable.greendot);
                                    progressBar.setProgress(50);
                                    }});
                                    System.out.println("shipped");
                                }

                                if (rs.getString("OrderDelivered").equals("1")){
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.greendot);
                                    progressdot2.setImageResource(R.drawable.greendot);
                                    progressdot3.setImageResource(R.drawable.greendot);
                                    progressBar.setProgress(100);
                                    }});
                                    System.out.println("deliverdtrue");
                                }

                                if (rs.getString("OrderRejected").equals("1")){
                                    runOnUiThread(new Runnable() { public void run() {
                                    progressdot1.setImageResource(R.drawable.reddot);
                                    progressdot2.setImageResource(R.drawable.reddot);
                                    progressdot3.setImageResource(R.drawable.reddot);
                                    progressBar.setProgress(100);
                                    }});
                                    System.out.println("reject");
                                }


                            } else {
                                message = "Oops,Something went wrong";
                                isSuccess = false;
                            }
                            con.close();

                        }
                    } catch (Exception ex)
                    {
                        // Any failure ends the poll here, with the message set to "Exceptions"
                        // followed by the exception text.
                        isSuccess = false;
                        message = "Exceptions"+ex;
                    }
                }

            }.run();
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
        // Stops the 10-second loop; without this the handler would keep starting tasks after the
        // activity is destroyed.
        handler.removeCallbacks(refresh);
    }
}
