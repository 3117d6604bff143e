/*
 * Handles the result WeChat returns after a login or share request and, for a successful login,
 * turns the returned code into an app session. onCreate passes the launching intent to the shared
 * API object, which calls back onResp. A login result with an OK code starts a chain of three
 * asynchronous requests: getToken, then getUnionID, then getSession, each started from the
 * previous one's success callback. The token and openid fields hold the values from the first
 * step, and the last step stores the session and opens MainActivity.
 */
package com.alsania.ysaotong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.alsania.ysaotong.MainActivity;
import com.alsania.ysaotong.MyApplication;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Set by getToken's response handler; getUnionID receives both values as parameters rather
     * than reading these fields.
     */
    private String token;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the shared list holds this activity only while
        // it exists.
        PublicWay.activityList.add(this);
        // Lets the SDK read the result carried by the launching intent and call back onResp on
        // this activity.
        MyApplication.wxapi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublicWay.activityList.remove(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("分享Data",baseResp.getType()+"");
        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_LOGIN:
                //拿到了微信返回的code,立马再去请求access_token
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                System.out.println("resp.errCode====="+resp.errCode);
                System.out.println("BaseResp.ErrCode"+BaseResp.ErrCode.ERR_OK);
                // Only ERR_OK leads on to getToken; any other code goes straight to finish.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.d("分享Data",resp.getType()+"");
                        switch (resp.getType()) {
                            case RETURN_MSG_TYPE_LOGIN: {
                                //拿回来的code
                                String code = resp.code;
                                System.out.println("授权成功");
                                // Starts the network chain asynchronously, so finish below runs
                                // before any reply arrives and the later callbacks run against a
                                // finishing activity through its application context.
                                getToken(code);
                                break;
                            }
                            case RETURN_MSG_TYPE_SHARE:
                                break;
                        }
                }
                finish();
                break;
            case RETURN_MSG_TYPE_SHARE:
                // Every listed code, ERR_OK included, falls through to the single finish call; a
                // code not listed leaves the activity open.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        //用户拒绝授权
                    case BaseResp.ErrCode.ERR_COMM:
                        //一般错误
                    case BaseResp.ErrCode.ERR_OK:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        //发送失败
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        //微信程序版本
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        //用户取消
                        finish();
                        break;
                }
                break;
            // An unknown command closes the activity, while any other type is left without action.
            case ConstantsAPI.COMMAND_UNKNOWN:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Exchanges the login code for an access token and openid at the WeChat OAuth endpoint, then
     * passes both to getUnionID. Network errors are only logged, and a reply lacking either key
     * throws JSONException, which shows the failure toast and ends the chain.
     */
    public void getToken(final String wxCode){
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .addParams("appid", "YOUR_WECHAT_APP_ID")
                .addParams("secret","YOUR_WECHAT_APP_SECRET")
                .addParams("code",wxCode)
                .addParams("grant_type","authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("getToken", "" + e);
                    }
                    @Override
                    public void onResponse(String response, int id){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            token = jsonObject.getString("access_token");
                            openid = jsonObject.getString("openid");
                            //获取成功后再利用token和openid获取用户信息
                            if (!"".equals(token) && !"".equals(openid)) {
                                getUnionID(token, openid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.getToast(getApplicationContext(), "登录失败,请重试！");
                        }
                    }
                });
    }

    /**
     * Fetches the user's profile with the token and openid, then forwards the openid, nickname,
     * head image URL and unionid to getSession.
     */
    public void getUnionID(final String token, final String openid){
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo?")
                .addParams("access_token", token)
                .addParams("openid", openid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("getUnionID", "" + e);
                    }
                    @Override
                    public void onResponse(String response, int id){
                        Log.d("getUnionID", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String wxId = jsonObject.getString("openid");
                            final String wxName = jsonObject.getString("nickname");
                            final String member_headPhoto = jsonObject.getString("headimgurl");
                            // If any of the four keys is missing, the exception skips both
                            // getSession and storing the name.
                            final String wxUnionid = jsonObject.getString("unionid");
                            // getSession is started before the nickname is stored, so its request
                            // is already under way when the name is saved.
                            getSession(wxId,wxName,member_headPhoto,wxUnionid);
                            utils.setString(getApplicationContext(),"userName",wxName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.getToast(getApplicationContext(), "登录失败,请重试！");
                        }
                    }
                });
    }

    /**
     * Posts the WeChat identity to the app's own login endpoint and, on a reply, stores the photo,
     * the name and the rd_session value under local keys.
     */
    public void getSession(final String wxId,final String wxName,final String member_headPhoto,final String wxUnionid){
        OkHttpUtils
                .post()
                .url(utils.HTTP+utils.WeChatLogin)
                .addParams("wxId",wxId)
                .addParams("wxName",wxName)
                .addParams("wxPhoto",member_headPhoto)
                .addParams("wxUnionid",wxUnionid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the activity closes with no toast and no stored
                        // session.
                        Log.d("onError","\n\n"+wxId+"\n"+wxName+"\n"+member_headPhoto+"\n"+wxUnionid);
                        finish();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("onResponse","\n\n"+wxId+"\n"+wxName+"\n"+member_headPhoto+"\n"+wxUnionid);
                        //登录后存储用户图像
                        utils.setString(getApplicationContext(),"UserPhoto",member_headPhoto);
                        utils.setString(getApplicationContext(),"UserName",wxName);
                        System.out.println("返回成功");
                        try {
                            JSONObject obj = new JSONObject(response);
                            utils.setString(getApplicationContext(),"session", obj.getString("rd_session"));
                            // MainActivity opens only after the session is stored; a reply without
                            // rd_session shows the failure toast instead.
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.getToast(getApplicationContext(), "登录失败,请重试！");
                        }
                        // Runs on both the success path and the parse-failure path.
                        finish();
                    }
                });
    }
}
