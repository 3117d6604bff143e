/*
 * Shows the user's remaining count from the user-info endpoint and links to the bill detail and
 * recharge screens. initData posts the stored session token, keeps the parsed reply in jsonObject,
 * and signals the handler with 100 on status "0" or 404 otherwise. The handler then writes
 * surplusFrequency into oldTv or shows a toast. The request runs from onCreate and again from
 * onResume, so the count is reloaded whenever the screen becomes visible, including after coming
 * back from MoneyActivity.
 */
package com.alsania.ysaotong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyActivity extends AppCompatActivity {
    @BindView(R.id.mycount_back)
    TextView mycountBack;
    @BindView(R.id.old_tv)
    TextView oldTv;
    @BindView(R.id.bill_detail)
    TextView billDetail;
    @BindView(R.id.now_money)
    Button nowMoney;

    private utils.StatusBarUtils barUtils;
    private JSONObject jsonObject;
    /**
     * Created on the main thread, so messages are handled there; 100 is only sent after jsonObject
     * has been assigned, which lets it be read here without a null check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // A status "0" reply without surplusFrequency is treated as a load failure instead
                // of showing an empty count.
                if (!jsonObject.has("surplusFrequency")) {
                    MyToast.getToast(getApplicationContext(), "数据加载失败,请重试！");
                } else {
                    try {
                        String s = jsonObject.getString("surplusFrequency");
                        oldTv.setText(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 404) {
                MyToast.getToast(getApplicationContext(), "网络异常,请重试！");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        ButterKnife.bind(this);
        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        initData();
    }

    private void initData() {
        String session = utils.getString(getApplicationContext(), "session");
        OkHttpUtils
                .post()
                .url(utils.HTTP + utils.queryUserInfo)
                .addParams("rd_session", session)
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
                        Log.i("MyMoneyActivity", response);
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if ("0".equals(status)) {
                                Message message = new Message();
                                message.what = 100;
                                handler.sendMessage(message);

                            } else {

                                // A non-zero status gets the same code as a network error, so both
                                // show the network toast.
                                Message message = new Message();
                                message.what = 404;
                                handler.sendMessage(message);

                            }
                        } catch (JSONException e) {
                            // An unparsable body sends no message, so the previous count stays on
                            // screen.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @OnClick({R.id.mycount_back, R.id.bill_detail, R.id.now_money})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mycount_back:
                finish();
                break;
            case R.id.bill_detail://账单明细

                startActivity(new Intent(MyMoneyActivity.this, BillDetailActivity.class));
                break;
            case R.id.now_money://去充值

                startActivity(new Intent(getApplicationContext(), MoneyActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate on first start, so the first visit sends two
        // identical requests.
        initData();
    }
}
