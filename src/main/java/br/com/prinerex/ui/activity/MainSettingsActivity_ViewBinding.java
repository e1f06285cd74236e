/*
 * Binds MainSettingsActivity's two row fields to views under a root view and sends their clicks to
 * its handlers. When given only the activity, the root is the window's decor view. Both rows are
 * required lookups, so a layout without either id fails at bind time. unbind clears the fields and
 * listeners once and throws if called again.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import br.com.prinerex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {

    private MainSettingsActivity target;

    private View layoutLogoutView;
    private View layoutBugReportView;

    @UiThread
    public MainSettingsActivity_ViewBinding(MainSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainSettingsActivity_ViewBinding(final MainSettingsActivity target, View source) {
        super(target, source);

        this.target = target;

        // The logout row serves both as a field and as a click source; the debouncing listener
        // ignores rapid repeat taps before calling layoutLogout.
        View view = Utils.findRequiredView(source, R.id.layoutLogout, "field 'layoutLogout' and method 'layoutLogout'");
        target.layoutLogout = Utils.castView(view, R.id.layoutLogout, "field 'layoutLogout'", RelativeLayout.class);
        layoutLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.layoutLogout(p0);
            }
        });

        // The bug report row is set up the same way, sending its clicks to bugReport.
        view = Utils.findRequiredView(source, R.id.layoutBugReport, "field 'layoutBugReport' and method 'bugReport'");
        target.layoutBugReport = Utils.castView(view, R.id.layoutBugReport, "field 'layoutBugReport'", RelativeLayout.class);
        layoutBugReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bugReport(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainSettingsActivity target = this.target;
        // target is cleared next, so a repeated unbind reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.layoutLogout = null;
        target.layoutBugReport = null;

        // Both rows are always bound in the constructor, so their listeners are detached here
        // without null checks.
        layoutLogoutView.setOnClickListener(null);
        layoutLogoutView = null;
        layoutBugReportView.setOnClickListener(null);
        layoutBugReportView = null;

        super.unbind();
    }
}
