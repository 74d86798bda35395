/*
 * Screen that sets the fragment_code_signup layout and keeps itself open when the user touches
 * outside its window. Within this class, the other fields stay at their defaults: myActivity null,
 * lng and lat empty strings.
 */
package com.vallafen.all;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.twilio.verification.TwilioVerification;

public class smsVerfication extends AppCompatActivity {
    public static Activity myActivity;
    private EditText pin;
    private TextView resend;
    private Button finh;
    private TwilioVerification twilioVerification;

    CheckBox Call;

    public String lng = "";
    public String lat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_code_signup);
        // With false, a touch outside the window does not finish this activity when it is shown as
        // a dialog.
        setFinishOnTouchOutside(false);


    }

}
