/*
 * Shows one invoice record fetched from a server and lets the user edit or delete it. onCreate
 * binds the views, then initData reads the "itemId" extra and, if it is non-empty, posts it to the
 * details endpoint. The callback parses the reply into jsonObject, InfoData and imgUrl and posts a
 * code to handler, which fills the text views on the main thread and starts a background image
 * download whose result also comes back through handler. Edit passes the raw invoice JSON string
 * to the edit screen, and delete posts the id before returning to the list.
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

public class RecognitionActivity extends AppCompatActivity implements View.OnClickListener {

	@BindView(R.id.info_back)
	TextView info_back;
	@BindView(R.id.sellerName)
	TextView sellerName;
	@BindView(R.id.identifyNumber)
	TextView identifyNumber;
	@BindView(R.id.dateOfIssue)
	TextView dateOfIssue;
	@BindView(R.id.invoiceNumber)
	TextView invoiceNumber;
	@BindView(R.id.invoiceCode)
	TextView invoiceCode;
	@BindView(R.id.productName)
	TextView productName;
	@BindView(R.id.price)
	TextView price;
	@BindView(R.id.goumai)
	TextView goumai;
	@BindView(R.id.goumaiIdentify)
	TextView goumaiIdentify;
	@BindView(R.id.taxi_img)
	ImageView taxiImg;
	@BindView(R.id.invoice_delete_item)
	Button invoiceDeleteItem;
	@BindView(R.id.edit_invoice_item)
	Button editInvoiceItem;
	@BindView(R.id.reco_pro)
	ProgressBar recoPro;
	@BindView(R.id.fl_pro)
	FrameLayout flPro;
	/**
	 * Id taken from the launching intent; when it is null or empty, no details request is made.
	 */
	private String itemId;
	private utils.StatusBarUtils barUtils;
	/**
	 * Parsed invoice object, written by the details callback and read by handler when code 200
	 * arrives.
	 */
	private JSONObject jsonObject;
	/**
	 * Image path relative to utils.HTTP, read from the invoice object.
	 */
	private String imgUrl;
	/**
	 * Raw invoice JSON string; stays null until a details reply with status "0", which is what the
	 * edit button checks.
	 */
	private String InfoData = null;
	/**
	 * Written by the download thread before it sends code 100; handler reads it only for that
	 * code.
	 */
	private Bitmap decodeStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recognition);
		ButterKnife.bind(this);
		utils.IsRd_Session(this);
		PublicWay.activityList.add(this);
		barUtils = new utils.StatusBarUtils();
		barUtils.setWindowStatusBarColor(this, R.color.activity);
		// initView dereferences the bound views, so it must follow ButterKnife.bind; it hides the
		// progress overlay before initData's request shows it.
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.info_back:
				// Back starts the list screen and finishes this one instead of relying on the back
				// stack.
				startActivity(new Intent(getApplicationContext(), InvoiceListActivity.class));
				finish();
				break;
			case R.id.edit_invoice_item:
				// Until a successful details reply has arrived, editing only shows a retry toast.
				if (InfoData != null) {
					Intent intent = new Intent(getApplicationContext(), EditRecognitionActivityActivity.class);
					intent.putExtra("InfoData", InfoData);
					startActivity(intent);
					finish();
				} else {
					MyToast.getToast(getApplicationContext(), "数据获取失败,请重试!");
				}
				break;
			case R.id.invoice_delete_item:
				// Sends the intent's id with a fixed type of "1".
				deleteTaxiItem(itemId, "1");
				break;
		}
	}

	private void initView() {
		flPro.setVisibility(View.GONE);
		info_back.setOnClickListener(this);
		invoiceDeleteItem.setOnClickListener(this);
		editInvoiceItem.setOnClickListener(this);
	}

	private void initData() {
		itemId = getIntent().getStringExtra("itemId");
		Log.i("出租车item详情", String.valueOf(itemId));
		if (itemId != null && !itemId.isEmpty()) {
			getItemInfo(itemId);
		}
	}

	private void getItemInfo(String itemId) {
		flPro.setVisibility(View.VISIBLE);
		// Posts the stored session value and the id; results reach the views only through handler
		// messages.
		OkHttpUtils.post()
				.url(utils.HTTP + utils.queryinvoiceInfoBack)
				.addParams("rd_session", utils.getString(getApplicationContext(), "session"))
				.addParams("id", itemId)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Message message = new Message();
						message.what = 404;
						handler.sendMessage(message);
					}

					// A reply that is not JSON or lacks a key sends 404, as a failed request does.
					@Override
					public void onResponse(String response, int id) {
						Log.i("发票详情-getItemInfo", response);
						JSONObject jsonObject1;
						try {
							jsonObject1 = new JSONObject(response);
							// Status "0" marks success; the "invoice" value is a JSON string that
							// is parsed a second time, and the string itself is kept for the edit
							// screen.
							if ("0".equals(jsonObject1.getString("status"))) {
								String invoice = jsonObject1.getString("invoice");
								Log.i("invoice", invoice);
								jsonObject = new JSONObject(invoice);
								InfoData = invoice;
								// imgUrl is read last, so a missing key throws after InfoData and
								// jsonObject are set; the 404 toast then shows, yet the edit
								// button still works.
								imgUrl = jsonObject.getString("imgUrl");
								Message message = new Message();
								message.what = 200;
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

	/**
	 * Message codes: 200 details parsed, 404 details failed or status not "0", 100 image decoded,
	 * 405 image not downloaded. Only 200 fills the fields and starts the image download.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A code 100 with a null bitmap, as when BitmapFactory cannot decode the stream,
			// changes nothing.
			if (msg.what == 100 && decodeStream != null) {
				taxiImg.setImageBitmap(decodeStream);
			} else if (msg.what == 404) {
				flPro.setVisibility(View.GONE);
				MyToast.getToast(getApplicationContext(), "获取数据失败,请重试！");
			} else if (msg.what == 200 && InfoData != null && InfoData != "") {
				try {
					// The overlay is hidden first, so a missing key below still clears it but
					// leaves later fields blank and skips the image download.
					flPro.setVisibility(View.GONE);
					dateOfIssue.setText(jsonObject.getString("dateOfIssue"));
					invoiceNumber.setText(jsonObject.getString("invoiceCode"));
					invoiceCode.setText(jsonObject.getString("invoiceNumber"));
					productName.setText(jsonObject.getString("productName"));
					price.setText(jsonObject.getString("price"));
					goumai.setText(jsonObject.getString("goumai"));
					goumaiIdentify.setText(jsonObject.getString("goumaiIdentify"));
					sellerName.setText(jsonObject.getString("sellerName"));
					identifyNumber.setText(jsonObject.getString("identifyNumber"));
					// The image is requested only after every text field has been filled.
					if (imgUrl != null) {
						String url = utils.HTTP + imgUrl;
						getUserPhotoBitMap(url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 405) {

				MyToast.getToast(getApplicationContext(), "发票图片获取失败！");
			}
		}
	};

	private void getUserPhotoBitMap(final String url) {
		// HttpURLConnection blocks, so the download runs on its own thread and hands its result to
		// handler, keeping ImageView updates on the main thread.
		new Thread() {

			@Override
			public void run() {
				try {
					URL Url = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
					//设置链接超时
					connection.setConnectTimeout(5000);
					//设置请求方法
					connection.setRequestMethod("GET");

					int responseCode = connection.getResponseCode();
					// Any status other than 200 OK, and any exception, sends 405 so the
					// image-failure toast shows.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = connection.getInputStream();
						//获取网落图片
						decodeStream = BitmapFactory.decodeStream(inputStream);
						inputStream.close();

						Message message = new Message();
						message.what = 100;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 405;
						handler.sendMessage(message);
					}
					connection.disconnect();


				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = 405;
					handler.sendMessage(message);
				}
			}

		}.start();
	}

	private void deleteTaxiItem(String itemId, String type) {
		OkHttpUtils.post()
				.url(utils.HTTP + utils.deleteInvoice)
				.addParams("rd_session", utils.getString(getApplicationContext(), "session"))
				.addParams("id", itemId)
				.addParams("type", type)
				.build()
				.execute(new StringCallback() {
					// A network failure of delete shows a toast; a non-"0" status shows nothing.
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.getToast(getApplicationContext(), "删除失败,请重试！");
					}

					@Override
					public void onResponse(String response, int id) {
						Log.i("deleteTaxiItem", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("status");
							if ("0".equals(state)) {
								// The toast, list-screen start and finish go through
								// runOnUiThread, so they run on the main thread whatever thread
								// delivers the callback.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										MyToast.getToast(getApplicationContext(), "删除成功！");
										startActivity(new Intent(getApplicationContext(), InvoiceListActivity.class));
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
