/*
 * Shows paged transaction records in a pull-to-refresh list. Each HTTP reply body is read in
 * parseNetworkResponse and stored in a field, and a Handler message carries it on. Message 1 is
 * the first page, which replaces the list. Message 2 is a later page, which is appended. Rows are
 * kept as JSON object text in arrayList and parsed again by the adapter for each row. A loading
 * cover with a progress bar and a retry text is shown or hidden around the first load.
 */
package com.alsania.ysaotong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.MyRefreshListView;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class BillDetailActivity extends AppCompatActivity {
    //当前第几页
    private int pageNo = 2;
    //每页的数量
    private int pageSize = 10;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * json and moreData hold raw reply bodies from parseNetworkResponse until the handler parses
     * them. string is the last row text parsed by the adapter.
     */
    private String json, transactions, string, moreData;
    private MyBillDetailAdapte myBillDetailAdapte;
    private View viewBack;
    /**
     * Each element is the JSON text of one transaction object. The adapter holds this same list
     * object, so entries appended here show up after notifyDataSetChanged.
     */
    private ArrayList arrayList = new ArrayList();

    private RelativeLayout bill_rl;
    private ProgressBar bill_pr;
    private TextView reloadData_tv, reloadData;
    private MyRefreshListView bill_lv;
    //处理沉浸式状态栏
    private utils.StatusBarUtils barUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        //处理沉浸式状态栏
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        initView();
        initData();
    }

    /**
     * Used for the first load, for pull-to-refresh and for the retry text: it shows the loading
     * cover and always requests page 1, replacing the list, so load-more starts again at page 2.
     */
    private void initData() {
        pageNo = 2;
        // Shows the cover with its progress bar and hides the retry text while the request runs.
        bill_rl.setVisibility(View.VISIBLE);
        reloadData_tv.setVisibility(View.GONE);
        bill_pr.setVisibility(View.VISIBLE);
        reloadData.setVisibility(View.VISIBLE);
        // The request sends the stored session string, page 1 and the page size of 10.
        OkHttpUtils.get().url(utils.HTTP + utils.TransactionDetail)
                .addParams("rd_session",
                        utils.getString(getApplicationContext(), "session"))
                .addParams("pageNo", "1")
                .addParams("pageSize", pageSize + "").build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is saved for the handler, and null is returned, so onResponse
                        // only ever receives null.
                        json = response.body().string();
                        System.out.println("-----parseNetworkResponse------" + json);
                        Message message = new Message();
                        message.what = 1;
                        // Parsing is done in the handler rather than here; the Handler was created
                        // with the main thread's looper, so views are touched on that thread.
                        handler.sendMessage(message);
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("===onError===e========" + e);
                        showLoadFailed();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        System.out.println("=======onResponse=======" + response);
                    }
                });
    }

    /**
     * Requests the current pageNo. The handler advances pageNo only after a non-empty page, so an
     * empty or failed page is asked for again on the next load-more. For example, after the first
     * load pageNo is 2; a 10-item reply moves it to 3.
     */
    private void LoadMoreData() {
        OkHttpUtils.get().url(utils.HTTP + utils.TransactionDetail)
                .addParams("rd_session",
                        utils.getString(getApplicationContext(), "session"))
                .addParams("pageNo", pageNo + "")
                .addParams("pageSize", pageSize + "").build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        System.out.println("-----TransactionDetail------" + response);
                        moreData = response.body().string();
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Resets the list footer so another load-more can be started.
                        bill_lv.resviewFoot();
                        MyToast.getToast(getApplicationContext(), "数据加载失败！");
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    /**
     * what == 1 carries the first page or a refresh held in json. what == 2 carries a further page
     * held in moreData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    System.out.println("-----------handleMessage---------1");
                    jsonObject = new JSONObject(json);
                    // A reply without "transactions" counts as a load failure, as do a reply that
                    // is not JSON and a failed request: the progress bar is hidden and the retry
                    // text is shown.
                    if (!jsonObject.has("transactions")) {
                        System.out.println("不存在该key-----");
                        showLoadFailed();
                    } else {
                        transactions = jsonObject.getString("transactions");
                        jsonArray = new JSONArray(transactions);
                        // Clearing before adding is what makes a refresh replace rows instead of
                        // duplicating them.
                        arrayList.clear();
                        addArrayList(jsonArray);
                        bill_rl.setVisibility(View.GONE);
                        // A new adapter is set on every first load or refresh, and load-more later
                        // notifies this same instance.
                        myBillDetailAdapte = new MyBillDetailAdapte(arrayList);
                        bill_lv.setAdapter(myBillDetailAdapte);
                        bill_lv.restTop();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed();
                }
            } else if (msg.what == 2) {
                JSONArray jsonArray1;
                try {
                    JSONObject jsonObject = new JSONObject(moreData);
                    // Unlike the first load, a missing "transactions" key here throws; the catch
                    // resets the footer.
                    String tran = jsonObject.getString("transactions");
                    jsonArray1 = new JSONArray(tran);
                    // The selection is moved to the last existing row and, after appending, to the
                    // new last row. For example, with 10 rows it first selects index 9, and after
                    // 10 more rows it selects index 19.
                    bill_lv.setSelection(arrayList.size() - 1);
                    // An empty page shows the "no more data" toast and leaves pageNo unchanged.
                    if (jsonArray1.length() > 0) {
                        pageNo++;
                        addArrayList(jsonArray1);
                        bill_lv.setSelection(arrayList.size() - 1);
                        myBillDetailAdapte.notifyDataSetChanged();
                    } else {
                        MyToast.getToast(getApplicationContext(), "没有更多数据了！");
                    }
                    // The footer is reset whether or not rows were added.
                    bill_lv.resviewFoot();
                } catch (JSONException e) {
                    e.printStackTrace();
                    bill_lv.resviewFoot();
                    MyToast.getToast(getApplicationContext(), "数据加载失败！");
                }
            }
        }
    };

    /**
     * A failed first load or refresh: the progress bar is hidden and the retry text is shown.
     */
    private void showLoadFailed() {
        bill_rl.setVisibility(View.VISIBLE);
        reloadData_tv.setVisibility(View.VISIBLE);
        bill_pr.setVisibility(View.GONE);
        reloadData.setVisibility(View.GONE);
        MyToast.getToast(getApplicationContext(), "数据加载失败！");
    }

    private void initView() {
        bill_rl = (RelativeLayout) findViewById(R.id.bill_rl);
        reloadData_tv = (TextView) findViewById(R.id.reloadData_tv);
        bill_pr = (ProgressBar) findViewById(R.id.bill_pr);
        reloadData = (TextView) findViewById(R.id.reloadData);
        bill_lv = (MyRefreshListView) findViewById(R.id.bill_lv);
        // The cover starts visible, so the list is hidden until the first page arrives.
        bill_rl.setVisibility(View.VISIBLE);
        viewBack = findViewById(R.id.desc_back1);
        // Tapping the retry text runs the same full first load as pull-to-refresh.
        reloadData_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-down maps to a full reload from page 1, and pull-up maps to fetching the next page.
        bill_lv.reFreshListView(new MyRefreshListView.MyReFreshListViewListener() {
            @Override
            public void Refresh() {
                initData();
            }

            @Override
            public void LoadMore() {
                LoadMoreData();
            }
        });
    }

    /**
     * Appends each element's toString, which for a JSON object is its text, and getView parses
     * that text again later. An empty array adds nothing.
     */
    private void addArrayList(JSONArray arr) {
        if (arr.length() > 0) {
            try {
                for (int i = 0; i < arr.length(); i++) {
                    arrayList.add(arr.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the three text views of one row in the row view's tag, so recycled rows skip the
     * lookups.
     */
    class ViewHold {
        public TextView decName, descTime, desCount;

    }

    /**
     * Row count is the list size. getItem and getItemId return fixed values, so rows are only
     * reachable through getView.
     */
    class MyBillDetailAdapte extends BaseAdapter {
        private ArrayList arr;

        public MyBillDetailAdapte(ArrayList array) {
            this.arr = array;

        }

        @Override
        public int getCount() {
            return arr.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            // A row view is inflated only when there is none to recycle; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_bill_lv, null);
                viewHold = new ViewHold();
                viewHold.decName = (TextView) convertView.findViewById(R.id.decName);
                viewHold.descTime = (TextView) convertView.findViewById(R.id.descTime);
                viewHold.desCount = (TextView) convertView.findViewById(R.id.desCount);
                convertView.setTag(viewHold);

            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            try {
                int i;
                // The stored text is parsed again for every bind, and its "info", "time" and
                // "detail" values fill the three views. A missing key throws, leaving that view
                // and any later ones with whatever text the recycled row had.
                string = arr.get(position).toString();


                JSONObject jsonO = new JSONObject(string);
                // i is the 1-based row number, and it is only printed.
                i = position + 1;

                System.out.println("iiiiiiiiiiiiiiii:-------" + i);
                viewHold.decName.setText(jsonO.getString("info"));
                viewHold.descTime.setText(jsonO.getString("time"));
                viewHold.desCount.setText(jsonO.getString("detail"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }
}
