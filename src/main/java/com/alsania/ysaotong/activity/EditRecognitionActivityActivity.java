/*
 * Form screen that fills the invoice fields from JSON passed in the Intent, shows the invoice
 * image, and posts the edited values to the server. initData chooses the JSON source and the
 * image. saveOrUpdateInvoice sends the form. The background image download and the network
 * callbacks report back only through the shared handler, which updates the view or, after a
 * successful save, opens InvoiceListActivity and finishes. itemId, imgUrl and typeId are read from
 * the JSON once and sent back unchanged in the save request.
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
 * 发票识别结果的修改与保存:识别返回(userdata + BITMAP)或发票详情(InfoData)
 */
public class EditRecognitionActivityActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.edit_back)
    TextView editBack;
    @BindView(R.id.edit_dateOfIssue)
    EditText editDateOfIssue;
    @BindView(R.id.edit_invoiceNumber)
    EditText editInvoiceNumber;
    @BindView(R.id.edit_invoiceCode)
    EditText editInvoiceCode;
    @BindView(R.id.edit_productName)
    EditText editProductName;
    @BindView(R.id.edit_price)
    EditText editPrice;
    @BindView(R.id.edit_goumai)
    EditText editGoumai;
    @BindView(R.id.edit_goumaiIdentify)
    EditText editGoumaiIdentify;
    @BindView(R.id.edit_sellerName)
    EditText editSellerName;
    @BindView(R.id.edit_identifyNumber)
    EditText editIdentifyNumber;
    @BindView(R.id.edit_rec_img)
    ImageView editTaxiImg;
    @BindView(R.id.edit_sub_btn)
    Button editSubBtn;
    private utils.StatusBarUtils barUtils;
    /**
     * Holds the invoice being edited; initData either replaces it with the parsed object or leaves
     * it empty, and every form value is read from it.
     */
    private JSONObject jsonObject;
    /**
     * Sent as the id parameter on save; it keeps its empty default unless the InfoData extra was
     * given and contains an id.
     */
    private String itemId = "";
    /**
     * Server-relative path read from the JSON; it is prefixed with utils.HTTP for the download and
     * posted back unchanged on save.
     */
    private String imgUrl = "";
    /**
     * Not shown in the form; it is read from the JSON only so that the save request carries it
     * back.
     */
    private String typeId = "";
    /**
     * Set by the download thread just before it posts message 100, and read by the handler on the
     * main thread.
     */
    private Bitmap decodeStream;

    /**
     * 100 图片加载完成, 405 图片获取失败, 200 保存成功, 404 保存失败
     */
    private Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so its
        // messages run there and may touch views.
        @Override
        public void handleMessage(Message msg) {
            // A 100 that arrives with a null bitmap, as when the downloaded body cannot be
            // decoded, matches no branch, so nothing is shown.
            if (msg.what == 100 && decodeStream != null) {
                editTaxiImg.setImageBitmap(decodeStream);
            } else if (msg.what == 405) {
                MyToast.getToast(getApplicationContext(), "发票图片获取失败！");
            } else if (msg.what == 200) {
                MyToast.getToast(getApplicationContext(), "保存成功");
                // The list screen is started before this one finishes, so a successful save ends
                // on the invoice list.
                startActivity(new Intent(getApplicationContext(), InvoiceListActivity.class));
                finish();
            } else if (msg.what == 404) {
                MyToast.getToast(getApplicationContext(), "保存失败,请重试！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recognition_activity);
        ButterKnife.bind(this);
        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        // Both calls need the fields bound by ButterKnife.bind above; before that call those
        // fields are null.
        initView();
        initData();
    }

    private void initView() {
        editBack.setOnClickListener(this);
        editSubBtn.setOnClickListener(this);
    }

    private void initData() {
        // When both InfoData and userdata are present, InfoData wins; the BITMAP extra is separate
        // and only supplies a local image path.
        String userdata = getIntent().getStringExtra("userdata");
        String InfoData = getIntent().getStringExtra("InfoData");
        String bitmapPath = getIntent().getStringExtra("BITMAP");
        // Starting from an empty object means that a missing extra or a JSON parse failure leaves
        // every field blank instead of failing.
        jsonObject = new JSONObject();
        try {
            if (InfoData != null) {
                //发票详情传来的发票对象,保存时带上原来的id
                jsonObject = new JSONObject(InfoData);
                itemId = getValue(jsonObject, "id");
            } else if (userdata != null) {
                //识别返回的数据,发票在invoice对象中
                JSONObject response = new JSONObject(userdata);
                // A response without an invoice object leaves the form empty; the response's
                // top-level keys are never read into the form.
                if (response.optJSONObject("invoice") != null) {
                    jsonObject = response.optJSONObject("invoice");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("发票修改", jsonObject.toString());
        imgUrl = getValue(jsonObject, "imgUrl");
        typeId = getValue(jsonObject, "typeId");
        //与发票详情界面一致:invoiceNumber一栏显示invoiceCode,invoiceCode一栏显示invoiceNumber
        editDateOfIssue.setText(getValue(jsonObject, "dateOfIssue"));
        editInvoiceNumber.setText(getValue(jsonObject, "invoiceCode"));
        editInvoiceCode.setText(getValue(jsonObject, "invoiceNumber"));
        editProductName.setText(getValue(jsonObject, "productName"));
        editPrice.setText(getValue(jsonObject, "price"));
        editGoumai.setText(getValue(jsonObject, "goumai"));
        editGoumaiIdentify.setText(getValue(jsonObject, "goumaiIdentify"));
        editSellerName.setText(getValue(jsonObject, "sellerName"));
        editIdentifyNumber.setText(getValue(jsonObject, "identifyNumber"));

        //本地图片优先,否则下载服务器上的图片
        Bitmap bitmap = null;
        // decodeFile yields null for a missing or unreadable file, and that null falls through to
        // the server download below.
        if (bitmapPath != null && !bitmapPath.isEmpty()) {
            bitmap = BitmapFactory.decodeFile(bitmapPath);
        }
        if (bitmap != null) {
            editTaxiImg.setImageBitmap(bitmap);
        } else if (!imgUrl.isEmpty()) {
            // Example: an imgUrl of "img/1.jpg" is fetched from utils.HTTP followed by
            // "img/1.jpg"; with neither a local file nor an imgUrl, the image stays unset.
            getUserPhotoBitMap(utils.HTTP + imgUrl);
        }
    }

    //缺少的键或null值按空字符串处理
    private String getValue(JSONObject object, String key) {
        // optString turns non-string values into text, so a numeric price of 12.5 shows as "12.5".
        return object.isNull(key) ? "" : object.optString(key);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back:
                finish();
                break;
            case R.id.edit_sub_btn://提交
                saveOrUpdateInvoice();
                break;
        }
    }

    /**
     * Each form field is trimmed and sent under the JSON key it was filled from, which undoes the
     * code/number swap made in initData. itemId, imgUrl and typeId go back unchanged, and
     * rd_session is the value stored under "session".
     */
    private void saveOrUpdateInvoice() {
        OkHttpUtils.post()
                .url(utils.HTTP + utils.saveOrupdateInvok)
                .addParams("rd_session", utils.getString(getApplicationContext(), "session"))
                .addParams("id", itemId)
                .addParams("dateOfIssue", editDateOfIssue.getText().toString().trim())
                .addParams("invoiceCode", editInvoiceNumber.getText().toString().trim())
                .addParams("invoiceNumber", editInvoiceCode.getText().toString().trim())
                .addParams("productName", editProductName.getText().toString().trim())
                .addParams("price", editPrice.getText().toString().trim())
                .addParams("goumai", editGoumai.getText().toString().trim())
                .addParams("goumaiIdentify", editGoumaiIdentify.getText().toString().trim())
                .addParams("sellerName", editSellerName.getText().toString().trim())
                .addParams("identifyNumber", editIdentifyNumber.getText().toString().trim())
                .addParams("imgUrl", imgUrl)
                .addParams("typeId", typeId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Message message = new Message();
                        // A failed request posts 404, the same code as a save the server rejects.
                        message.what = 404;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("保存发票-saveOrupdateInvok", response);
                        Message message = new Message();
                        // Starts as a failure. Only a JSON body whose status reads "0", whether
                        // the number 0 or the string "0", becomes 200; an unparsable body or any
                        // other status gives the failure toast.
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
        // The download runs off the main thread, where Android forbids network access, and reports
        // back only through handler messages.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL Url = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
                    // The connection attempt is abandoned after 5000 ms. That exception, like any
                    // other, is only logged in the catch below, and no message is sent.
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    // Any response code other than 200 posts 405, which shows the image-failure
                    // toast.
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
