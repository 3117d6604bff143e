/*
 * Login screen with one image button that starts a WeChat sign-in request through the shared API
 * object held in MyApplication. If the WeChat app is not installed, a toast is shown instead of
 * sending the request.
 */
package com.alsania.ysaotong.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.alsania.ysaotong.MyApplication;
import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;

public class LoginActivity extends AppCompatActivity {

    private ImageView wxbtn;
    private utils.StatusBarUtils barUtils;
    /**
     * Result of the last sendReq call. It is only logged.
     */
    private boolean sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity1);
        initView();
        // initView must run first because initData sets a listener on the view it finds.
        initData();
    }

    private void initView() {
        wxbtn = (ImageView) findViewById(R.id.wxlogin_btn);
    }

    private void initData() {
        wxbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定微信
                if (!MyApplication.wxapi.isWXAppInstalled()) {
                    MyToast.getToast(getApplicationContext(), "未安装微信");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // The scope asks for the user's profile information, and state is a fixed
                    // value carried with the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    sent = MyApplication.wxapi.sendReq(req);
                    Log.i("微信", "" + sent);
                }
            }
        });
    }
}
