/*
 * Screen that asks the user to confirm leaving the account. Its finish button calls the inherited
 * logout() and its cancel button closes only this screen. getLayout supplies the layout resource,
 * and the generated binding connects both buttons.
 */
package br.com.prinerex.ui.activity;

import android.widget.Button;

import br.com.prinerex.R;

import butterknife.BindView;
import butterknife.OnClick;

public class AccountLogoutActivity extends BaseActivity {

    @BindView(R.id.finishButton)
    Button finishButton;
    @BindView(R.id.cancelButton)
    Button cancelButton;

    @Override
    public void initializeUI() {

    }

    @Override
    public Class<?> getType() {
        return null;
    }

    @OnClick(R.id.finishButton)
    public void finishButtonClick() {
        logout();
    }

    @OnClick(R.id.cancelButton)
    public void cancelButtonClick() {
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_account_logout;
    }

}
