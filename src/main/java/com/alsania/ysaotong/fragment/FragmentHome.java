/*
 * Home tab fragment that inflates its layout and opens InvoiceActivity when the scan text view is
 * tapped.
 */
package com.alsania.ysaotong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.activity.InvoiceActivity;

/**
 * 首页
 */
public class FragmentHome extends Fragment implements View.OnClickListener {

    private TextView home_scan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        // Set after initView so that home_scan has already been found; a missing id would leave it
        // null and throw here.
        home_scan.setOnClickListener(this);
        return view;
    }

    private void initView(View view) {
        home_scan = (TextView) view.findViewById(R.id.home_scan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_scan://发票识别
                startActivity(new Intent(getActivity(), InvoiceActivity.class));
                break;
        }
    }
}
