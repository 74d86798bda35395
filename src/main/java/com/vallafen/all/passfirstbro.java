/*
 * Checks the typed password for the mobile number passed in the intent against the CustomerData
 * table over a JDBC connection and, on a match, opens UpdateData with the customer's id and name.
 * Each button press creates and runs a new DoLogin task. The task shows a progress dialog, runs
 * the query off the main thread, and on failure shows the message it collected as a toast. A
 * success opens UpdateData and finishes this screen.
 */
package com.vallafen.all;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.ResultSet;

public class passfirstbro extends AppCompatActivity {

    public EditText pass;

    ConnectionClass connectionClass;
    CustomProgress progressDialog;
    Button donepass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passfirstbro);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pass = (EditText) findViewById(R.id.passfirst);

        connectionClass = new ConnectionClass();
        progressDialog = new CustomProgress();

        donepass = findViewById(R.id.donepassfirst);
        donepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DoLogin doLogin = new DoLogin();
                doLogin.execute();
            }
        });


    }


    /**
     * A fresh instance is needed per press because an AsyncTask can be executed only once.
     */
    public class DoLogin extends AsyncTask<String, String, String> {
        String message = "";

        Boolean isSuccess = false;


        /**
         * This initializer reads the EditText when DoLogin is constructed in onClick on the main
         * thread, so doInBackground works with that captured text and never touches the view.
         */
        String password = pass.getText().toString();

        @Override
        protected void onPostExecute(String s) {
            progressDialog.hideProgress();
            // The toast appears only on failure; on success UpdateData has already been started
            // and this activity finished.
            if (!isSuccess) {
                Toast.makeText(getBaseContext(), "" + message, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected String doInBackground(String... strings) {

            // run() is called directly instead of start(), so the Runnable executes on the
            // AsyncTask worker thread and finishes before message is returned.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {


                    // Only blank or whitespace-only input is rejected here; the query compares the
                    // untrimmed password.
                    if (password.trim().equals("")) {

                        message = "Please enter Password";

                    } else {
                        try {
                            Connection con = connectionClass.CONN();

                            if (con == null) {
                                message = "Error in connection with SQL server please contact the administrator";
                            } else {


                                String mob = passfirstbro.this.getIntent().getStringExtra("mob");
                                // The two placeholders bind mob and password as parameters instead
                                // of joining them into the SQL text; a match is any returned row,
                                // and only the first row is read.
                                String que = "SELECT * FROM CustomerData where CustomerMobile=? and CustomerPassword=?";

                                java.sql.PreparedStatement stmt = con.prepareStatement(que);
                                stmt.setString(1, mob);
                                stmt.setString(2, password);
                                ResultSet rs = stmt.executeQuery();

                                if (rs.next()) {
                                    String id = rs.getString("CustomerID");


                                    String lng = passfirstbro.this.getIntent().getStringExtra("lng");
                                    String lat = passfirstbro.this.getIntent().getStringExtra("lat");


                                    Intent ii = new Intent(passfirstbro.this, UpdateData.class);

                                    // lat and lng are forwarded as the Strings received, while
                                    // ordersyoumadear sends them on as Double values.
                                    ii.putExtra("lat", lat);
                                    ii.putExtra("lng", lng);





                                    ii.putExtra("nameid", id);
                                    ii.putExtra("nameofcus", rs.getString("CustomerName"));

                                    ii.putExtra("mob", mob);
                                    ii.putExtra("specialty", passfirstbro.this.getIntent().getStringExtra("specialty"));


                                    startActivity(ii);
                                    finish();


                                    isSuccess = true;

                                } else {
                                    message = "Invalid Credentials";

                                    isSuccess = false;
                                }
                                con.close();

                            }
                        } catch (Exception ex) {
                            isSuccess = false;


                            // A failed connection, query or column read ends here, and the toast
                            // then shows the prefix Exceptions followed by the exception text.
                            message = "Exceptions" + ex;
                        }
                    }
                }
            });


            thread.run();
            return message;

        }

        @Override
        protected void onPreExecute() {
            progressDialog.showProgress(passfirstbro.this, "Loading...", false);
            isSuccess.booleanValue();
        }
    }
}
