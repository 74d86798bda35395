/*
 * Lets a customer edit their stored profile. The button starts a DoUpdate task, which snapshots
 * the four text fields and checks the required ones. It then rewrites the CustomerData row whose
 * mobile number matches the "mob" extra this screen was opened with. On success it opens
 * agzakhana_mainAr, passing on the location, the new mobile number, the new name, and the
 * "specialty" and "nameid" extras it received. Afterwards a toast shows the resulting message and
 * the progress dialog is closed.
 */
package com.vallafen.all;

import android.annotation.SuppressLint;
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
import java.sql.PreparedStatement;

public class UpdateData extends AppCompatActivity {

    public Button submit;
    public EditText Nameupd, Emailupd, Mobilenumupd, Passwordupd;

    ConnectionClass connectionClass;
    CustomProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        submit = (Button) findViewById(R.id.assaas);
        Nameupd = (EditText) findViewById(R.id.up_name);
        Emailupd = (EditText) findViewById(R.id.up_email);
        Mobilenumupd = (EditText) findViewById(R.id.up_mobile);

        progressDialog = new CustomProgress();

        Passwordupd = (EditText) findViewById(R.id.up_pass);

        connectionClass = new ConnectionClass();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new task, so the field snapshots below are taken at click
                // time; the string argument is never read by doInBackground.
                new DoUpdate().execute("");
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class DoUpdate extends AsyncTask<String, String, String> {
        /**
         * Holds the text shown by onPostExecute; doInBackground overwrites it on every path:
         * validation failure, no connection, success or exception.
         */
        String message = "";
        boolean isSuccess = false;
        /**
         * The location extras are read as strings and parsed only after the update. An absent or
         * non-numeric value makes Double.valueOf throw, and the catch then replaces the message
         * even though the row was already changed.
         */
        String lng = getIntent().getStringExtra("lng");
        String lat = getIntent().getStringExtra("lat");

        /**
         * Field initializers run when the task is constructed on the UI thread, so the widgets are
         * read there and not from doInBackground.
         */
        String namestr = Nameupd.getText().toString();
        String emailtr = Emailupd.getText().toString();
        String mobtr = Mobilenumupd.getText().toString();
        String passstr = Passwordupd.getText().toString();

        @Override
        protected void onPreExecute() {
            progressDialog.showProgress(UpdateData.this, "Loading...", true);
        }

        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(getBaseContext(), "" + message, Toast.LENGTH_LONG).show();
            progressDialog.hideProgress();

        }

        @Override
        protected String doInBackground(String... params) {
            // Name, password and mobile must be non-blank after trimming, while email may be
            // empty. Example: a name of three spaces trims to "" and stops here with no database
            // call.
            if (namestr.trim().equals("") || passstr.trim().equals("") || mobtr.trim().equals("")) {
                message = "Please enter all fields....";
            } else {
                try {
                    Connection con = connectionClass.CONN();
                    if (con == null) {
                        message = "Please check your internet connection";
                    } else {

                        // The row is matched on the mobile number the screen was opened with,
                        // because the update itself may change CustomerMobile.
                        String oldMobile = getIntent().getStringExtra("mob");

                        String query = "UPDATE CustomerData SET CustomerName = ?, CustomerMobile = ?,CustomerEmail = ?,CustomerPassword = ? WHERE CustomerMobile = ?";
                        PreparedStatement smt = con.prepareStatement(query);
                        smt.setString(1, namestr);
                        smt.setString(2, mobtr);
                        smt.setString(3, emailtr);
                        smt.setString(4, passstr);
                        smt.setString(5, oldMobile);
                        // The affected-row count is not checked, so a "mob" extra that matches no
                        // row still reaches the success message below.
                        smt.executeUpdate();
                        con.close();

                            message = "Successfully saved data!!";
                            isSuccess = true;

                            Intent intent = new Intent(UpdateData.this, agzakhana_mainAr.class);
                            intent.putExtra("lat", Double.valueOf(lat));
                            // Both "num" and "mob" carry the new number, so the next screen works
                            // with the updated mobile.
                            intent.putExtra("num", mobtr);
                            intent.putExtra("lng", Double.valueOf(lng));
                            intent.putExtra("mob", mobtr);
                            intent.putExtra("specialty", getIntent().getStringExtra("specialty"));
                            intent.putExtra("nameofcus", namestr);
                            intent.putExtra("nameid", getIntent().getStringExtra("nameid"));
                            startActivity(intent);
                        }
                    }


                catch (Exception ex) {
                    isSuccess = false;
                    message = "Exceptions" + ex;
                }
            }
            return message;
        }

    }
}
