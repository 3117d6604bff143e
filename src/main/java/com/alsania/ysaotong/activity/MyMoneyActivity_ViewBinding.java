/*
 * Looks up MyMoneyActivity's views in a root view, assigns them to its fields, and routes clicks
 * on the back, bill-detail and top-up views to onViewClicked through debouncing listeners. unbind
 * clears the fields and detaches those listeners, and any later call to it throws.
 */
package com.alsania.ysaotong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsania.ysaotong.R;

/**
 * Binds the views of MyMoneyActivity and wires the back, bill-detail and top-up views to
 * onViewClicked.
 */
public class MyMoneyActivity_ViewBinding implements Unbinder {
  private MyMoneyActivity target;

  private View mycountBackView;

  private View billDetailView;

  private View nowMoneyView;

  @UiThread
  public MyMoneyActivity_ViewBinding(MyMoneyActivity target) {
    // The activity's decor view is the lookup root, so this constructor works only after the
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMoneyActivity_ViewBinding(final MyMoneyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mycount_back, "field 'mycountBack' and method 'onViewClicked'");
    target.mycountBack = Utils.castView(view, R.id.mycount_back, "field 'mycountBack'", TextView.class);
    mycountBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // oldTv only displays data, so it gets no listener and no saved View field.
    target.oldTv = Utils.findRequiredViewAsType(source, R.id.old_tv, "field 'oldTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bill_detail, "field 'billDetail' and method 'onViewClicked'");
    target.billDetail = Utils.castView(view, R.id.bill_detail, "field 'billDetail'", TextView.class);
    billDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.now_money, "field 'nowMoney' and method 'onViewClicked'");
    // castView requires the view with id now_money to be a Button; any other type fails here.
    target.nowMoney = Utils.castView(view, R.id.now_money, "field 'nowMoney'", Button.class);
    nowMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMoneyActivity target = this.target;
    // A second call throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mycountBack = null;
    target.oldTv = null;
    target.billDetail = null;
    target.nowMoney = null;

    // Listeners are removed through the saved Views because the target's fields are already null.
    mycountBackView.setOnClickListener(null);
    mycountBackView = null;
    billDetailView.setOnClickListener(null);
    billDetailView = null;
    nowMoneyView.setOnClickListener(null);
    nowMoneyView = null;
  }
}
