/*
 * Lists taxi invoice entries fetched from the queryMyTaix endpoint, with pull-to-refresh, paging,
 * keyword search, and a tap that opens TaxiRecognitionActivityActivity for the entry's id. Each
 * request posts a form with the stored session. Its callback copies the "taix" array into
 * arrayList (full list) or clearList (search results) as JSON strings, then sends a code to
 * handler, which alone changes the views. isFlag holds the current mode (100 initial or cleared
 * search, 200 refresh, 600 search), and a reply is shown only while isFlag still matches the mode
 * it was fetched for. pageNo tracks the next page that load-more appends.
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

/**
 * 的士发票列表界面
 */

public class TaxiListActivity extends AppCompatActivity {

    @BindView(R.id.lv_tx_back)
    TextView lvTxBack;
    @BindView(R.id.search_taxi_EditText)
    EditText searchTaxiEditText;
    @BindView(R.id.taxi_invo_lv)
    MyRefreshListView taxiInvoLv;
    /**
     * Points at the list of whichever ShowListViewAdapte was constructed last, so adapter rows and
     * item clicks read arrayList after a code 100 and clearList after a code 600.
     */
    private ArrayList arr;
    private utils.StatusBarUtils barUtils;
    @BindView(R.id.taxi_lv_search)
    ListView taxi_lv_search;
    /**
     * Keyword from the last non-empty editor action, sent as searchWord by searchData.
     */
    private String searchW;
    /**
     * Next page for load-more. It starts at 2 because the initial load and each refresh fetch page
     * 1, rises only after a successful append (code 300), and is set back to 2 by Refresh.
     */
    private int pageNo = 2;
    /**
     * Current mode: 0 before initData, then 100, 200 or 600. Replies compare against it, so a
     * reply for a mode the user has left posts nothing, such as a full list arriving during a
     * search.
     */
    private int isFlag = 0;
    /**
     * Full-list rows, each the JSON text of one "taix" element; replaced on page-1 loads and
     * appended to by load-more.
     */
    private ArrayList arrayList = new ArrayList();
    /**
     * Search-result rows in the same string form, replaced on each search.
     */
    private ArrayList clearList = new ArrayList();
    ShowListViewAdapte myinvoListAdapter;
    MyinvoListReFresh myinvoListReFresh;
    @BindView(R.id.initdata_pr)
    FrameLayout initdataPr;
    @BindView(R.id.taxi_ll_searche)
    LinearLayout taxiLlSearche;

