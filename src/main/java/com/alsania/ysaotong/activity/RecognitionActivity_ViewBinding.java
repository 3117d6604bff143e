/*
 * Wires the views of RecognitionActivity by looking up each id under a root view and assigning it
 * to the matching package-private field, and clears those fields again in unbind. The one-argument
 * constructor uses the window's decor view as the root, so it must run after setContentView. Each
 * lookup fails if the id is missing or of the wrong type, naming the field in the message, and
 * unbind may be called only once.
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
import butterknife.internal.Utils;

import com.alsania.ysaotong.R;

public class RecognitionActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fields; set to null on unbind to mark the bindings cleared.
   */
  private RecognitionActivity target;

  @UiThread
  public RecognitionActivity_ViewBinding(RecognitionActivity target) {
    // Searches the whole window, which is why ButterKnife.bind follows setContentView in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecognitionActivity_ViewBinding(RecognitionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws on a missing view or a wrong class, and the quoted field name
    // appears in that error.
    target.info_back = Utils.findRequiredViewAsType(source, R.id.info_back, "field 'info_back'", TextView.class);
    target.sellerName = Utils.findRequiredViewAsType(source, R.id.sellerName, "field 'sellerName'", TextView.class);
    target.identifyNumber = Utils.findRequiredViewAsType(source, R.id.identifyNumber, "field 'identifyNumber'", TextView.class);
    target.dateOfIssue = Utils.findRequiredViewAsType(source, R.id.dateOfIssue, "field 'dateOfIssue'", TextView.class);
    target.invoiceNumber = Utils.findRequiredViewAsType(source, R.id.invoiceNumber, "field 'invoiceNumber'", TextView.class);
    target.invoiceCode = Utils.findRequiredViewAsType(source, R.id.invoiceCode, "field 'invoiceCode'", TextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.goumai = Utils.findRequiredViewAsType(source, R.id.goumai, "field 'goumai'", TextView.class);
    target.goumaiIdentify = Utils.findRequiredViewAsType(source, R.id.goumaiIdentify, "field 'goumaiIdentify'", TextView.class);
    target.taxiImg = Utils.findRequiredViewAsType(source, R.id.taxi_img, "field 'taxiImg'", ImageView.class);
    target.invoiceDeleteItem = Utils.findRequiredViewAsType(source, R.id.invoice_delete_item, "field 'invoiceDeleteItem'", Button.class);
    target.editInvoiceItem = Utils.findRequiredViewAsType(source, R.id.edit_invoice_item, "field 'editInvoiceItem'", Button.class);
    target.recoPro = Utils.findRequiredViewAsType(source, R.id.reco_pro, "field 'recoPro'", ProgressBar.class);
    target.flPro = Utils.findRequiredViewAsType(source, R.id.fl_pro, "field 'flPro'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecognitionActivity target = this.target;
    // A second call throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, every bound field holds null, so any later use of them in the activity fails.
    target.info_back = null;
    target.sellerName = null;
    target.identifyNumber = null;
    target.dateOfIssue = null;
    target.invoiceNumber = null;
    target.invoiceCode = null;
    target.productName = null;
    target.price = null;
    target.goumai = null;
    target.goumaiIdentify = null;
    target.taxiImg = null;
    target.invoiceDeleteItem = null;
    target.editInvoiceItem = null;
    target.recoPro = null;
    target.flPro = null;
  }
}
