/*
 * Wires the activity's views in a single constructor. Each field is looked up in the source view
 * and cast to its type, and ButterKnife's Utils throws at once if a required view is absent or has
 * the wrong type. The three clickable views get debouncing listeners that forward to
 * onViewClicked. The one-argument constructor uses the window's decor view as the source, so it
 * must run after setContentView. unbind undoes all of this once: it nulls the fields and detaches
 * the listeners.
 */
package com.alsania.ysaotong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alsania.ysaotong.R;

public class TaxiRecognitionActivityActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to reject a second call.
   */
  private TaxiRecognitionActivityActivity target;

  /**
   * Clickable views kept only so that unbind can remove the listeners set on them.
   */
  private View view2131165246;

  private View view2131165267;

  private View view2131165269;

  @android.support.annotation.UiThread
  public TaxiRecognitionActivityActivity_ViewBinding(TaxiRecognitionActivityActivity target) {
    // Binds against the whole window content, so every id must be in the layout passed to
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @android.support.annotation.UiThread
  public TaxiRecognitionActivityActivity_ViewBinding(final TaxiRecognitionActivityActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message if the view is missing or cannot be
    // cast.
    view = Utils.findRequiredView(source, R.id.edit_taxi_back, "field 'editBack' and method 'onViewClicked'");
    target.editBack = Utils.castView(view, R.id.edit_taxi_back, "field 'editBack'", TextView.class);
    // Held so that unbind can detach this listener later.
    view2131165267 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are found and cast in one step because they need no listener.
    target.tvTaxiDateOfIssue = Utils.findRequiredViewAsType(source, R.id.tv_taxi_dateOfIssue, "field 'tvTaxiDateOfIssue'", TextView.class);
    target.tvTaxiInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.tv_taxi_invoiceNumber, "field 'tvTaxiInvoiceNumber'", TextView.class);
    target.tvTaxiInvoiceCode = Utils.findRequiredViewAsType(source, R.id.tv_taxi_invoiceCode, "field 'tvTaxiInvoiceCode'", TextView.class);
    target.tvTaxiProductName = Utils.findRequiredViewAsType(source, R.id.tv_taxi_productName, "field 'tvTaxiProductName'", TextView.class);
    target.tvTaxiPrice = Utils.findRequiredViewAsType(source, R.id.tv_taxi_price, "field 'tvTaxiPrice'", TextView.class);
    target.tvTaxiGoumai = Utils.findRequiredViewAsType(source, R.id.tv_taxi_goumai, "field 'tvTaxiGoumai'", TextView.class);
    target.tvTaxiGoumaiIdentify = Utils.findRequiredViewAsType(source, R.id.tv_taxi_goumaiIdentify, "field 'tvTaxiGoumaiIdentify'", TextView.class);
    target.tvTaxiSellerName = Utils.findRequiredViewAsType(source, R.id.tv_taxi_sellerName, "field 'tvTaxiSellerName'", TextView.class);
    target.tvTaxiMileage = Utils.findRequiredViewAsType(source, R.id.tv_taxi_mileage, "field 'tvTaxiMileage'", TextView.class);
    target.tvTaxiWaitingTime = Utils.findRequiredViewAsType(source, R.id.tv_taxi_waitingTime, "field 'tvTaxiWaitingTime'", TextView.class);
    target.tvTaxiFare = Utils.findRequiredViewAsType(source, R.id.tv_taxi_fare, "field 'tvTaxiFare'", TextView.class);
    target.editTaxiImg = Utils.findRequiredViewAsType(source, R.id.info_taxi_img, "field 'editTaxiImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delet_taxi_btn, "field 'deletTaxiBtn' and method 'onViewClicked'");
    target.deletTaxiBtn = Utils.castView(view, R.id.delet_taxi_btn, "field 'deletTaxiBtn'", Button.class);
    view2131165246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_taxi_btn, "field 'editTaxiBtn' and method 'onViewClicked'");
    target.editTaxiBtn = Utils.castView(view, R.id.edit_taxi_btn, "field 'editTaxiBtn'", Button.class);
    view2131165269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.infoTaxiDanjia = Utils.findRequiredViewAsType(source, R.id.info_taxi_danjia, "field 'infoTaxiDanjia'", TextView.class);
    target.recoPro = Utils.findRequiredViewAsType(source, R.id.reco_pro, "field 'recoPro'", ProgressBar.class);
    target.taxiFlPro = Utils.findRequiredViewAsType(source, R.id.taxi_fl_pro, "field 'taxiFlPro'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxiRecognitionActivityActivity target = this.target;
    // A second call throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views.
    target.editBack = null;
    target.tvTaxiDateOfIssue = null;
    target.tvTaxiInvoiceNumber = null;
    target.tvTaxiInvoiceCode = null;
    target.tvTaxiProductName = null;
    target.tvTaxiPrice = null;
    target.tvTaxiGoumai = null;
    target.tvTaxiGoumaiIdentify = null;
    target.tvTaxiSellerName = null;
    target.tvTaxiMileage = null;
    target.tvTaxiWaitingTime = null;
    target.tvTaxiFare = null;
    target.editTaxiImg = null;
    target.deletTaxiBtn = null;
    target.editTaxiBtn = null;
    target.infoTaxiDanjia = null;
    target.recoPro = null;
    target.taxiFlPro = null;

    // Removing the listeners breaks the link from the views back to target through the anonymous
    // classes.
    view2131165267.setOnClickListener(null);
    view2131165267 = null;
    view2131165246.setOnClickListener(null);
    view2131165246 = null;
    view2131165269.setOnClickListener(null);
    view2131165269 = null;
  }
}
