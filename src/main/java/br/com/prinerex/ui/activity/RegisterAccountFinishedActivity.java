/*
 * Final sign-up screen whose only action opens the login screen.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.View;

import br.com.prinerex.R;

import butterknife.OnClick;

public class RegisterAccountFinishedActivity extends BaseActivity {

    @Override
    public void initializeUI() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_register_account_finished;
    }

    @Override
    public Class<?> getType() {
        return RegisterAccountFinishedActivity.class;
    }

    @OnClick(R.id.registerNextButton)
    public void registerNextButton(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        // There is no finish call, so this screen stays on the back stack beneath login.
        startActivity(intent);
    }

}
