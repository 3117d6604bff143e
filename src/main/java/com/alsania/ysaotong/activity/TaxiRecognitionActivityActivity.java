/*
 * Shows the details of one taxi receipt. initData reads the "itemId" extra, and getItemInfo posts
 * it with the stored session. The parsed reply is kept in the shared jsonObject field, and a 200
 * message then lets the main-thread handler fill the text views. The handler next calls
 * getUserPhotoBitMap, whose worker thread stores the decoded picture in decodeStream and sends 100
 * so the handler can show it. The raw reply kept in InfoData is what the edit button hands to the
 * edit screen, so editing works only after a successful load.
 */
package com.alsania.ysaotong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxiRecognitionActivityActivity extends AppCompatActivity {

    /**
     * Bound by ButterKnife in onCreate; these fields are null until ButterKnife.bind runs, so
     * nothing may touch them before that.
     */
    @BindView(R.id.edit_taxi_back)
    TextView editBack;
    @BindView(R.id.tv_taxi_dateOfIssue)
    TextView tvTaxiDateOfIssue;
    @BindView(R.id.tv_taxi_invoiceNumber)
    TextView tvTaxiInvoiceNumber;
    @BindView(R.id.tv_taxi_invoiceCode)
    TextView tvTaxiInvoiceCode;
    @BindView(R.id.tv_taxi_productName)
    TextView tvTaxiProductName;
    @BindView(R.id.tv_taxi_price)
    TextView tvTaxiPrice;
    @BindView(R.id.tv_taxi_goumai)
    TextView tvTaxiGoumai;
    @BindView(R.id.tv_taxi_goumaiIdentify)
    TextView tvTaxiGoumaiIdentify;
    @BindView(R.id.tv_taxi_sellerName)
    TextView tvTaxiSellerName;
    @BindView(R.id.tv_taxi_mileage)
    TextView tvTaxiMileage;
    @BindView(R.id.tv_taxi_waitingTime)
    TextView tvTaxiWaitingTime;
    @BindView(R.id.tv_taxi_fare)
    TextView tvTaxiFare;
    @BindView(R.id.info_taxi_img)
    ImageView editTaxiImg;
    @BindView(R.id.delet_taxi_btn)
    Button deletTaxiBtn;
    @BindView(R.id.edit_taxi_btn)
    Button editTaxiBtn;
    @BindView(R.id.info_taxi_danjia)
    TextView infoTaxiDanjia;
    private String imgUrl;
    /**
     * Written by the image thread before it sends 100 and read by the handler; it stays null if
     * BitmapFactory cannot decode the bytes, and then a 100 message shows nothing.
     */
    private Bitmap decodeStream = null;
    /**
     * Raw JSON reply, stored only when the status is "0"; while it is null the edit button refuses
     * to open the edit screen.
     */
    private String InfoData = null;
    private utils.StatusBarUtils barUtils;
    /**
     * Assigned in getItemInfo's onResponse for every reply that parses, and read by the handler on
     * a 200 message, which is sent only after the assignment.
     */
    private JSONObject jsonObject;

    // 100: image loaded, 200: details loaded, 404: details request failed, 405: image request failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A 100 message with no decoded bitmap matches none of the branches and is ignored.
            if (msg.what == 100 && decodeStream != null) {
                editTaxiImg.setImageBitmap(decodeStream);
            } else if (msg.what == 404) {
                taxiFlPro.setVisibility(View.GONE);
                // Shown for every failed detail request; the fields keep whatever text the layout
                // gave them.
                MyToast.getToast(getApplicationContext(), "获取数据失败,请重试！");
            } else if (msg.what == 200) {
                try {
                    // Hides the loading overlay that getItemInfo showed before the request.
                    taxiFlPro.setVisibility(View.GONE);
                    // Each getString throws JSONException when its key is absent, which stops
                    // filling at that field and skips the image download below; fields already set
                    // keep their new text.
                    tvTaxiDateOfIssue.setText(jsonObject.getString("invoiceCode"));
                    tvTaxiInvoiceNumber.setText(jsonObject.getString("tnumber"));
                    tvTaxiInvoiceCode.setText(jsonObject.getString("tname"));
                    tvTaxiProductName.setText(jsonObject.getString("invoiceNumber"));
                    tvTaxiPrice.setText(jsonObject.getString("certificate"));
                    tvTaxiGoumai.setText(jsonObject.getString("tdate"));
                    tvTaxiGoumaiIdentify.setText(jsonObject.getString("pickUpTime"));
                    tvTaxiSellerName.setText(jsonObject.getString("getOffTime"));
                    infoTaxiDanjia.setText(jsonObject.getString("tprice"));
                    tvTaxiMileage.setText(jsonObject.getString("mileage"));
                    tvTaxiWaitingTime.setText(jsonObject.getString("waitingTime"));
                    tvTaxiFare.setText(jsonObject.getString("fare"));

                    // The image path from the reply is appended to utils.HTTP, and the download
                    // starts only here, so the picture always arrives after the text.
                    imgUrl = jsonObject.getString("imgUrl");
                    if(imgUrl != null){
                        String url = utils.HTTP + imgUrl;
                        getUserPhotoBitMap(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 405) {
                // A failed image leaves the loaded text in place; only the picture is missing.
                MyToast.getToast(getApplicationContext(), "图片加载失败！");
            }
        }
    };
    @BindView(R.id.reco_pro)
    ProgressBar recoPro;
    @BindView(R.id.taxi_fl_pro)
    FrameLayout taxiFlPro;
    /**
     * Id of the shown item, taken from the launching intent and reused by the delete and edit
     * buttons; null if the extra was absent.
     */
    private String itemId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_recognition_activity);
        // Must run before initData, which touches taxiFlPro.
        ButterKnife.bind(this);

        utils.IsRd_Session(this);

        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);

        initData();
    }

    private void initData() {
        // The overlay starts hidden; getItemInfo shows it and the handler hides it on 200 or 404,
        // so it appears only while a request is pending.
        taxiFlPro.setVisibility(View.GONE);
        itemId = getIntent().getStringExtra("itemId");
        // Log.i throws on a null message, so a missing "itemId" extra is logged as "null".
        Log.i("出租车item详情",String.valueOf(itemId));
        // Without a usable id no request is made, the overlay stays hidden and the fields keep
        // their layout text.
        if(itemId != null && !itemId.isEmpty()){
            getItemInfo(itemId);
        }
    }

    /**
     * Posts the session and item id and reports back through the handler: 200 when status is "0",
     * 404 on any other status, a reply that is not JSON or a transport error.
     */
    private void getItemInfo(String itemId) {
        taxiFlPro.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url(utils.HTTP + utils.taxiDetails)
                .addParams("rd_session", utils.getString(getApplicationContext(),"session"))
                .addParams("id",itemId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = new Message();
                        message.what = 404;
                        handler.sendMessage(message);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("出租车详情-getItemInfo",response);
                        try {
                            jsonObject = new JSONObject(response);
                            // getString turns a numeric 0 in the reply into "0" as well, so both
                            // forms count as success.
                            if("0".equals(jsonObject.getString("status"))){
                                // Stored only here, so after a failed load InfoData stays null and
                                // the edit button shows its failure toast instead.
                                InfoData = response;
                                Message message = new Message();
                                message.what = 200;
                                handler.sendMessage(message);
                            }else{
                                Message message = new Message();
                                message.what = 404;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message message = new Message();
                            message.what = 404;
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    private void getUserPhotoBitMap(final String url) {
        // HttpURLConnection may not run on the main thread, so the download runs on its own thread
        // and reports back only through the handler.
        new Thread() {
            public void run() {
                try {
                    URL uri = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                    // Only the connect step is limited, to 5000 ms.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    // Any status other than 200, like a failed request, is treated as a failed
                    // image load and reported as 405.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        // Assigned before the 100 message is sent, so the handler finds it already
                        // set.
                        decodeStream = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        message.what = 405;
                        handler.sendMessage(message);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 405;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }


    /**
     * Receives clicks from the three views wired in the binding class, each through its debouncing
     * listener.
     */
    @OnClick({R.id.edit_taxi_back, R.id.delet_taxi_btn, R.id.edit_taxi_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_taxi_back:
                // Opens the list screen explicitly and finishes this one instead of returning
                // through the back stack.
                startActivity(new Intent(getApplicationContext(),TaxiListActivity.class));
                finish();
                break;
            case R.id.delet_taxi_btn:
                // Sends the fixed type "2" together with the shown item's id.
                deleteTaxiItem(itemId,"2");
                break;
            case R.id.edit_taxi_btn:
                if(InfoData != null){
                    // The edit screen gets both the raw reply and the id, and this screen finishes
                    // once it is launched.
                    Intent intent = new Intent(getApplicationContext(), EditTaxiRecognitionActivityActivity.class);
                    intent.putExtra("InfoData",InfoData);
                    intent.putExtra("itemId",itemId);
                    startActivity(intent);
                    finish();
                }else{
                    MyToast.getToast(getApplicationContext(),"数据获取失败,请重试!");
                }
                break;
        }
    }

    /**
     * Only a "0" status leads anywhere; a transport error shows a toast, while other statuses and
     * bad JSON leave the screen unchanged with no message.
     */
    private void deleteTaxiItem(String id, String type) {
        OkHttpUtils.post()
                .url(utils.HTTP + utils.deleteInvoice)
                .addParams("rd_session", utils.getString(getApplicationContext(),"session"))
                .addParams("id",id)
                .addParams("type",type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport error the user stays on this screen and can tap delete
                        // again.
                        MyToast.getToast(getApplicationContext(),"删除失败,请重试！");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("deleteTaxiItem",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if("0".equals(jsonObject.getString("status"))){
                                // runOnUiThread makes the toast and the navigation run on the main
                                // thread, whichever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MyToast.getToast(getApplicationContext(),"删除成功！");
                                        startActivity(new Intent(getApplicationContext(),TaxiListActivity.class));
                                        finish();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
