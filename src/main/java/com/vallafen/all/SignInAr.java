/*
 * Decides the first screen and signs customers in against the SQL server. onCreate first fills lat
 * and lng. It then routes a first run to Wellcome and a remembered customer straight to
 * SpecialityListActivityAr, returning before any layout is set; otherwise it shows the form.
 * signIn looks up the mobile and password through ConnectionClass and saves the customer in the
 * PREFERENCE file. It then calls openHome, which forwards the coordinates and finishes this
 * screen.
 */
package com.vallafen.all;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Launcher. A first run shows the welcome tour; a customer who chose "remember me" goes straight
 * home; anyone else signs in with mobile and password or opens sign-up.
 */
public class SignInAr extends AppCompatActivity {

    /**
     * Ties the permission request in findPosition to its answer in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERM_CODE = 201;
    EditText mobile, password;
    CheckBox remember;
    Button signin, signup;
    ConnectionClass connectionClass;
    /**
     * These stay 0 when no position is found, and they are forwarded as double extras to every
     * next screen.
     */
    double lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the routing so that every branch forwards a position. When permission must
        // be asked first, the answer arrives later, and intents built now carry 0,0.
        findPosition();
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // A missing flag counts as a first run, so a fresh install goes to Wellcome first.
        if (preferences.getBoolean("isFirstRunn", true)) {
            Intent intent = new Intent(SignInAr.this, Wellcome.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            startActivity(intent);
            finish();
            return;
        }
        // isChecked holds the state of the remember box from the last successful sign-in. When
        // set, the stored id, name and mobile are reused without asking the server, and a missing
        // value comes through as an empty string.
        if (preferences.getBoolean("isChecked", false)) {
            openHome(preferences.getString("nameid", ""), preferences.getString("nameofcus", ""), preferences.getString("mob", ""));
            return;
        }

        setContentView(R.layout.activity_sign_in_ar);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        connectionClass = new ConnectionClass();
        mobile = (EditText) findViewById(R.id.mobsignin);
        password = (EditText) findViewById(R.id.passsignin);
        remember = (CheckBox) findViewById(R.id.remembersignin);
        signin = (Button) findViewById(R.id.btnsignin);
        signup = (Button) findViewById(R.id.btnsignup);

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignInAr.this, SignUpAr.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                startActivity(intent);
            }
        });
    }

    // The position comes with the intent, else from the last known location, else it stays 0,0
    private void findPosition() {
        if (getIntent().hasExtra("lat")) {
            lat = getIntent().getDoubleExtra("lat", 0);
            lng = getIntent().getDoubleExtra("lng", 0);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERM_CODE);
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first, and the network provider only when GPS has no last fix. Both may
            // be null, which leaves the fields unchanged.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission is requested. On a grant
        // findPosition runs again and now takes the last-known branch, unless the intent has lat.
        if (requestCode == LOCATION_PERM_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findPosition();
        }
    }

    private void signIn() {
        String mob = mobile.getText().toString();
        String pass = password.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what gets compared and
        // stored.
        if (mob.trim().equals("") || pass.trim().equals("")) {
            Toast.makeText(this, "الرجاء ادخال رقم الموبايل وكلمة السر", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Connection con = connectionClass.CONN();
            if (con == null) {
                Toast.makeText(this, "خطأ في الاتصال بالخادم", Toast.LENGTH_LONG).show();
                return;
            }
            // Both values are bound as parameters, and the first matching row supplies the id and
            // name.
            PreparedStatement stmt = con.prepareStatement("SELECT CustomerID,CustomerName FROM CustomerData WHERE CustomerMobile=? and CustomerPassword=?");
            stmt.setString(1, mob);
            stmt.setString(2, pass);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                // commit writes before home opens. Storing the box state each time lets an
                // unchecked box clear an earlier remember choice. The password is not stored.
                getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
                        .putBoolean("isChecked", remember.isChecked())
                        .putString("nameid", rs.getString("CustomerID"))
                        .putString("nameofcus", rs.getString("CustomerName"))
                        .putString("mob", mob)
                        .commit();
                openHome(rs.getString("CustomerID"), rs.getString("CustomerName"), mob);
            } else {
                Toast.makeText(this, "رقم الموبايل او كلمة السر غير صحيحة", Toast.LENGTH_LONG).show();
            }
            con.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Exceptions" + ex, Toast.LENGTH_LONG).show();
        }
    }

    private void openHome(String nameid, String nameofcus, String mob) {
        Intent intent = new Intent(SignInAr.this, SpecialityListActivityAr.class);
        intent.putExtra("nameid", nameid);
        intent.putExtra("nameofcus", nameofcus);
        intent.putExtra("mob", mob);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        startActivity(intent);
        // finish drops sign-in from the back stack, so Back from home doesn't return here.
        finish();
    }
}
