/*
 * Lazily created shared holder for a progress dialog that plays a Lottie animation from the
 * custom_progress layout. getInstance returns the one static instance. showProgress builds and
 * shows a new title-less dialog with the CustomDialogTheme style on each call, and hideProgress
 * dismisses it and clears the reference, so progressshowing reports false afterwards.
 */
package com.vallafen.all;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class CustomProgress {

    /**
     * Only the latest dialog is kept, so each showProgress should be paired with hideProgress
     * before the next call replaces this reference.
     */
    private Dialog mDialog;
    public static CustomProgress customProgress = null;
    LottieAnimationView animationView;

    public static CustomProgress getInstance(){
        if( customProgress==null){
            customProgress = new CustomProgress();

        }

        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable){
        mDialog = new Dialog(context,R.style.CustomDialogTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_progress);
        animationView = (LottieAnimationView) mDialog.findViewById(R.id.animation_viewia);
        TextView textView = (TextView) mDialog.findViewById(R.id.cp_title);
        textView.setTextColor(Color.BLACK);
        textView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        // Setting the progress to 0 and pausing before play makes the animation start again from
        // its first frame.
        animationView.setProgress(0);
        animationView.pauseAnimation();
        animationView.playAnimation();
        // The same flag controls both cancelling with the back button and cancelling by a touch
        // outside the dialog.
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

    }

    public boolean progressshowing() {
        // True only while a dialog exists and is currently on screen.
        if (mDialog != null&& mDialog.isShowing()) {
            return true;
        }
        return  false;
    }

    public void hideProgress(){
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
