/*
 * Wires TaxiListActivity's @BindView fields and its @OnClick back handler to views found under a
 * source view, and undoes that in unbind. The constructor looks up each id, fails if a required
 * view is absent, and assigns the fields directly, so they cannot be private. unbind nulls them
 * and may run only once.
 */
package com.alsania.ysaotong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsania.ysaotong.R;
import com.alsania.ysaotong.utils.MyRefreshListView;

public class TaxiListActivity_ViewBinding implements Unbinder {
  private TaxiListActivity target;

  private View lvTxBackView;

  @UiThread
  public TaxiListActivity_ViewBinding(TaxiListActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxiListActivity_ViewBinding(final TaxiListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lv_tx_back, "field 'lvTxBack' and method 'onViewClicked'");
    target.lvTxBack = Utils.castView(view, R.id.lv_tx_back, "field 'lvTxBack'", TextView.class);
    lvTxBackView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps
    // reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.searchTaxiEditText = Utils.findRequiredViewAsType(source, R.id.search_taxi_EditText, "field 'searchTaxiEditText'", EditText.class);
    target.taxiInvoLv = Utils.findRequiredViewAsType(source, R.id.taxi_invo_lv, "field 'taxiInvoLv'", MyRefreshListView.class);
    target.taxi_lv_search = Utils.findRequiredViewAsType(source, R.id.taxi_lv_search, "field 'taxi_lv_search'", ListView.class);
    target.initdataPr = Utils.findRequiredViewAsType(source, R.id.initdata_pr, "field 'initdataPr'", FrameLayout.class);
    target.taxiLlSearche = Utils.findRequiredViewAsType(source, R.id.taxi_ll_searche, "field 'taxiLlSearche'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxiListActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvTxBack = null;
    target.searchTaxiEditText = null;
    target.taxiInvoLv = null;
    target.taxi_lv_search = null;
    target.initdataPr = null;
    target.taxiLlSearche = null;

    // The listener is removed through the kept view, since lvTxBack has already been set to null.
    lvTxBackView.setOnClickListener(null);
    lvTxBackView = null;
  }
}
