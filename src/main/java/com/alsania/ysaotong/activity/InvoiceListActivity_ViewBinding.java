/*
 * Connects InvoiceListActivity's annotated fields to the views of its layout and releases them
 * again. The constructor finds each view by id under the source view, casts it to the field's type
 * and stores it in the activity. It also routes clicks on the back view to onViewClicked. unbind
 * undoes all of this and may be called only once.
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

public class InvoiceListActivity_ViewBinding implements Unbinder {
  private InvoiceListActivity target;

  private View lvincobackView;

  @UiThread
  public InvoiceListActivity_ViewBinding(InvoiceListActivity target) {
    // With no explicit source, views are looked up under the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceListActivity_ViewBinding(final InvoiceListActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes these helpers throw, naming the quoted field in the
    // message.
    target.initdataPr = Utils.findRequiredViewAsType(source, R.id.initdata_pr, "field 'initdataPr'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.lvincoback, "field 'lvincoback' and method 'onViewClicked'");
    target.lvincoback = Utils.castView(view, R.id.lvincoback, "field 'lvincoback'", TextView.class);
    lvincobackView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession after the
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.searchInvEditText = Utils.findRequiredViewAsType(source, R.id.search_inv_EditText, "field 'searchInvEditText'", EditText.class);
    target.llSearche = Utils.findRequiredViewAsType(source, R.id.ll_searche, "field 'llSearche'", LinearLayout.class);
    target.dataInvoLv = Utils.findRequiredViewAsType(source, R.id.data_invo_lv, "field 'dataInvoLv'", MyRefreshListView.class);
    target.invo_lv_search = Utils.findRequiredViewAsType(source, R.id.invo_lv_search, "field 'invo_lv_search'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceListActivity target = this.target;
    // target is cleared first, so a second unbind fails with this exception instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.initdataPr = null;
    target.lvincoback = null;
    target.searchInvEditText = null;
    target.llSearche = null;
    target.dataInvoLv = null;
    target.invo_lv_search = null;

    // Removing the listener stops the back view from calling into the released activity.
    lvincobackView.setOnClickListener(null);
    lvincobackView = null;
  }
}
