/*
 * Screen that lets the user switch the stored environment preference on or off. initializeUI sets
 * the switch from PreferenceManagement. The finish button saves the switch value, calls
 * logoutEnvironment and closes the screen. The cancel button closes it with RESULT_CANCELED and
 * changes nothing. Both entry and finish copy isFromPush into shouldLoadSession.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;

import br.com.prinerex.R;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.util.PreferenceManagement;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;

public class EnvironmentActivity extends BaseActivity {

    @BindView(R.id.environmentOnOff)
    Switch environmentOnOff;

    @BindView(R.id.finishEnvironmentButton)
    Button finishEnvironmentButton;

    @BindView(R.id.cancelEnvironmentButton)
    Button cancelEnvironmentButton;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_environment;
    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @Override
    public void initializeUI() {
        // Whether a session should be loaded is copied from the push flag every time the screen
        // opens.
        PreferenceManagement.getInstance().setShouldLoadSession(PreferenceManagement.getInstance().isFromPush());
        if (PreferenceManagement.getInstance().getEnvironment()) {
            environmentOnOff.setChecked(true);
        } else {
            environmentOnOff.setChecked(false);
        }
    }

    @Override
    @Subscribe
    public void showProgressDialog(BeginWork beginWork) {
    }

    @Override
    @Subscribe
    public void hideProgressDialog(EndWork endWork) {
        // The dialog is dismissed only if it exists and is showing, so an EndWork event without a
        // visible dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick(R.id.finishEnvironmentButton)
    public void finishButtonClick() {
        PreferenceManagement.getInstance().setShouldLoadSession(PreferenceManagement.getInstance().isFromPush());
        // The preference takes the switch value only on confirm; toggling the switch alone changes
        // nothing stored.
        PreferenceManagement.getInstance().setEnvironment(environmentOnOff.isChecked());
        logoutEnvironment();
        finish();
    }

    @OnClick(R.id.cancelEnvironmentButton)
    public void cancelButtonClick() {
        // Cancel only reports RESULT_CANCELED and leaves every preference as it was.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
