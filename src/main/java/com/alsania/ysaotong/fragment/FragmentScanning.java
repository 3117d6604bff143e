/*
 * Fragment with two text views that open either the general invoice list or the taxi invoice list.
 * The fragment itself is the click listener for both and dispatches on the view id.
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
import com.alsania.ysaotong.activity.InvoiceListActivity;
import com.alsania.ysaotong.activity.TaxiListActivity;

/**
 * 识别信息
 */
public class FragmentScanning extends Fragment implements View.OnClickListener {

    private TextView scan_invoice_list;
    private TextView scan_taxi_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        initView(view);
        // Listeners are attached only after initView has looked up both views; a missing id would
        // leave its field null and throw here.
        scan_invoice_list.setOnClickListener(this);
        scan_taxi_list.setOnClickListener(this);
        return view;
    }

    private void initView(View view) {
        scan_invoice_list = (TextView) view.findViewById(R.id.scan_invoice_list);
        scan_taxi_list = (TextView) view.findViewById(R.id.scan_taxi_list);
    }

    @Override
    public void onClick(View v) {
        // Any other view id matches no case and is ignored.
        switch (v.getId()) {
            case R.id.scan_invoice_list://发票列表
                startActivity(new Intent(getActivity(), InvoiceListActivity.class));
                break;
            case R.id.scan_taxi_list://出租车发票列表
                startActivity(new Intent(getActivity(), TaxiListActivity.class));
                break;
        }
    }
}
