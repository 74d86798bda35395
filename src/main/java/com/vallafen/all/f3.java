/*
 * Phone verification step: when its view is created it starts a Twilio verification by SMS for the
 * number stored under "num" in the default shared preferences, then waits for the user to type the
 * code. Every start, whether initial, resend or call, first fetches a JWT from a token server
 * through Retrofit and then passes it to TwilioVerification with SMS or CALL. The resend and call
 * controls are locked for 30 seconds at start and after each use, with a countdown in their text.
 * The host activity must set the static myActivity first, because this fragment takes the shared
 * "nextf" button from it and rewires it to check the entered code.
 */
package com.vallafen.all;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.facebook.FacebookSdk;
import com.twilio.verification.TwilioVerification;
import com.twilio.verification.external.Via;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class f3 extends Fragment {
    /**
     * Host activity, set from outside before the view is created. onCreateView reads the "nextf"
     * button from it, so a null value throws there.
     */
    public static Activity myActivity;
    private EditText pin;
    CheckBox Call;
    PinEntryEditText code;
    private TextView resend;
    public String lng = "";
    public String lat = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private TokenServerApi tokenServerApi;
    /**
     * Replaced with a new instance on every send. The code check on "nextf" uses whichever
     * instance is current when it is tapped.
     */
    private TwilioVerification twilioVerification;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_code_signup, container, false);

        resend = view.findViewById(R.id.resend);
        Call = view.findViewById(R.id.calll);
        code = view.findViewById(R.id.codeconfirm);
        resend.setEnabled(false);
        // Runs 30000 ms with a 10 ms tick, and the seconds come from integer division. Example:
        // 29990 ms left shows 29, and 999 ms left shows 0.
        new CountDownTimer(30000, 10) { //30000 = 30seconds

            public void onTick(long millisUntilFinished) {
                resend.setText("أنتظر " + millisUntilFinished / 1000 + " ثانية لاعادة ارسال الكود");
            }

            public void onFinish() {
                resend.setEnabled(true);
                resend.setText("اعادة ارسال");
            }

        }.start();


        // The call option is locked for the same 30 seconds as resend.
        Call.setEnabled(false);
        new CountDownTimer(30000, 10) { //30000 = 30seconds
            public void onTick(long millisUntilFinished) {
                Call.setText("اتصال بعد " + millisUntilFinished / 1000 + " ثانية");
            }

            public void onFinish() {
                Call.setEnabled(true);
                Call.setText("اتصال");
            }

        }.start();
        // onCheckedChanged fires on both check and uncheck, so each toggle requests a new voice
        // call.
        Call.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                twilioVerification = new TwilioVerification(FacebookSdk.getApplicationContext());

                // Both controls are locked before the request so another request cannot start
                // during the countdown.
                Call.setEnabled(false);
                resend.setEnabled(false);
                new CountDownTimer(30000, 10) { //30000 = 30seconds

                    public void onTick(long millisUntilFinished) {
                        Call.setText("اتصال بعد " + millisUntilFinished / 1000 + " ثانية");
                        resend.setText("أنتظر " + millisUntilFinished / 1000 + " ثانية لاعادة ارسال الكود");
                    }

                    public void onFinish() {
                        Call.setEnabled(true);
                        Call.setText("اتصال");
                        resend.setEnabled(true);
                        resend.setText("اعادة ارسال");
                    }

                }.start();

                SharedPreferences preferences;
                preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
                // num is null if nothing was ever stored under "num", and it is passed to getToken
                // as it is.
                String num = preferences.getString("num", null);

                initTokenServerApi();

                // enqueue runs the request asynchronously, and Retrofit on Android delivers the
                // callbacks on the main thread, so the toasts and Twilio call run there.
                tokenServerApi.getToken(num)
                        .enqueue(new Callback<TokenServerResponse>() {
                            @Override
                            public void onResponse(@NonNull retrofit2.Call<TokenServerResponse> call, @NonNull Response<TokenServerResponse> response) {
                                // body() is null on a non-2xx response: the error is shown instead.
                                if (response.body() == null) {
                                    Toast.makeText(FacebookSdk.getApplicationContext(), "ERROR " + response.code(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                String token = response.body().getJwtToken();
                                // Via.CALL asks Twilio to read the code in a voice call instead of
                                // sending an SMS.
                                twilioVerification.startVerification(token, Via.CALL);
                            }

                            @Override
                            public void onFailure(@NonNull retrofit2.Call<TokenServerResponse> call, @NonNull Throwable t) {


                                Toast.makeText(FacebookSdk.getApplicationContext(),
                                        "ERROR " + t,
                                        Toast.LENGTH_LONG).show();
                            }
                        });

            }
        });
        // Resend follows the same lock, token and start sequence as the call option, but uses SMS.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resend.setEnabled(false);
                Call.setEnabled(false);
                new CountDownTimer(30000, 10) { //30000 = 30seconds

                    public void onTick(long millisUntilFinished) {
                        Call.setText("اتصال بعد " + millisUntilFinished / 1000 + " ثانية");
                        resend.setText("أنتظر " + millisUntilFinished / 1000 + " ثانية لاعادة ارسال الكود");
                    }

                    public void onFinish() {
                        resend.setEnabled(true);
                        resend.setText("اعادة ارسال");
                        Call.setEnabled(true);
                        Call.setText("اتصال");
                    }

                }.start();
                twilioVerification = new TwilioVerification(FacebookSdk.getApplicationContext());
                SharedPreferences preferences;
                preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
                String num = preferences.getString("num", null);

                initTokenServerApi();

                tokenServerApi.getToken(num)
                        .enqueue(new Callback<TokenServerResponse>() {
                            @Override
                            public void onResponse(@NonNull retrofit2.Call<TokenServerResponse> call, @NonNull Response<TokenServerResponse> response) {
                                if (response.body() == null) {
                                    Toast.makeText(FacebookSdk.getApplicationContext(), "ERROR " + response.code(), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                String token = response.body().getJwtToken();
                                twilioVerification.startVerification(token, Via.SMS);
                            }

                            @Override
                            public void onFailure(@NonNull retrofit2.Call<TokenServerResponse> call, @NonNull Throwable t) {


                                Toast.makeText(FacebookSdk.getApplicationContext(),
                                        "ERROR " + t,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });

        // The first SMS is requested as soon as the view is created, without any user action.
        twilioVerification = new TwilioVerification(FacebookSdk.getApplicationContext());
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        String num = preferences.getString("num", null);

        initTokenServerApi();

        tokenServerApi.getToken(num)
                .enqueue(new Callback<TokenServerResponse>() {
                    @Override
                    public void onResponse(@NonNull retrofit2.Call<TokenServerResponse> call, @NonNull Response<TokenServerResponse> response) {
                        if (response.body() == null) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), "ERROR " + response.code(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        String token = response.body().getJwtToken();
                        twilioVerification.startVerification(token, Via.SMS);
                    }

                    @Override
                    public void onFailure(@NonNull retrofit2.Call<TokenServerResponse> call, @NonNull Throwable t) {


                        Toast.makeText(FacebookSdk.getApplicationContext(),
                                "ERROR " + t,
                                Toast.LENGTH_LONG).show();
                    }
                });

        // The button belongs to the host's layout, so its text and click listener are replaced for
        // this step.
        Button nextf = myActivity.findViewById(R.id.nextf);
        nextf.setText("تم");
        nextf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Sends the typed code to the current TwilioVerification instance for checking.
                twilioVerification.checkVerificationPin(code.getText().toString());
            }
        });
        System.out.println("added");

        return view;
    }

    /**
     * Builds a fresh Retrofit client on every call. The base URL comes from the "token.server.url"
     * system property, with a default used otherwise, and Gson turns the reply into a
     * TokenServerResponse.
     */
    private void initTokenServerApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("token.server.url", "https://tokenserver.example"))
                .build();

        tokenServerApi = retrofit.create(TokenServerApi.class);
    }


}
