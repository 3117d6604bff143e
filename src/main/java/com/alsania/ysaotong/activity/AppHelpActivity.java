/*
 * Static help screen: tapping the back text finishes the activity. onCreate also runs the session
 * check, registers the activity in the shared PublicWay list, and sets the status bar color.
 */
package com.alsania.ysaotong.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;

@SuppressWarnings("all")
public class AppHelpActivity extends AppCompatActivity {

    //处理沉浸式状态栏
    private utils.StatusBarUtils barUtils;
    private TextView apphelp_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help);
        apphelp_back = (TextView) findViewById(R.id.apphelp_back);
        // The back control is a TextView, and its only action is to close this screen.
        apphelp_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        //处理沉浸式状态栏
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);

    }
}
