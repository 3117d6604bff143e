/*
 * Form screen for a taxi invoice: it fills twelve text fields from JSON passed in the Intent,
 * shows the receipt image from a local file or the server, and posts the edited values to the taxi
 * save endpoint. initData picks the data source. getUserPhotoBitMap and saveOrUpdateTaxi report
 * back only through the shared handler, and a successful save opens TaxiListActivity and finishes
 * this screen. itemId and imgUrl are fixed at load time and returned unchanged with the form.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

/**
 * 出租车发票识别结果的修改与保存:识别返回(usertaxi + BITMAPurl)或出租车发票详情(InfoData + itemId)
 */
public class EditTaxiRecognitionActivityActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.edit_taxi_back_btn)
    TextView editBack;
    @BindView(R.id.edit_taxi_dateOfIssue)
    EditText editTaxiDateOfIssue;
    @BindView(R.id.edit_taxi_invoiceNumber)
    EditText editTaxiInvoiceNumber;
    @BindView(R.id.edit_taxi_invoiceCode)
    EditText editTaxiInvoiceCode;
    @BindView(R.id.edit_taxi_productName)
    EditText editTaxiProductName;
    @BindView(R.id.edit_taxi_price)
    EditText editTaxiPrice;
    @BindView(R.id.edit_taxi_goumai)
    EditText editTaxiGoumai;
    @BindView(R.id.edit_taxi_goumaiIdentify)
    EditText editTaxiGoumaiIdentify;
    @BindView(R.id.edit_taxi_sellerName)
    EditText editTaxiSellerName;
    @BindView(R.id.edit_taxi_mileage)
    EditText editTaxiMileage;
    @BindView(R.id.edit_taxi_danjia)
    EditText editTaxidanjia;
    @BindView(R.id.edit_taxi_waitingTime)
    EditText editTaxiWaitingTime;
    @BindView(R.id.edit_taxi_fare)
    EditText editTaxiFare;
    @BindView(R.id.edit_taxi_img)
    ImageView editTaxiImg;
    @BindView(R.id.edit_sub_btn)
    Button editSubBtn;
    private utils.StatusBarUtils barUtils;
    /**
     * The parsed taxi record, or an empty object; initData reads all form values and imgUrl from
     * it once.
     */
    private JSONObject jsonObject;
    /**
     * Sent as the id parameter on save; it stays empty when the data came from the usertaxi extra.
     */
    private String itemId = "";
    /**
     * Server-relative image path; it is prefixed with utils.HTTP for the download and sent back
     * unchanged on save.
     */
    private String imgUrl = "";
    /**
     * Written by the download thread before it posts message 100, then read by the handler on the
     * main thread.
     */
    private Bitmap decodeStream;

    /**
     * 100 图片加载完成, 405 图片获取失败, 200 保存成功, 404 保存失败
     */
    private Handler handler = new Handler() {
        // Created during activity construction on the main thread, so messages from the worker
        // thread are handled there and may update views.
        @Override
        public void handleMessage(Message msg) {
            // If decoding produced null, a 100 matches no branch and the screen shows neither an
            // image nor a toast.
            if (msg.what == 100 && decodeStream != null) {
                editTaxiImg.setImageBitmap(decodeStream);
            } else if (msg.what == 405) {
                MyToast.getToast(getApplicationContext(), "图片加载失败！");
            } else if (msg.what == 200) {
                MyToast.getToast(getApplicationContext(), "保存成功");
                // The taxi list is started before this screen finishes, so a successful save ends
                // on that list.
                startActivity(new Intent(getApplicationContext(), TaxiListActivity.class));
                finish();
            } else if (msg.what == 404) {
                MyToast.getToast(getApplicationContext(), "保存失败,请重试！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_taxi_recognition_activity);
        ButterKnife.bind(this);
        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        initView();
        initData();
    }

    private void initView() {
        editBack.setOnClickListener(this);
        editSubBtn.setOnClickListener(this);
    }

    private void initData() {
        // InfoData takes precedence over usertaxi; the BITMAPurl extra only supplies a local image
        // path and is read in either case.
        String usertaxi = getIntent().getStringExtra("usertaxi");
        String InfoData = getIntent().getStringExtra("InfoData");
        String bitmapPath = getIntent().getStringExtra("BITMAPurl");
        // The empty default leaves every field blank when neither extra is present or when parsing
        // throws before the assignment.
        jsonObject = new JSONObject();
        try {
            if (InfoData != null) {
                //出租车发票详情传来的数据,保存时带上原来的id
                jsonObject = new JSONObject(InfoData);
                // An explicit itemId extra wins; the JSON id is used only when that extra is
                // missing or empty. For example, with no extra and a JSON id of 42, itemId becomes
                // "42".
                itemId = getIntent().getStringExtra("itemId");
                if (itemId == null || itemId.isEmpty()) {
                    itemId = getValue(jsonObject, "id");
                }
            } else if (usertaxi != null) {
                //识别返回的数据,新增一条
                jsonObject = new JSONObject(usertaxi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("出租车发票修改", jsonObject.toString());
        imgUrl = getValue(jsonObject, "imgUrl");
        //与出租车发票详情界面一致,控件名与键名并不对应
        editTaxiDateOfIssue.setText(getValue(jsonObject, "invoiceCode"));
        // For example, the Price field shows certificate and the two Goumai fields show tdate and
        // pickUpTime; saveOrUpdateTaxi sends each field back under the key that filled it.
        editTaxiInvoiceNumber.setText(getValue(jsonObject, "tnumber"));
        editTaxiInvoiceCode.setText(getValue(jsonObject, "tname"));
        editTaxiProductName.setText(getValue(jsonObject, "invoiceNumber"));
        editTaxiPrice.setText(getValue(jsonObject, "certificate"));
        editTaxiGoumai.setText(getValue(jsonObject, "tdate"));
        editTaxiGoumaiIdentify.setText(getValue(jsonObject, "pickUpTime"));
        editTaxiSellerName.setText(getValue(jsonObject, "getOffTime"));
        editTaxidanjia.setText(getValue(jsonObject, "tprice"));
        editTaxiMileage.setText(getValue(jsonObject, "mileage"));
        editTaxiWaitingTime.setText(getValue(jsonObject, "waitingTime"));
        editTaxiFare.setText(getValue(jsonObject, "fare"));

        //本地图片优先,否则下载服务器上的图片
        Bitmap bitmap = null;
        // decodeFile returns null for a missing or unreadable file, which leads to the server
        // download below.
        if (bitmapPath != null && !bitmapPath.isEmpty()) {
            bitmap = BitmapFactory.decodeFile(bitmapPath);
        }
        if (bitmap != null) {
            editTaxiImg.setImageBitmap(bitmap);
        } else if (!imgUrl.isEmpty()) {
            // Only reached when no local bitmap was decoded and the record has an imgUrl;
            // otherwise the image view is left as it is.
            getUserPhotoBitMap(utils.HTTP + imgUrl);
        }
    }

    //缺少的键或null值按空字符串处理
    private String getValue(JSONObject object, String key) {
        // optString converts non-string values, so a numeric mileage of 3.2 is shown as "3.2".
        return object.isNull(key) ? "" : object.optString(key);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_taxi_back_btn:
                finish();
                break;
            case R.id.edit_sub_btn://提交
                saveOrUpdateTaxi();
                break;
        }
    }

    /**
     * Fields are trimmed and posted under the same keys initData read them from, along with itemId
     * and imgUrl unchanged. Unlike the general invoice save, no typeId is sent.
     */
    private void saveOrUpdateTaxi() {
        OkHttpUtils.post()
                .url(utils.HTTP + utils.saveOrUpdateTaxi)
                .addParams("rd_session", utils.getString(getApplicationContext(), "session"))
                .addParams("id", itemId)
                .addParams("invoiceCode", editTaxiDateOfIssue.getText().toString().trim())
                .addParams("tnumber", editTaxiInvoiceNumber.getText().toString().trim())
                .addParams("tname", editTaxiInvoiceCode.getText().toString().trim())
                .addParams("invoiceNumber", editTaxiProductName.getText().toString().trim())
                .addParams("certificate", editTaxiPrice.getText().toString().trim())
                .addParams("tdate", editTaxiGoumai.getText().toString().trim())
                .addParams("pickUpTime", editTaxiGoumaiIdentify.getText().toString().trim())
                .addParams("getOffTime", editTaxiSellerName.getText().toString().trim())
                .addParams("tprice", editTaxidanjia.getText().toString().trim())
                .addParams("mileage", editTaxiMileage.getText().toString().trim())
                .addParams("waitingTime", editTaxiWaitingTime.getText().toString().trim())
                .addParams("fare", editTaxiFare.getText().toString().trim())
                .addParams("imgUrl", imgUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = new Message();
                        // A failed request posts 404, the same code used when the server rejects
                        // the save.
                        message.what = 404;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("保存出租车发票-saveOrUpdateTaxi", response);
                        Message message = new Message();
                        // Failure is the default; only a parsable body whose status reads "0"
                        // (number or string) becomes 200.
                        message.what = 404;
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            if ("0".equals(jsonObject1.optString("status"))) {
                                message.what = 200;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * 子线程下载发票图片,通过handler的100/405消息更新界面
     */
    private void getUserPhotoBitMap(final String url) {
        // Network access is not allowed on the main thread, so the image is fetched on a new
        // thread and handed over through the handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL Url = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
                    // The connection attempt gives up after 5000 ms; the exception is only logged
                    // below, so the user sees no toast in that case.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    // Only HTTP 200 leads to decoding; every other code posts 405.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        decodeStream = BitmapFactory.decodeStream(inputStream);
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 405;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
