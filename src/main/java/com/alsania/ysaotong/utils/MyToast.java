/*
 * Shows a custom-layout toast near the bottom of the screen, reusing one static Toast across
 * calls. Each call inflates a fresh view with the text, puts it on that toast and schedules r to
 * cancel the toast and clear the field: after 1000 ms for getToast and 200 ms for getToastS. Any
 * pending r is removed first, so rapid calls keep one toast showing with the latest text. cancel
 * stops both r and the toast.
 */
package com.alsania.ysaotong.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsania.ysaotong.R;

public class MyToast {

    private static Toast mToast;
    /**
     * Bound to the looper of the thread that first loads the class; r runs on that thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * Assumes mToast is non-null. Every path that nulls mToast either removes r first or is r
     * itself.
     */
    private static Runnable r = new Runnable() {
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    public static void getToast(Context context, String text) {
        if (context == null)
            return;

        // Toast Layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display size in pixels: the width makes the text span the screen, and the height
        // sets the bottom offset.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Toast Layout params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 16;

        // Toast Message
        TextView toast_message = (TextView) layout
                .findViewById(R.id.toast_message);
        toast_message.setText(text);
        toast_message.setLayoutParams(params);

        mHandler.removeCallbacks(r);
        if (mToast == null) {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            // The offset is height / 14.2: a 1920 px display gives (int) 135.2 = 135 px. It is set
            // only when the toast is created, so a reused toast keeps its first offset.
            mToast.setGravity(Gravity.BOTTOM, 0, (int) (height / 14.2));
        }
        // A reused toast takes the new message's view too.
        mToast.setView(layout);
        // Cancelling after 1000 ms ends the toast before LENGTH_SHORT would.
        mHandler.postDelayed(r, 1000);
        mToast.show();
    }

    /**
     * Same as getToast, except the cancel comes after 200 ms, so the toast only flashes.
     */
    public static void getToastS(Context context, String text) {
        if (context == null)
            return;

        // Toast Layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Toast Layout params
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 16;

        // Toast Message
        TextView toast_message = (TextView) layout
                .findViewById(R.id.toast_message);
        toast_message.setText(text);
        toast_message.setLayoutParams(params);

        mHandler.removeCallbacks(r);
        if (mToast == null) {
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.BOTTOM, 0, (int) (height / 14.2));
        }
        mToast.setView(layout);
        mHandler.postDelayed(r, 200);
        mToast.show();
    }

    public static void cancel() {
        // the pending runnable would otherwise run on a null toast
        mHandler.removeCallbacks(r);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
