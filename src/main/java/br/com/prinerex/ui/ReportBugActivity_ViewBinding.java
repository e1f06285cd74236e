/*
 * Finds the bug report screen's comment field on top of the base bindings and clears it again on
 * unbind, so the activity stops holding the view once the screen is torn down.
 */
package br.com.prinerex.ui;

import android.view.View;
import android.widget.EditText;

import br.com.prinerex.R;
import br.com.prinerex.ui.activity.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

/**
 * Binds the bug report comment box. The two buttons use android:onClick in the layout.
 */
public class ReportBugActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReportBugActivity target;

  public ReportBugActivity_ViewBinding(ReportBugActivity target) {
    // Without an explicit root view, the field is looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ReportBugActivity_ViewBinding(ReportBugActivity target, View source) {
    super(target, source);
    this.target = target;

    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.commentText, "field 'commentEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    ReportBugActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentEditText = null;

    super.unbind();
  }
}
