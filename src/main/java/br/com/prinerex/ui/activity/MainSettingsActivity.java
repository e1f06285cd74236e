/*
 * Settings screen with two rows: the bug report row opens ReportBugActivity through
 * customStartActivity, and the logout row calls the base class logout. initializeUI only sets the
 * toolbar title.
 */
package br.com.prinerex.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import br.com.prinerex.R;
import br.com.prinerex.ui.ReportBugActivity;

import butterknife.BindView;
import butterknife.OnClick;

public class MainSettingsActivity extends BaseActivity {

    @BindView(R.id.layoutLogout)
    RelativeLayout layoutLogout;
    @BindView(R.id.layoutBugReport)
    RelativeLayout layoutBugReport;

    @Override
    public void initializeUI() {
        setupToolbar("Op\u00e7\u00f5es");
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main_settings;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @OnClick(R.id.layoutBugReport)
    public void bugReport(View v) {
        customStartActivity(ReportBugActivity.class,
                this, false);
    }

    @OnClick(R.id.layoutLogout)
    public void layoutLogout(View v) {
        logout();
    }
}
