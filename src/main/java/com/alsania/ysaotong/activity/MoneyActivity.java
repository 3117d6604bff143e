/*
 * Loads the user's name, avatar, remaining recognition count and up to nine top-up packages, and
 * starts a WeChat payment for the package the user taps. getqueryChargeSet posts the stored
 * session token and keeps the parsed reply in jsonObject. It starts the avatar download on a
 * worker thread and signals the main-thread handler, which fills the header and calls
 * setqueryChargeSet to build jsonArray and label the slots tv1 to tv9. A tap turns the slot's
 * label back into a package id through getInfoId, and WechatPay asks the server for signed order
 * fields that getWeChatPay hands to the WeChat SDK.
 */
package com.alsania.ysaotong.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.alsania.ysaotong.MyApplication;
import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.CircleImageView;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.WxPayBean;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyActivity extends AppCompatActivity {
    @BindView(R.id.money_back)
    TextView moneyBack;
    @BindView(R.id.user_name_money)
    TextView userNameMoney;
    @BindView(R.id.user_photo_money)
    CircleImageView userPhotoMoney;
    @BindView(R.id.old_count)
    TextView oldCount;
    /**
     * tv1 to tv9 are the package slots: array index i goes to tv(i+1), so at most nine packages
     * can be shown or bought from this screen.
     */
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv7)
    TextView tv7;
    @BindView(R.id.tv8)
    TextView tv8;
    @BindView(R.id.tv9)
    TextView tv9;
    @BindView(R.id.ll)
    LinearLayout ll;
    private utils.StatusBarUtils barUtils;
    /**
     * Holds the last parsed charge-set reply; the network callback writes it before signalling the
     * handler, and handleMessage and setqueryChargeSet read it. It is null until a reply parses.
     */
    private JSONObject jsonObject = null;
    /**
     * Built by setqueryChargeSet and searched by getInfoId on every slot tap, so a tap only
     * resolves a package id once the list has been loaded.
     */
    private JSONArray jsonArray;
    /**
     * Written on the avatar download thread and then read inside the runOnUiThread block that
     * displays it.
     */
    private Bitmap bitmap;

    /**
     * The handler is created as a field while the activity is built on the main thread, so its
     * messages are handled there and may touch views. Code 100 means the reply had status "0";
     * code 200 means a network error or any other status.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The null check keeps the header and list from being filled without a stored reply.
            if (msg.what == 100 && jsonObject != null) {

                try {
                    // Both keys must be present; if either is missing, getString throws, and the
                    // package list below is not rebuilt for this reply.
                    String username = jsonObject.getString("username");
                    String surplusFrequency = jsonObject.getString("surplusFrequency");
                    userNameMoney.setText(username);
                    oldCount.setText("剩余次数：" + surplusFrequency);
                    //获取套餐列表
                    setqueryChargeSet();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 200) {
                MyToast.getToast(getApplicationContext(), "数据请求错误,请重试！");
            }
        }
    };
    /**
     * Scratch state for onViewClicked: trim holds the tapped slot's text, split holds its parts
     * around 次, and itmeId holds the package id resolved from them.
     */
    private String[] split;
    private String trim;
    private String itmeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        ButterKnife.bind(this);
        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        // onResume also calls getqueryChargeSet and runs right after onCreate, so on first start
        // the request goes out twice; each reply rewrites the same fields and views.
        initData();
    }

    private void initData() {
        getqueryChargeSet();
    }

    private void getqueryChargeSet() {
        // The session token saved under "session" is the only parameter; a successful reply
        // carries username, photo, surplusFrequency and chargeSets.
        String session = utils.getString(getApplicationContext(), "session");
        OkHttpUtils
                .post()
                .url(utils.HTTP + utils.queryChargeSet)
                .addParams("rd_session", session)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure maps to code 200, which shows the retry toast.
                        Message message = new Message();
                        message.what = 200;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("套餐列表-getqueryChargeSet", response);
                        try {
                            // Stored in the field before the status check, so a reply with a
                            // non-zero status still replaces the previous one.
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if ("0".equals(status)) {
                                String photo = jsonObject.getString("photo");
                                // The avatar download runs on its own thread and is not awaited,
                                // so the name and packages can appear before the photo.
                                getUserPhotoBitMap(photo);
                                Message message = new Message();
                                message.what = 100;
                                handler.sendMessage(message);

                            } else {

                                // Any status other than "0" is reported exactly like a network
                                // error.
                                Message message = new Message();
                                message.what = 200;
                                handler.sendMessage(message);

                            }
                        } catch (JSONException e) {
                            // A body that fails to parse ends here and sends no message, so the
                            // screen keeps whatever it showed before.
                            e.printStackTrace();
                        }

                    }
                });


    }

    //获取套餐列表
    private void setqueryChargeSet() {
        try {
            // chargeSets is read with getString and parsed again, so either a nested JSON array or
            // a string that contains one yields the same JSONArray.
            String chargeSets = jsonObject.getString("chargeSets");
            jsonArray = new JSONArray(chargeSets);

            int length = jsonArray.length();
            // Makes the first length slots visible; with 3 packages, tv1 to tv3 appear. A length
            // of 0 or more than 9 shows none, and nothing here hides a slot, so slots shown for an
            // earlier, longer list stay visible.
            if (length == 1) {
                tv1.setVisibility(View.VISIBLE);
            }else if (length == 2) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
            } else if (length == 3) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
            } else if (length == 4) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
            } else if (length == 5) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
            } else if (length == 6) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
            } else if (length == 7) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
            } else if (length == 8) {

                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
            } else if (length == 9) {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
                tv5.setVisibility(View.VISIBLE);
                tv6.setVisibility(View.VISIBLE);
                tv7.setVisibility(View.VISIBLE);
                tv8.setVisibility(View.VISIBLE);
                tv9.setVisibility(View.VISIBLE);
            }

            // Each entry is rendered as "<frequency>次识别", a newline, then "<amount>元";
            // {"frequency":"50","amount":"10"} becomes "50次识别" above "10元". Entries past index 8
            // are parsed but have no slot.
            for (int i = 0; i < jsonArray.length(); i++) {
                // The try is per entry, so an entry missing amount or frequency leaves only its
                // own slot text unchanged while the others are still filled.
                try {
                    String s = jsonArray.opt(i).toString();
                    // This local shadows the jsonObject field, so the stored reply is not replaced
                    // by a single package entry.
                    JSONObject jsonObject = new JSONObject(s);
                    String amount = jsonObject.getString("amount");
                    String frequency = jsonObject.getString("frequency");
                    if (i==0){
                        tv1.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 1) {
                        tv2.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 2) {
                        tv3.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 3) {
                        tv4.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 4) {
                        tv5.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 5) {
                        tv6.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 6) {
                        tv7.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 7) {
                        tv8.setText(frequency + "次识别\n" + amount + "元");
                    }else  if (i== 8) {
                        tv9.setText(frequency + "次识别\n" + amount + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }



    //  获取套餐ID
    private String getInfoId(String s) {
        // Maps a frequency string back to a package id by scanning jsonArray in order. When
        // several entries share the frequency, the last one wins, and when none match the result
        // is the empty string rather than null.
        String itmeId = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            String s1 = jsonArray.opt(i).toString();
            try {
                JSONObject chargeSet = new JSONObject(s1);
                String frequency = chargeSet.getString("frequency");
                // The match is exact string equality, so the number taken from the slot text must
                // equal the server's frequency value character for character.
                if (frequency.equals(s)) {
                    itmeId = chargeSet.getString("id");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return itmeId;
    }

    /**
     * The avatar is fetched on a new thread because network I/O is not allowed on the main thread;
     * the decoded bitmap is then handed to the UI thread.
     */
    private void getUserPhotoBitMap(final String url) {
        new Thread() {
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) url1.openConnection();
                    // The 5000 ms limit applies only to connecting; no read timeout is set.
                    con.setConnectTimeout(5000);
                    con.setRequestMethod("GET");
                    // Any status other than 200 leaves the current image in place. Exceptions such
                    // as a malformed URL are caught below with the same result.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = con.getInputStream();
                        //把流转换为bitmap对象
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        //在主线程中更新UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread and reads the bitmap field that was
                                // assigned just before on the worker thread.
                                userPhotoMoney.setImageBitmap(bitmap);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();


    }

    /**
     * One handler serves the back button and the nine slots. Each slot case recovers its package
     * id from the text it shows, not from its position.
     */
    @OnClick({R.id.money_back, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.money_back:
                finish();
                break;
            case R.id.tv1:
                // Example: "50次识别\n10元" splits on 次 into "50" and "识别\n10元", so split[0] is the
                // frequency "50" that is passed to getInfoId.
                trim = tv1.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv1-----" + tv1.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }

                break;
            case R.id.tv2:
                trim = tv2.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv2-----" + tv2.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv3:
                trim = tv3.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv3-----" + tv3.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv4:
                trim = tv4.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv4-----" + tv4.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv5:
                trim = tv5.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv5-----" + tv5.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv6:
                trim = tv6.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv6-----" + tv6.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv7:
                trim = tv7.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv7-----" + tv7.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv8:
                trim = tv8.getText().toString().trim();
                split = trim.split("次");
                itmeId = getInfoId(split[0]);
                System.out.println("----tv8-----" + tv8.getId() + "--- id----" + itmeId);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;
            case R.id.tv9:
                trim = tv9.getText().toString().trim();
                split = trim.split("次");
                System.out.println("----tv2-----" + tv9.getId() + "--- id----" + itmeId);
                itmeId = getInfoId(split[0]);
                if (itmeId != null) {
                    WechatPay(itmeId);
                }
                break;

            default:
                break;
        }
    }

    /**微信支付*/
    private void WechatPay(String itmeId) {
        // Asks the server to create an order for the chosen package, sending the session, the
        // package id as chargeSetId and type "2". The reply is parsed as the signed fields the
        // WeChat SDK needs.
        OkHttpUtils
                .get()
                .url(utils.HTTP + utils.byChargeSetToWx)
                .addParams("rd_session", utils.getString(getApplicationContext(), "session"))
                .addParams("chargeSetId", itmeId)
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {

                    // Failures are swallowed, with no toast and no retry, so a failed order
                    // request leaves the screen unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        System.out.println("----WechatPay----" + response);
                        Gson gson = new Gson();
                        Log.d("PayCenterData", response);
                        // Gson maps the body onto WxPayBean by field name, and the result goes
                        // straight to getWeChatPay.
                        WxPayBean wxPayBean = gson.fromJson(response, WxPayBean.class);
                        getWeChatPay(wxPayBean);

                    }

                });
    }

    /**
     * 调起微信支付的方法
     **/
    private void getWeChatPay(WxPayBean wxPayBean) {
        // Copies each field of the server reply unchanged into a PayReq and sends it through the
        // WeChat API object held by MyApplication. The result of sendReq and the outcome of
        // checkArgs are only printed, never acted on here.
        System.out.println("--------------getWeChatPay--------------");
        Log.e("Appid()", wxPayBean.getAppid());
        Log.e("Prepayid()", wxPayBean.getPrepayid());

        PayReq req = new PayReq();
        req.appId = wxPayBean.getAppid();
        req.partnerId = wxPayBean.getPartnerid();
        req.prepayId = wxPayBean.getPrepayid();
        req.nonceStr = wxPayBean.getNonceStr();
        req.timeStamp = wxPayBean.getTimeStamp();
        req.packageValue = wxPayBean.getPackageX();
        req.sign = wxPayBean.getSign();
        boolean b = MyApplication.wxapi.sendReq(req);
        System.out.println("------getWeChatPay----b--" + b +"======="+ req.checkArgs());
    }
    @Override
    protected void onResume() {
        // Reloads the name, count and packages every time the screen returns to the foreground,
        // for example after the payment app closes, so the remaining count is read from the server
        // again.
        super.onResume();
        getqueryChargeSet();

    }
}
