/*
 * Shows the signed-in user's profile screen. The stored name is shown, and the photo is downloaded
 * on a background thread and passed to the Handler by a message. onCreateView must call initView
 * before initData, because initData attaches listeners to the views that initView looks up and
 * fills them. The log-out row clears the stored session, finishes every non-null activity in
 * PublicWay.activityList and opens the login screen.
 */
package com.alsania.ysaotong.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.activity.AppHelpActivity;
import com.alsania.ysaotong.activity.LoginActivity;
import com.alsania.ysaotong.activity.MyMoneyActivity;
import com.alsania.ysaotong.utils.CircleImageView;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentMyInfo extends Fragment implements View.OnClickListener {

    private RelativeLayout myaccount;
    private RelativeLayout apphelp;
    private RelativeLayout contactwe;
    private RelativeLayout outlogin;
    private CircleImageView user_photo;
    private TextView user_name;
    /**
     * Written by the download thread and read by the handler. It stays null until a download
     * succeeds; a stream that does not decode also leaves it null, so the handler keeps the
     * current image.
     */
    private Bitmap bitmap = null;

    /**
     * Bound to the looper of the thread that constructs the fragment, and views are updated there.
     * Code 100 is the only message it acts on, and it is sent after a successful download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (bitmap != null) {
                    user_photo.setImageBitmap(bitmap);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        myaccount.setOnClickListener(this);
        apphelp.setOnClickListener(this);
        contactwe.setOnClickListener(this);
        outlogin.setOnClickListener(this);
        getUserInfo();
    }

    /**
     * Missing keys give an empty name and an empty URL. new URL("") then throws inside the worker
     * thread, where the catch only prints the trace, so the photo stays unchanged.
     */
    private void getUserInfo() {
        String name = utils.getString(getActivity(), "UserName");
        user_name.setText(name);
        String photoUrl = utils.getString(getActivity(), "UserPhoto");
        getUserPhotoBitMap(photoUrl);
    }

    private void getUserPhotoBitMap(final String photoUrl) {
        // Runs the HTTP request off the thread that called it. Only a 200 response is decoded and
        // signalled; other codes send no message, and an exception is printed and sends none
        // either.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(photoUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        Message message = new Message();
                        message.what = 100;
                        // The message is only a signal; the bitmap itself reaches the handler
                        // through the shared field.
                        FragmentMyInfo.this.handler.sendMessage(message);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initView(View view) {
        myaccount = (RelativeLayout) view.findViewById(R.id.myaccount);
        apphelp = (RelativeLayout) view.findViewById(R.id.apphelp);
        contactwe = (RelativeLayout) view.findViewById(R.id.contactwe);
        outlogin = (RelativeLayout) view.findViewById(R.id.outlogin);
        user_photo = (CircleImageView) view.findViewById(R.id.user_photo);
        user_name = (TextView) view.findViewById(R.id.user_name);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.myaccount://我的账户
                startActivity(new Intent(getActivity(), MyMoneyActivity.class));
                break;
            case R.id.apphelp://帮助说明
                startActivity(new Intent(getActivity(), AppHelpActivity.class));
                break;
            case R.id.contactwe://联系我们
                String tel = "021 5555 0100";
                // ACTION_DIAL only opens the dialer with the number filled in; the user must still
                // press call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                startActivity(dialIntent);
                break;
            case R.id.outlogin://退出登录

                // Logging out means storing an empty session, which readers cannot tell apart from
                // a missing key because getString defaults to "".
                utils.setString(getContext(), "session", "");
                String  string = utils.getString(getContext(), "session");
                System.out.println("退出登录：" + string);
                // Finishes each recorded activity before login opens, so pressing back from login
                // does not return to them; entries stay in the list.
                for (int x = 0; x < PublicWay.activityList.size(); x++) {
                    if (null != PublicWay.activityList.get(x)) {
                        PublicWay.activityList.get(x).finish();
                    }
                }
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
        }
    }

}
