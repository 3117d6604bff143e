/*
 * Shows the signed-in user's invoices from the queryUserInvoice endpoint as a pull-to-refresh list
 * with paging and keyword search. Each successful reply is parsed when it arrives, and its rows
 * are stored as JSON strings in arrayList (the full list) or clearList (search results). A Message
 * with code 100, 404 or 600 then tells the handler how to redraw. isFlag records whether the
 * screen is in list mode (100) or search mode (600), and a first-page or search reply is dropped
 * if the mode changed while it was pending. Each adapter writes the shared arr field when it is
 * built, so the adapter made last decides what rows and clicks read.
 */
package com.alsania.ysaotong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.MyRefreshListView;
import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceListActivity extends AppCompatActivity {

    @BindView(R.id.initdata_pr)
    FrameLayout initdataPr;
    @BindView(R.id.lvincoback)
    TextView lvincoback;
    @BindView(R.id.search_inv_EditText)
    EditText searchInvEditText;
    @BindView(R.id.ll_searche)
    LinearLayout llSearche;
    @BindView(R.id.data_invo_lv)
    MyRefreshListView dataInvoLv;
    @BindView(R.id.invo_lv_search)
    ListView invo_lv_search;

    private utils.StatusBarUtils barUtils;
    private String TAG = "益扫通";

    /**
     * 100 while the full list is shown and 600 once a keyword search starts. Pull-to-refresh and
     * emptying the search box set it back to 100.
     */
    private int isFlag = 100;
    /**
     * Rows of the full list, one invoice as a JSON object string per row. A page-1 reply replaces
     * them and load-more appends to them.
     */
    private ArrayList arrayList = new ArrayList<>();
    /**
     * Rows of the latest search, cleared and refilled on each search reply.
     */
    private ArrayList clearList = new ArrayList<>();
    /**
     * Next page for load-more. It starts at 2 because page 1 comes from getInvoiceData. It goes up
     * only after a page with status "0" is appended, and pull-to-refresh sets it back to 2.
     */
    private int LoadMorePageNo = 2;

    //适配器
    private MyInvoiceListAdapter myInvoiceListAdapter;

    /**
     * Row count taken just before a load-more request, used by the handler as the scroll target.
     */
    private int size;
    /**
     * 1 after a load-more request and 0 after a first-page request. It only decides whether the
     * handler scrolls.
     */
    private int isLoadMoreData;
    /**
     * Rows the list currently reads. Each MyInvoiceListAdapter constructor points it at arrayList
     * or clearList.
     */
    private ArrayList arr;
    /**
     * Keyword sent with the last search.
     */
    private String searchW;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * sent from the network callbacks are handled on that thread's looper, where the views can be
     * changed.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            int what = msg.what;
            // A fresh adapter over arrayList is built each time, so emptying the search box
            // redraws the stored rows without a new request.
            if (what == 100) {
                Log.i("handleMessage", "" + msg.what);
                myInvoiceListAdapter = new MyInvoiceListAdapter(arrayList);
                dataInvoLv.setAdapter(myInvoiceListAdapter);
                dataInvoLv.setOnItemClickListener(new MyListViewItemClickListener());
                // Only load-more keeps a scroll position. After a first-page load the new adapter
                // starts at the top.
                if (isLoadMoreData == 1) {
                    //LoadMore-selection
                    dataInvoLv.setSelection(size);
                }
                myInvoiceListAdapter.notifyDataSetChanged();
                dataInvoLv.restTop();
                dataInvoLv.resviewFoot();
                // The search bar is shown once a list has been drawn.
                llSearche.setVisibility(View.VISIBLE);
                initdataPr.setVisibility(View.GONE);
            } else if (what == 404) {
                // On failure the current rows and adapter are kept. Only the loading view and the
                // list's top and foot states are reset, and then a toast is shown.
                initdataPr.setVisibility(View.GONE);
                dataInvoLv.restTop();
                dataInvoLv.resviewFoot();
                MyToast.getToast(getApplicationContext(), "数据加载失败,请重试!");
            } else if (what == 600) {
                //搜索
                MyInvoiceListAdapter mySearchListView = new MyInvoiceListAdapter(clearList);
                // The results replace the main list's rows; arr now points at clearList, so row
                // clicks open the matching invoice, and clearing the box shows arrayList again.
                dataInvoLv.setAdapter(mySearchListView);
                mySearchListView.notifyDataSetChanged();
                // Also clears the loading state of a full-list reply dropped for this search.
                initdataPr.setVisibility(View.GONE);
                dataInvoLv.restTop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        // Every @BindView field is null until this bind, so initView and initData must come after
        // it.
        ButterKnife.bind(this);
        utils.IsRd_Session(InvoiceListActivity.this);
        PublicWay.activityList.add(this);
        /**
         * utils 工具   沉浸式状态栏
         * */
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        initView();
        initData();
    }

    private void initView() {
        // Hidden at first. getInvoiceData shows it again straight away for the first load.
        initdataPr.setVisibility(View.GONE);
        dataInvoLv.reFreshListView(new MyRefreshListView.MyReFreshListViewListener() {
            @Override
            public void Refresh() {
                // Reloads page 1 in list mode. A search reply still pending is then dropped, and
                // load-more starts again at page 2.
                LoadMorePageNo = 2;
                isFlag = 100;
                getInvoiceData();
                Log.e("Refresh", "刷新");
            }

            @Override
            public void LoadMore() {
                LoadMoreData(LoadMorePageNo);
                Log.e("LoadMore", "加载");
            }
        });

    }

    /**
     * Appends one page of 10 rows to arrayList. On a JSON parse failure 404 is sent, so the list
     * stays as it was and the footer is reset.
     */
    private void LoadMoreData(int pageNo) {
        // For example, with 20 rows already shown, size is 20 and the handler later scrolls to
        // position 20.
        size = arrayList.size();
        isLoadMoreData = 1;
        OkHttpUtils.post()
                .url(utils.HTTP + utils.queryUserInvoice)
                .addParams("rd_session", utils.getString(getApplicationContext(), "session"))
                .addParams("pageNo", pageNo + "")
                .addParams("pageSize", "10")
                .addParams("searchWord", "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message message = new Message();
                message.what = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("LoadMoreData-", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status "0" is the only success. Any other status counts as a failure, and
                    // the page number is not advanced.
                    if (status.equals("0")) {
                        LoadMorePageNo++;
                        String invoice = jsonObject.getString("Invoice");
                        JSONArray jsonArray = new JSONArray(invoice);
                        addArrayList(jsonArray);
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    } else {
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

    private void initData() {
        // List mode is set before the first request so that its reply passes the isFlag check in
        // getInvoiceData.
        isFlag = 100;
        getInvoiceData();
        editTextSearch();
    }

    private void editTextSearch() {
        searchInvEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "onTextChanged:  " + s.length() + "----" + s);
                // Only an empty box matters here: the mode goes back to list and message 100
                // redraws arrayList. Typed text does not search until the editor action fires.
                if (s.length() <= 0) {
                    if (s.length() == 0) {
                        Log.i(TAG, "onTextChanged: 0=== " + s.length());
                        isFlag = 100;
                        Message message = new Message();
                        message.what = 100;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "onTextChanged:  " + s.length());
            }
        });

        searchInvEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String srt = searchInvEditText.getText().toString();
                // An empty box shows a toast instead of starting a search.
                if (srt != null && !srt.isEmpty()) {
                    System.out.println("------search_EditText-----" + srt);
                    searchW = srt;
                    // Search mode is set before the request, so a first-page reply still in flight
                    // is then dropped.
                    isFlag = 600;
                    searchData();
                } else {
                    MyToast.getToast(getApplicationContext(), "搜索内容不能为空！");
                }
                // Returning false lets the editor's default action run as well.
                return false;
            }
        });

        /***
         * 循环迭代的把所有的Activity放入到一个List<Activity>中
         * */
        PublicWay.activityList.add(this);
    }

    //搜索
    private void searchData() {
        String session = utils.getString(getApplicationContext(), "session");
        // Without a stored session the user is sent to LoginActivity and this screen closes.
        if (session != null && !"".equals(session)) {
            OkHttpUtils.post().url(utils.HTTP + utils.queryUserInvoice)
                    .addParams("rd_session", session)
                    .addParams("searchWord", searchW)
                    .addParams("pageNo", "1")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Message message = new Message();
                    message.what = 404;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("getTaxiInvoData", response);
                    Log.i("getTaxiInvoData-i", "" + isFlag);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("0".equals(status)) {
                            String Invoice = jsonObject.getString("Invoice");
                            JSONArray jsonArray = new JSONArray(Invoice);
                            // The reply is used only if the screen is still in search mode. If the
                            // box was emptied or a refresh started meanwhile, it is dropped and no
                            // message is sent.
                            if (isFlag == 600) {
                                //list集合
                                newArrayList(jsonArray, 2);
                                Message message = new Message();
                                message.what = isFlag;
                                handler.sendMessage(message);
                            }
                        } else {
                            //404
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
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));//登陆
            finish();
        }
    }

    private void getInvoiceData() {
        // Shown before the request. It is hidden only when the handler receives 100, 404 or 600.
        initdataPr.setVisibility(View.VISIBLE);
        // Marks this as a first-page load so the handler does not jump to an old scroll position.
        isLoadMoreData = 0;
        String session = utils.getString(getApplicationContext(), "session");
        if (session != null && !"".equals(session)) {
            OkHttpUtils.post().url(utils.HTTP + utils.queryUserInvoice)
                    .addParams("rd_session", session)
                    .addParams("searchWord", "")
                    .addParams("pageNo", "1")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Message message = new Message();
                    message.what = 404;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("getTaxiInvoData", response);
                    Log.i("getTaxiInvoData-i", "" + isFlag);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("0".equals(status)) {
                            String Invoice = jsonObject.getString("Invoice");
                            JSONArray jsonArray = new JSONArray(Invoice);
                            // The reply is used only in list mode. A reply that arrives after a
                            // search began is dropped.
                            if (isFlag == 100) {
                                //list集合
                                newArrayList(jsonArray, 1);
                                Message message = new Message();
                                message.what = isFlag;
                                handler.sendMessage(message);
                            }
                        } else {
                            //404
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
        } else {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));//登陆
            finish();
        }
    }

    /**
     * The back view in the title bar closes the screen.
     */
    @OnClick(R.id.lvincoback)

    public void onViewClicked() {
        finish();
    }

    /**
     * Each instance stores its list in the activity's arr field rather than in itself, so building
     * an adapter also changes which list the click listener reads.
     */
    class MyInvoiceListAdapter extends BaseAdapter {
        public MyInvoiceListAdapter(ArrayList arr) {
            InvoiceListActivity.this.arr = arr;
        }

        @Override
        public int getCount() {
            // arr is set by the constructor from arrayList or clearList, and both are created when
            // the activity is, so it is not null here.
            return arr.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not returned through the adapter. The click listener reads arr directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //缓存
            ViewHold viewHold;
            // A recycled row keeps its ViewHold in its tag, so the three text views are looked up
            // only once per inflated row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.taxi_listview_item, null);
                viewHold = new ViewHold();
                viewHold.lvid = convertView.findViewById(R.id.taxi_lv_name);
                viewHold.lvname = convertView.findViewById(R.id.taxi_lv_dete);
                viewHold.lvtile = convertView.findViewById(R.id.taxi_lv_numbe);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            //list数据
            try {
                // Each row is stored as a JSON string and parsed again on every bind. If parsing
                // fails, the recycled view keeps the text it showed before.
                JSONObject jsonObject = new JSONObject(String.valueOf(arr.get(position)));
                viewHold.lvname.setText(jsonObject.getString("dateOfIssue"));
                viewHold.lvtile.setText(jsonObject.getString("price"));
                // The field named lvid shows the seller, lvname the issue date and lvtile the
                // price.
                viewHold.lvid.setText(jsonObject.getString("sellerName"));//销售方
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /*
     * 缓存/内存
     * */
    class ViewHold {
        public TextView lvid;
        public TextView lvname;    //lv 日期
        public TextView lvtile;      //lv 金额
    }

    //lv item 事件
    class MyListViewItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The code treats list position 0 as a non-data row. Tapping the first invoice gives
            // position 1 and reads arr index 0.
            String s = arr.get(position - 1).toString();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // The invoice id is passed to RecognitionActivity as the "itemId" extra. A row
                // without an id throws here and opens nothing.
                String itemid = jsonObject.getString("id");
                Intent intent = new Intent(getApplicationContext(), RecognitionActivity.class);
                intent.putExtra("itemId", itemid);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends each element's string form to arrayList. An empty array leaves it unchanged, and a
     * JSONException stops the copy but keeps the rows already added.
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
     * x of 1 rebuilds arrayList, x of 2 rebuilds clearList, and any other value changes nothing.
     * The target list is cleared even when the array is empty.
     */
    private void newArrayList(JSONArray arr, int x) {
        //x==1 是刷新
        if (x == 1) {
            arrayList.clear();
            if (arr.length() > 0) {
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        arrayList.add(arr.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (x == 2) {
            clearList.clear();
            if (arr.length() > 0) {
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        clearList.add(arr.get(i).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
