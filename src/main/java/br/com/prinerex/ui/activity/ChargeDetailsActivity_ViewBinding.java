/*
 * Looks up the charge detail screen's views in the given root and stores them into
 * ChargeDetailsActivity's fields, after the parent binding has set the toolbar. unbind clears
 * these fields and then calls the parent's unbind, which clears the toolbar, so one call releases
 * the whole screen.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.prinerex.R;

import butterknife.internal.Utils;

/**
 * Binds the charge detail labels and its two buttons; the buttons get their listeners in the
 * activity.
 */
public class ChargeDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the parent's own target field so this level can detect a second unbind by
   * itself.
   */
  private ChargeDetailsActivity target;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public ChargeDetailsActivity_ViewBinding(ChargeDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChargeDetailsActivity_ViewBinding(ChargeDetailsActivity target, View source) {
    super(target, source);
    this.target = target;

    // Every lookup here is required: a missing id or a view of another type throws at bind time,
    // unlike the parent's optional toolbar.
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.statusDate = Utils.findRequiredViewAsType(source, R.id.statusDate, "field 'statusDate'", TextView.class);
    target.textNoArea = Utils.findRequiredViewAsType(source, R.id.textNoArea, "field 'textNoArea'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.dueDate = Utils.findRequiredViewAsType(source, R.id.dueDate, "field 'dueDate'", TextView.class);
    target.statusPayment = Utils.findRequiredViewAsType(source, R.id.statusPayment, "field 'statusPayment'", TextView.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.paymentType, "field 'paymentType'", TextView.class);
    target.amountTotal = Utils.findRequiredViewAsType(source, R.id.amountTotal, "field 'amountTotal'", TextView.class);
    target.linear0 = Utils.findRequiredViewAsType(source, R.id.linear0, "field 'linear0'", LinearLayout.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.downloadButton, "field 'downloadButton'", Button.class);
    target.paymentButton = Utils.findRequiredViewAsType(source, R.id.paymentButton, "field 'paymentButton'", Button.class);
  }

  @Override
  public void unbind() {
    ChargeDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ref = null;
    target.title = null;
    target.statusDate = null;
    target.textNoArea = null;
    target.amount = null;
    target.dueDate = null;
    target.statusPayment = null;
    target.paymentType = null;
    target.amountTotal = null;
    target.linear0 = null;
    target.downloadButton = null;
    target.paymentButton = null;

    // Called last, after this level has cleared its fields, so the parent then clears the toolbar
    // and runs its own check against a second unbind.
    super.unbind();
  }
}
