/*
 * Hosts the main screen, where a bottom navigation bar switches three fragments inside the
 * fl_container view. onCreate registers the activity in the shared PublicWay list, builds the bar,
 * and then sets the status bar color. onDestroy removes the activity from that list. Each onResume
 * runs the session check with the application context.
 */
package com.alsania.ysaotong;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alsania.ysaotong.fragment.FragmentHome;
import com.alsania.ysaotong.fragment.FragmentMyInfo;
import com.alsania.ysaotong.fragment.FragmentScanning;
import com.alsania.ysaotong.utils.BottomBar;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;

@SuppressWarnings("all")
public class MainActivity extends AppCompatActivity {

    //底部导航栏
    private BottomBar bottom_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity is added to the shared list here and removed again in onDestroy, so the
        // list holds it only while it is alive.
        PublicWay.activityList.add(this);
        initView();
        initData();
    }

    private void initData() {
        //设置默认的状态栏颜色
        utils.StatusBarUtils barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
    }

    //初始化底部导航栏
    private void initView() {
        //底部导航栏
        bottom_bar = (BottomBar) findViewById(R.id.bottom_bar);
        // The chain sets the container, then the unselected and selected title colors, then the
        // tabs in the order they are added, and ends with build(). The title size is set after
        // build().
        bottom_bar.setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#bbbbbb", "#0080ff")
                .addItem(FragmentHome.class, "首页", R.mipmap.homenormal, R.mipmap.homeselect)
                .addItem(FragmentScanning.class, "识别信息", R.mipmap.listnormal, R.mipmap.listselect)
                .addItem(FragmentMyInfo.class, "我的", R.mipmap.minenormal, R.mipmap.mineselect)
                .build();
        bottom_bar.setTitleSize(12);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //session是否过期
        utils.IsRd_Session(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublicWay.activityList.remove(this);
    }
}
