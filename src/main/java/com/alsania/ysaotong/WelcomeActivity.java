/*
 * Splash screen that sets the status bar color and registers itself in the shared PublicWay list.
 * A background thread then waits three seconds. Unless the activity is already finishing, it opens
 * the login screen when no stored "session" string exists, or the main screen otherwise, and then
 * finishes the splash so Back does not return to it.
 */
package com.alsania.ysaotong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alsania.ysaotong.activity.LoginActivity;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;

public class WelcomeActivity extends AppCompatActivity {

    private utils.StatusBarUtils barUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        PublicWay.activityList.add(this);
        //处理沉浸式状态栏
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity1);
        initData();


    }

    private void initData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits 3 × 1000 ms = 3 s. If the thread is interrupted, the catch only prints
                    // the trace, and neither screen is opened.
                    sleep(3 * 1000);
                    // Back during the splash closes it; then neither screen is opened.
                    if (isFinishing()) {
                        return;
                    }
                    //是否存在session
                    String ss = utils.getString(getApplicationContext(), "session");
                    // A null value and an empty string both count as having no session.
                    if (ss == null || "".equals(ss)) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();

                    } else {
                        //存在session
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
