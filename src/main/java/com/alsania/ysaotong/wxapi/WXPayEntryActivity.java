/*
 * Receives WeChat payment results, shows a toast for success, for cancellation or for any other
 * outcome, then closes. Both onCreate and onNewIntent hand the current intent to the shared API
 * object, which calls back onResp.
 */
package com.alsania.ysaotong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.alsania.ysaotong.MyApplication;
import com.alsania.ysaotong.utils.MyToast;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WxLoginData","1");
        MyApplication.wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent on the next line returns the new result
        // rather than the one this activity was launched with.
        setIntent(intent);
        MyApplication.wxapi.handleIntent(getIntent(), this);
    }
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WxLoginData",baseResp.getType()+"");
        // Only payment results are handled; any other type leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //支付回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                MyToast.getToast(getApplicationContext(),"支付成功");
            }else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                MyToast.getToast(getApplicationContext(),"取消支付");
            }else{
                MyToast.getToast(getApplicationContext(),"支付失败");
            }
            finish();
        }
    }
}
