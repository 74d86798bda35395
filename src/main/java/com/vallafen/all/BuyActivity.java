/*
 * Screen that only inflates the activity_buy layout; it keeps no state and handles no input of its
 * own.
 */
package com.vallafen.all;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BuyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

    }
}
