/*
 * ButterKnife view binding for EditRecognitionActivityActivity. The constructor looks up twelve
 * views by id inside the source view and assigns them to the target's fields.
 * findRequiredViewAsType throws if a view is absent or of another type, using the field
 * description in its message. unbind nulls every field and forgets the target, so it can run only
 * once per binding.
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

public class EditRecognitionActivityActivity_ViewBinding implements Unbinder {
  private EditRecognitionActivityActivity target;

  @UiThread
  public EditRecognitionActivityActivity_ViewBinding(EditRecognitionActivityActivity target) {
    // Searches the window's whole decor view, so the content view must already be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditRecognitionActivityActivity_ViewBinding(EditRecognitionActivityActivity target,
      View source) {
    this.target = target;

    // The quoted strings only name the field in the error raised when the id is missing or has the
    // wrong view type.
    target.editBack = Utils.findRequiredViewAsType(source, R.id.edit_back, "field 'editBack'", TextView.class);
    target.editDateOfIssue = Utils.findRequiredViewAsType(source, R.id.edit_dateOfIssue, "field 'editDateOfIssue'", EditText.class);
    target.editInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.edit_invoiceNumber, "field 'editInvoiceNumber'", EditText.class);
    target.editInvoiceCode = Utils.findRequiredViewAsType(source, R.id.edit_invoiceCode, "field 'editInvoiceCode'", EditText.class);
    target.editProductName = Utils.findRequiredViewAsType(source, R.id.edit_productName, "field 'editProductName'", EditText.class);
    target.editPrice = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'editPrice'", EditText.class);
    target.editGoumai = Utils.findRequiredViewAsType(source, R.id.edit_goumai, "field 'editGoumai'", EditText.class);
    target.editGoumaiIdentify = Utils.findRequiredViewAsType(source, R.id.edit_goumaiIdentify, "field 'editGoumaiIdentify'", EditText.class);
    target.editSellerName = Utils.findRequiredViewAsType(source, R.id.edit_sellerName, "field 'editSellerName'", EditText.class);
    target.editIdentifyNumber = Utils.findRequiredViewAsType(source, R.id.edit_identifyNumber, "field 'editIdentifyNumber'", EditText.class);
    // Field names need not match ids: editTaxiImg is bound to R.id.edit_rec_img.
    target.editTaxiImg = Utils.findRequiredViewAsType(source, R.id.edit_rec_img, "field 'editTaxiImg'", ImageView.class);
    target.editSubBtn = Utils.findRequiredViewAsType(source, R.id.edit_sub_btn, "field 'editSubBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRecognitionActivityActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so a failure part-way still
    // leaves the binding marked as cleared.
    this.target = null;

    target.editBack = null;
    target.editDateOfIssue = null;
    target.editInvoiceNumber = null;
    target.editInvoiceCode = null;
    target.editProductName = null;
    target.editPrice = null;
    target.editGoumai = null;
    target.editGoumaiIdentify = null;
    target.editSellerName = null;
    target.editIdentifyNumber = null;
    target.editTaxiImg = null;
    target.editSubBtn = null;
  }
}
