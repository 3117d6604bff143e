/*
 * ButterKnife view binding for EditTaxiRecognitionActivityActivity. The constructor looks up
 * fifteen views by id inside the source view, covering the back control, the invoice and fare
 * inputs, the image and the submit button, and assigns them to the target's fields.
 * findRequiredViewAsType throws if any id is absent or its view has another type, naming the field
 * from its description string. unbind nulls all fifteen fields and drops the target, so unbinding
 * twice throws.
 */
package com.alsania.ysaotong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alsania.ysaotong.R;

public class EditTaxiRecognitionActivityActivity_ViewBinding implements Unbinder {
  private EditTaxiRecognitionActivityActivity target;

  @UiThread
  public EditTaxiRecognitionActivityActivity_ViewBinding(
      EditTaxiRecognitionActivityActivity target) {
    // Searches the window's decor view, so this works only after the activity has set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTaxiRecognitionActivityActivity_ViewBinding(EditTaxiRecognitionActivityActivity target,
      View source) {
    this.target = target;

    // The field named editBack is bound to R.id.edit_taxi_back_btn and must be a TextView.
    target.editBack = Utils.findRequiredViewAsType(source, R.id.edit_taxi_back_btn, "field 'editBack'", TextView.class);
    target.editTaxiDateOfIssue = Utils.findRequiredViewAsType(source, R.id.edit_taxi_dateOfIssue, "field 'editTaxiDateOfIssue'", EditText.class);
    target.editTaxiInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.edit_taxi_invoiceNumber, "field 'editTaxiInvoiceNumber'", EditText.class);
    target.editTaxiInvoiceCode = Utils.findRequiredViewAsType(source, R.id.edit_taxi_invoiceCode, "field 'editTaxiInvoiceCode'", EditText.class);
    target.editTaxiProductName = Utils.findRequiredViewAsType(source, R.id.edit_taxi_productName, "field 'editTaxiProductName'", EditText.class);
    target.editTaxiPrice = Utils.findRequiredViewAsType(source, R.id.edit_taxi_price, "field 'editTaxiPrice'", EditText.class);
    target.editTaxiGoumai = Utils.findRequiredViewAsType(source, R.id.edit_taxi_goumai, "field 'editTaxiGoumai'", EditText.class);
    target.editTaxiGoumaiIdentify = Utils.findRequiredViewAsType(source, R.id.edit_taxi_goumaiIdentify, "field 'editTaxiGoumaiIdentify'", EditText.class);
    target.editTaxiSellerName = Utils.findRequiredViewAsType(source, R.id.edit_taxi_sellerName, "field 'editTaxiSellerName'", EditText.class);
    target.editTaxiMileage = Utils.findRequiredViewAsType(source, R.id.edit_taxi_mileage, "field 'editTaxiMileage'", EditText.class);
    // The field and id names are used exactly as written: editTaxidanjia is bound to
    // R.id.edit_taxi_danjia.
    target.editTaxidanjia = Utils.findRequiredViewAsType(source, R.id.edit_taxi_danjia, "field 'editTaxidanjia'", EditText.class);
    target.editTaxiWaitingTime = Utils.findRequiredViewAsType(source, R.id.edit_taxi_waitingTime, "field 'editTaxiWaitingTime'", EditText.class);
    target.editTaxiFare = Utils.findRequiredViewAsType(source, R.id.edit_taxi_fare, "field 'editTaxiFare'", EditText.class);
    target.editTaxiImg = Utils.findRequiredViewAsType(source, R.id.edit_taxi_img, "field 'editTaxiImg'", ImageView.class);
    // The submit button and the image must be a Button and an ImageView; a view of another type
    // fails the cast check and throws.
    target.editSubBtn = Utils.findRequiredViewAsType(source, R.id.edit_sub_btn, "field 'editSubBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTaxiRecognitionActivityActivity target = this.target;
    // The null target check is what makes a repeated unbind fail instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field keeps the activity from holding views after unbind.
    target.editBack = null;
    target.editTaxiDateOfIssue = null;
    target.editTaxiInvoiceNumber = null;
    target.editTaxiInvoiceCode = null;
    target.editTaxiProductName = null;
    target.editTaxiPrice = null;
    target.editTaxiGoumai = null;
    target.editTaxiGoumaiIdentify = null;
    target.editTaxiSellerName = null;
    target.editTaxiMileage = null;
    target.editTaxidanjia = null;
    target.editTaxiWaitingTime = null;
    target.editTaxiFare = null;
    target.editTaxiImg = null;
    target.editSubBtn = null;
  }
}