    /**
     * Every view change runs here on the thread that built the handler, the activity's thread,
     * keyed by msg.what; network callbacks only fill the lists and post a code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 100 builds a new adapter over arrayList, which also repoints arr there, and
            // installs fresh refresh and click listeners. It reveals the search bar and hides the
            // loading overlay. It runs for the first load and whenever the search field is
            // emptied, showing the rows already held without refetching.
            if (msg.what == 100) {
                Log.i("handleMessage", msg.what + "");
                myinvoListReFresh = new MyinvoListReFresh();
                myinvoListAdapter = new ShowListViewAdapte(arrayList);
                taxiInvoLv.reFreshListView(myinvoListReFresh);
                taxiInvoLv.setAdapter(myinvoListAdapter);
                taxiInvoLv.setOnItemClickListener(new MyListViewItemClickListener());
                taxiLlSearche.setVisibility(View.VISIBLE);
                initdataPr.setVisibility(View.GONE);
            } else if (msg.what == 200) {
                // Code 200 follows a refresh: arrayList already holds page 1, so the list jumps to
                // the top before redrawing.
                taxiInvoLv.setSelection(0);
                myinvoListAdapter.notifyDataSetChanged();
                taxiInvoLv.restTop();
                taxiInvoLv.resviewFoot();
            } else if (msg.what == 300) {
                // Code 300 follows a successful load-more, so the next request asks for the
                // following page; after page 2 is appended, pageNo becomes 3. Selecting position
                // arrayList.size() keeps the view near the end of the grown list.
                pageNo += 1;
                taxiInvoLv.setSelection(arrayList.size());
                myinvoListAdapter.notifyDataSetChanged();
                taxiInvoLv.restTop();
                taxiInvoLv.resviewFoot();
            } else if (msg.what == 404) {
                // Code 404 covers transport errors, a status other than "0" and malformed JSON
                // from any request. pageNo is left as it was, so a later load-more asks for the
                // same page again.
                initdataPr.setVisibility(View.GONE);
                taxiInvoLv.restTop();
                taxiInvoLv.resviewFoot();
                MyToast.getToast(getApplicationContext(), "数据加载失败,请重试!");
            } else if (msg.what == 600) {
                // Code 600 shows search results; constructing this adapter repoints arr at
                // clearList, so taps then resolve against the results.
                ShowListViewAdapte mySearchList = new ShowListViewAdapte(clearList);
                taxiInvoLv.setAdapter(mySearchList);
                mySearchList.notifyDataSetChanged();
                // Also clears the loading state of a full-list reply dropped for this search.
                initdataPr.setVisibility(View.GONE);
                taxiInvoLv.restTop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_list);
        ButterKnife.bind(this);

        utils.IsRd_Session(this);
        PublicWay.activityList.add(this);
        barUtils = new utils.StatusBarUtils();
        barUtils.setWindowStatusBarColor(this, R.color.activity);
        initData();
    }

    private void initData() {
        // The overlay stays until a code 100, 404 or 600 arrives. With no stored session,
        // getTaxiInvoData sends nothing and posts no code, so nothing hides it.
        initdataPr.setVisibility(View.VISIBLE);
        // Set before the request so the reply's isFlag check takes the initial-load branch.
        isFlag = 100;
        getTaxiInvoData();
        editTextSearch();
    }

    /**
     * 搜索框的监听
     */
    private void editTextSearch() {
        searchTaxiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 搜索框清空后恢复完整列表
                if (s.length() <= 0 && s.length() == 0) {
                    // Switching back to 100 makes any search reply still in flight be discarded,
                    // and the posted 100 redisplays the arrayList already held.
                    isFlag = 100;
                    Message message = new Message();
                    message.what = 100;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchTaxiEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //输入完毕或者按下搜索所得到的值
                String string = searchTaxiEditText.getText().toString();
                if (string == null || "".equals(string)) {
                    MyToast.getToast(getApplicationContext(), "搜索内容不能为空！");
                } else {
                    System.out.println("------search_EditText-----" + string);
                    // isFlag becomes 600 before the request so its reply passes the check, and any
                    // full-list reply arriving meanwhile posts nothing.
                    searchW = string;
                    isFlag = 600;
                    searchData();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // for it still runs.
                return false;
            }
        });
        PublicWay.activityList.add(this);
    }

    /**
     * 搜索数据的方法
     */
    private void searchData() {
        String session = utils.getString(getApplicationContext(), "session");
        // A missing or empty session sends the user to login and closes this screen.
        if (session == null || "".equals(session)) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // A search always asks for page 1 and sends no pageSize.
            OkHttpUtils.post()
                    .url(utils.HTTP + utils.queryMyTaix)
                    .addParams("rd_session", session)
                    .addParams("searchWord", searchW)
                    .addParams("pageNo", "1")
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
                            Log.i("getTaxiInvoData", response);
                            Log.i("getTaxiInvoData-i", isFlag + "");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    String taix = jsonObject.getString("taix");
                                    JSONArray jsonArray = new JSONArray(taix);
                                    // The result is used only while isFlag is still 600; if the
                                    // field was emptied first, isFlag is 100 and the reply is
                                    // discarded.
                                    if (isFlag == 600) {
                                        newArrayList(jsonArray, 2);
                                        Message message = new Message();
                                        message.what = isFlag;
                                        handler.sendMessage(message);
                                    }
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
    }

    /**
     * 初始化数据的方法
     */
    private void getTaxiInvoData() {
        String session = utils.getString(getApplicationContext(), "session");
        // Unlike searchData, a missing session here sends nothing and does not redirect to login.
        if (session != null && !"".equals(session)) {
            // Page 1 with pageSize 10 serves both the initial load and pull-to-refresh; the two
            // differ only in the code posted.
            OkHttpUtils.post()
                    .url(utils.HTTP + utils.queryMyTaix)
                    .addParams("rd_session", session)
                    .addParams("searchWord", "")
                    .addParams("pageNo", "1")
                    .addParams("pageSize", "10")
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
                            Log.i("getTaxiInvoData", response);
                            Log.i("getTaxiInvoData-i", isFlag + "");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    String taix = jsonObject.getString("taix");
                                    JSONArray jsonArray = new JSONArray(taix);
                                    // Both modes replace arrayList; 100 builds a new adapter and
                                    // 200 reuses the current one. Any other isFlag, such as 600
                                    // during a search, posts nothing.
                                    if (isFlag == 100) {
                                        newArrayList(jsonArray, 1);
                                        Message message = new Message();
                                        message.what = isFlag;
                                        handler.sendMessage(message);
                                    } else if (isFlag == 200) {
                                        newArrayList(jsonArray, 1);
                                        Message message = new Message();
                                        message.what = 200;
                                        handler.sendMessage(message);
                                    }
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
    }

    /**
     * 加载更多数据的方法
     */
    private void loadTaxiData(final int i) {
        String session = utils.getString(getApplicationContext(), "session");
        if (session != null && !"".equals(session)) {
            // Asks for page pageNo with no pageSize; pageNo itself is advanced only by the handler
            // once the rows are appended.
            OkHttpUtils.post()
                    .url(utils.HTTP + utils.queryMyTaix)
                    .addParams("rd_session", session)
                    .addParams("searchWord", "")
                    .addParams("pageNo", pageNo + "")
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
                            Log.i("getTaxiInvoData", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    // Only i equal to 300 appends and posts; LoadMore always
                                    // passes 300.
                                    if (i == 300) {
                                        String taix = jsonObject.getString("taix");
                                        JSONArray jsonArray = new JSONArray(taix);
                                        addArrayList(jsonArray);
                                        Message message = new Message();
                                        message.what = i;
                                        handler.sendMessage(message);
                                    }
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
    }

    @OnClick(R.id.lv_tx_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 加载更多数据
     */
    private void addArrayList(JSONArray arr) {
        // Appends each element's JSON text without clearing first. An empty array adds nothing,
        // and a JSONException stops the loop, keeping the rows added before it.
        int length = arr.length();
        if (length > 0) {
            try {
                for (int i = 0; i < arr.length(); i++) {
                    Object opt = arr.get(i);
                    arrayList.add(opt.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载新数据 1刷新  2搜索
     */
    private void newArrayList(JSONArray arr, int x) {
        // x of 1 replaces arrayList and x of 2 replaces clearList; any other x changes neither.
        // The list is cleared before copying, so an empty array leaves it empty, and a
        // JSONException keeps only the rows copied before it.
        if (x == 1) {
            arrayList.clear();
            int length = arr.length();
            if (length > 0) {
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        Object opt = arr.get(i);
                        arrayList.add(opt.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (x == 2) {
            clearList.clear();
            int length = arr.length();
            if (length > 0) {
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        Object opt = arr.get(i);
                        clearList.add(opt.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Listener handed to MyRefreshListView: Refresh reloads page 1 in mode 200 and LoadMore
     * appends page pageNo.
     */
    class MyinvoListReFresh implements MyRefreshListView.MyReFreshListViewListener {
        @Override
        public void Refresh() {
            // isFlag must be 200 before the request so its reply takes the refresh branch.
            // Resetting pageNo after starting the request still precedes any later load-more,
            // because the refresh itself always sends page 1.
            isFlag = 200;
            getTaxiInvoData();
            pageNo = 2;
        }

        @Override
        public void LoadMore() {
            loadTaxiData(300);
        }
    }

    /**
     * listviewItem的点击事件
     */
    class MyListViewItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * The row comes from arr, so which list it reads depends on the last adapter built, and
         * its "id" is sent as the "itemId" extra. A tap on the first data row gives position 1 and
         * reads arr index 0. A JSON error is printed and no screen opens.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //自定义控件解决了listItem 加入了HeaderView的位置偏移 应减去偏移位置
            String itemString = arr.get(position - 1).toString();
            try {
                JSONObject jsonObject = new JSONObject(itemString);
                String itemId = jsonObject.getString("id");
                Intent intent = new Intent(getApplicationContext(), TaxiRecognitionActivityActivity.class);
                intent.putExtra("itemId", itemId);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ListView适配器的实现方式
     */
    class ShowListViewAdapte extends BaseAdapter {

        /**
         * Sets the activity's arr rather than a field of its own, so getCount and getView of every
         * instance read the newest list.
         */
        public ShowListViewAdapte(ArrayList array) {
            arr = array;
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

            // Inflates only when no recycled row is supplied; the ViewHold stored as the tag
            // spares reused rows another findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.taxi_listview_item, null);
                viewHold = new ViewHold();
                viewHold.lvid = (TextView) convertView.findViewById(R.id.taxi_lv_name);
                viewHold.lvname = (TextView) convertView.findViewById(R.id.taxi_lv_dete);
                viewHold.lvtile = (TextView) convertView.findViewById(R.id.taxi_lv_numbe);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            try {
                // Each row is parsed again from its stored JSON text. A missing "tdate", "fare" or
                // "tname" throws and skips the remaining setText calls, so a recycled row keeps
                // its earlier text there.
                JSONObject jsonObject = new JSONObject(String.valueOf(arr.get(position)));
                viewHold.lvname.setText(jsonObject.getString("tdate"));
                viewHold.lvtile.setText(jsonObject.getString("fare"));
                viewHold.lvid.setText(jsonObject.getString("tname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * ListView的Item小容器
     */
    class ViewHold {
        /**
         * lvid shows "tname" in taxi_lv_name, lvname shows "tdate" in taxi_lv_dete, and lvtile
         * shows "fare" in taxi_lv_numbe.
         */
        public TextView lvid;
        public TextView lvname;
        public TextView lvtile;
    }
}
