/*
 * Plays a timed welcome sequence, then hands off to sign-in. onCreate clears the "isFirstRunn"
 * preference flag at once and queues four runnables on one Handler, at 5, 10, 15 and 20 seconds.
 * The first three each swap the caption and the Lottie asset with fade animations. The last starts
 * SignInAr with the "lat" and "lng" extras and finishes this activity. onDestroy drops every
 * queued runnable, so leaving early cancels the remaining steps and the hand-off.
 */
package com.vallafen.all;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class Wellcome extends AppCompatActivity {

    LottieAnimationView lottieAnimationView;
    TextView textView;
    /**
     * Created along with the activity on the main thread, so its runnables run on the main looper
     * and may touch the views directly.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        lottieAnimationView = findViewById(R.id.welcomescreenanim);
        textView = findViewById(R.id.textwelcome);

        // Written before any delay, so the flag is cleared even if the user leaves during the
        // sequence; apply() saves it asynchronously.
        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRunn", false).apply();


        // Each delay counts from onCreate, not from the previous step, so the steps fire five
        // seconds apart whatever the animations do.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animOUT = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_out);
                lottieAnimationView.startAnimation(animOUT);
                textView.startAnimation(animOUT);
                Animation animIn = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_in);

                textView.setText("حيث يمكنك الطلب في اي وقت و من اي مكان");
                textView.startAnimation(animIn);
                lottieAnimationView.startAnimation(animIn);

                // setAnimation with a string loads that file from the app's assets, and
                // playAnimation restarts playback with it.
                lottieAnimationView.setAnimation("welcome.json");
                lottieAnimationView.playAnimation();
            }
        }, 5000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animOUT = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_out);
                lottieAnimationView.startAnimation(animOUT);
                textView.startAnimation(animOUT);
                Animation animIn = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_in);

                textView.setText("يمكنك ايضا المحادثة مع البائع ووصف مشترياتك");
                textView.startAnimation(animIn);
                lottieAnimationView.startAnimation(animIn);

                lottieAnimationView.setAnimation("chat.json");
                lottieAnimationView.playAnimation();
            }
        }, 10000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animOUT = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_out);
                lottieAnimationView.startAnimation(animOUT);
                textView.startAnimation(animOUT);
                Animation animIn = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_in);

                textView.setText("ولكن اولا يجب عليك تسجيل الدخول");
                textView.startAnimation(animIn);
                lottieAnimationView.startAnimation(animIn);

                lottieAnimationView.setAnimation("signup.json");
                // Only this third animation is set to loop, so it keeps playing until the hand-off
                // at 20 seconds.
                lottieAnimationView.loop(true);
                lottieAnimationView.playAnimation();
            }
        }, 15000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animOUT = AnimationUtils.loadAnimation(Wellcome.this, R.anim.fade_out);
                lottieAnimationView.startAnimation(animOUT);
                textView.startAnimation(animOUT);

                Intent intent = new Intent(Wellcome.this, SignInAr.class);

                // getDoubleExtra falls back to 0 when a key is missing, so SignInAr always
                // receives both keys, for example 0.0 and 0.0 if this screen was started without
                // them.
                Double lat = getIntent().getDoubleExtra("lat", 0);
                Double lng = getIntent().getDoubleExtra("lng", 0);

                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                startActivity(intent);
                // Finishing takes this screen off the back stack, so Back from sign-in does not
                // replay the sequence.
                finish();
            }
        }, 20000);

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message, so steps that have not yet run
        // never fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
