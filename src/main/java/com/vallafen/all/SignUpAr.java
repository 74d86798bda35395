/*
 * Collects a new customer in three fragment steps inside one activity, tracked by step, and stores
 * the customer through ConnectionClass once the phone code is verified. nextStep validates the
 * fields of the step on screen and swaps in the next fragment. Step 3 hands over to f3, and the
 * result comes back as a broadcast that verificationReceiver turns into addCustomer or an error
 * toast. The receiver lives from onCreate to onDestroy.
 */
package com.vallafen.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.twilio.verification.TwilioVerification;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Sign-up: name and mobile (f1), password (f2), then the code sent to the mobile (f3), moved on by
 * the "nextf" button. A verified code creates the customer and returns to sign-in.
 */
public class SignUpAr extends AppCompatActivity {

    Button nextf;
    /**
     * Runs from 1 to 3 and is advanced only by nextStep after the current step's fields pass.
     */
    int step = 1;
    String name, mobile, password;
    double lat, lng;
    ConnectionClass connectionClass;

    // f3 checks the code; the verification answers with this broadcast
    BroadcastReceiver verificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(TwilioVerification.EXTRA_VERIFIED, false)) {
                addCustomer();
            } else {
                Toast.makeText(SignUpAr.this, intent.getStringExtra(TwilioVerification.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_ar);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These are the coordinates passed from sign-in, 0 when absent; they are stored with the
        // new customer.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        connectionClass = new ConnectionClass();

        IntentFilter filter = new IntentFilter(TwilioVerification.ACTION_VERIFICATION_RESULT);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // can't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(verificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(verificationReceiver, filter);
        }

        nextf = (Button) findViewById(R.id.nextf);
        // One click handler serves all steps; nextStep branches on step.
        showStep(new f1());
        nextf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    private void nextStep() {
        if (step == 1) {
            // The fields belong to the fragment on screen and are found through the activity's
            // view hierarchy, which that fragment is attached to.
            EditText nameText = (EditText) findViewById(R.id.namesignup);
            EditText mobileText = (EditText) findViewById(R.id.mobsignup);
            if (nameText.getText().toString().trim().equals("") || mobileText.getText().toString().trim().equals("")) {
                Toast.makeText(this, "الرجاء ادخال الاسم ورقم الموبايل", Toast.LENGTH_LONG).show();
                return;
            }
            name = nameText.getText().toString();
            mobile = mobileText.getText().toString();
            // step changes only after validation, so a rejected click keeps the same fragment and
            // values.
            step = 2;
            showStep(new f2());
        } else if (step == 2) {
            EditText passText = (EditText) findViewById(R.id.passsignup);
            if (passText.getText().toString().trim().equals("")) {
                Toast.makeText(this, "الرجاء ادخال كلمة السر", Toast.LENGTH_LONG).show();
                return;
            }
            password = passText.getText().toString();

            // f3 reads the mobile as "num", the context from FacebookSdk and the nextf button from myActivity
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("num", mobile).commit();
            f3.myActivity = this;
            FacebookSdk.sdkInitialize(getApplicationContext());
            // step moves to 3 only after f3's inputs are in place. From then on no branch of
            // nextStep matches, so further clicks do nothing here.
            step = 3;
            showStep(new f3());
        }
    }

    private void showStep(Fragment fragment) {
        // Fragments replace one another without a back-stack entry, so Back leaves sign-up instead
        // of returning a step.
        getSupportFragmentManager().beginTransaction().replace(R.id.signupframe, fragment).commit();
    }

    private void addCustomer() {
        signupclass customer = new signupclass();
        customer.setName(name);
        customer.setMobileNumber(mobile);
        customer.setPassword(password);
        // Coordinates are stored as text: 30.05 becomes "30.05", and an absent one becomes "0.0".
        customer.setLatitude(String.valueOf(lat));
        customer.setLongitude(String.valueOf(lng));
        try {
            Connection con = connectionClass.CONN();
            if (con == null) {
                Toast.makeText(this, "خطأ في الاتصال بالخادم", Toast.LENGTH_LONG).show();
                return;
            }
            PreparedStatement stmt = con.prepareStatement("INSERT INTO CustomerData (CustomerName, CustomerPassword, CustomerMobile, CustomerLongitude, CustomerLatitude) VALUES (?,?,?,?,?)");
            stmt.setString(1, customer.getName());
            stmt.setString(2, customer.getPassword());
            stmt.setString(3, customer.getMobileNumber());
            // Parameters follow the column list, so longitude goes fourth and latitude fifth.
            stmt.setString(4, customer.getLongitude());
            stmt.setString(5, customer.getLatitude());
            stmt.executeUpdate();
            con.close();
            Toast.makeText(this, "تم انشاء الحساب بنجاح، يمكنك تسجيل الدخول الان", Toast.LENGTH_LONG).show();
            // Finishing returns to sign-in, which stays open beneath because it starts sign-up
            // without finishing.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Exceptions" + ex, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a verification result after this point no
        // longer reaches addCustomer.
        unregisterReceiver(verificationReceiver);
        super.onDestroy();
    }
}
