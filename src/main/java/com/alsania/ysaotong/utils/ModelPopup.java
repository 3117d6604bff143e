/*
 * A popup with three buttons inflated from one layout and spanning the full width. Each tap is
 * forwarded to the matching OnPopListener method, and then the popup dismisses itself. The third
 * button can be hidden at construction. onClick calls the listener without a null check, so it
 * must be non-null.
 */
package com.alsania.ysaotong.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alsania.ysaotong.R;

public class ModelPopup extends PopupWindow implements View.OnClickListener {

    private View pop;
    private OnPopListener listener;

    public ModelPopup(Context context, OnPopListener listener, boolean isShowMd) {
        super(context);
        this.listener = listener;
        pop = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popwindow, null);
        setContentView(pop);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn_1 = (Button) pop.findViewById(R.id.paimimgp);
        Button btn_2 = (Button) pop.findViewById(R.id.choseimg);
        Button btn_3 = (Button) pop.findViewById(R.id.cancel);

        if (!isShowMd) {
            btn_3.setVisibility(View.GONE);
        }

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        // Focusable lets the popup take the back key and touches; together with the background
        // drawable, taps outside it dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // ColorDrawable reads the int as ARGB: black with alpha 0xb0, about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {

        // dismiss runs after whichever branch ran, even for an unlisted id.
        switch (v.getId()) {
            case R.id.paimimgp:
                listener.onBtn1();
                break;
            case R.id.choseimg:
                listener.onBtn2();
                break;
            case R.id.cancel:
                listener.onBtn3();
                break;
        }
        dismiss();
    }

    /**
     * One callback per button, in the order btn_1, btn_2 and the hideable btn_3.
     */
    public interface OnPopListener {
        void onBtn1();
        void onBtn2();
        void onBtn3();
    }
}
