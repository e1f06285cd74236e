/*
 * Screen where a user enters an email to recover a password, choosing a brand first when the
 * lookup returns several. A button click sends the trimmed email to a BrandRequest, and the number
 * of brands returned decides the path. Several brands open a single-choice dialog, one brand is
 * used directly, and none falls back to brandSelected through baseViewImp.formValidate. Every path
 * ends in presenter.recovery. recoveryOk and showUserMessage are the view callbacks that report
 * back, and BeginWork and EndWork bus events swap the progress view and the form.
 */
package br.com.prinerex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.data.model.UserBrands;
import br.com.prinerex.event.BeginWork;
import br.com.prinerex.event.EndWork;
import br.com.prinerex.presenter.PasswordRecoveryPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.PasswordRecoveryView;
import br.com.prinerex.ws.request.BrandRequest;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.mobsandgeeks.saripaar.annotation.Email;

import java.util.ArrayList;
import java.util.List;

public class PasswordRecoveryActivity extends BaseActivity implements PasswordRecoveryView {

    private PasswordRecoveryPresenter presenter;

    @BindView(R.id.progressView)
    View progressView;

    @BindView(R.id.viewFields)
    View viewFields;

    @BindView(R.id.emailField)
    @Email(messageResId = R.string.msg_valid_email)
    EditText emailField;

    @BindView(R.id.recoveryButton)
    Button recoveryButton;

    /**
     * Latest brand list from the lookup, replaced on every click.
     */
    private ArrayList<UserBrands> userBrandsList = new ArrayList<>();

    /**
     * Starts as the build flavor's brand id. This is the value sent when the lookup returns no
     * brands; a dialog choice or a single result overwrites it and the new value is kept for later
     * clicks.
     */
    private long brandSelected = BuildConfig.CURRENT_FLAVOR.getBrandId();

    @Override
    public void initializeUI() {
        // Starts with the form shown and the spinner hidden, the same state an EndWork event
        // leaves.
        hideProgressDialog(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that anything the base class calls during its setup can
        // already use the presenter.
        presenter = new PasswordRecoveryPresenter(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public Class<?> getType() {
        return PasswordRecoveryActivity.class;
    }

    /**
     * As a bus subscriber, a posted BeginWork shows the progress view and hides the form.
     * INVISIBLE keeps the form's layout space, so the screen does not shift.
     */
    @Subscribe
    @Override
    public void showProgressDialog(BeginWork beginWork) {
        progressView.setVisibility(View.VISIBLE);
        viewFields.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    @Override
    public void hideProgressDialog(EndWork endWork) {
        progressView.setVisibility(View.INVISIBLE);
        viewFields.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.recoveryButton)
    public void recoveryButtonClick(final Button button){

        // The brand lookup runs in the background; what follows runs on the UI thread once it has
        // answered (an empty list when the server cannot be reached).
        new BrandRequest() {
            @Override
            protected void onPostExecute(List<UserBrands> brands) {
                userBrandsList = (ArrayList<UserBrands>) brands;

                // Two or more brands make the user pick one. For example, three brands give a
                // three-row dialog with the first row preselected.
                if(userBrandsList.size() > 1){
                    ArrayList<String> brandsName = new ArrayList<>();

                    for(int index = 0; index < userBrandsList.size(); index++)
                    {
                        brandsName.add(userBrandsList.get(index).getName());
                    }

                    // A one-element array lets the anonymous listener record the tapped row. It
                    // starts at 0 to match the preselected row, so pressing Ok without tapping
                    // picks the first brand.
                    final Integer[] mIndexSelected = {0};
                    final String[] tempBrands = new String[userBrandsList.size()];

                    for(int index = 0; index < userBrandsList.size(); index++)
                    {
                        tempBrands[index] = userBrandsList.get(index).getName();
                    }

                    new AlertDialog.Builder(new ContextThemeWrapper(PasswordRecoveryActivity.this, R.style.AppCompatAlertDialogStyle))
                            .setTitle("Selecione a marca que deseja logar")
                            .setSingleChoiceItems(tempBrands, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mIndexSelected[0] = i;
                                }
                            })
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            // The chosen row's name is matched back to the list by
                                            // name to get the brand id. The email is read when Ok
                                            // is pressed, not when the button was clicked.
                                            String value = tempBrands[mIndexSelected[0]];

                                            for(int index = 0; index < userBrandsList.size(); index++)
                                            {
                                                if(userBrandsList.get(index).getName().equals(value))
                                                {
                                                    brandSelected = userBrandsList.get(index).getId();

                                                    presenter.recovery(emailField.getText().toString().trim(), brandSelected);
                                                }
                                            }

                                        }
                                    })
                            .setNegativeButton("Cancelar", null)
                            .show();

                }else if(userBrandsList.size() == 1)
                {
                    // Exactly one brand skips the dialog and goes straight to recovery with that
                    // brand's id.
                    brandSelected = userBrandsList.get(0).getId();

                    presenter.recovery(emailField.getText().toString().trim(), brandSelected);

                }else
                {
                    // With no brands, the request goes through formValidate. Its Runnable sends
                    // recovery with brandSelected unchanged, which is the build default unless an
                    // earlier click set it.
                    baseViewImp.formValidate(PasswordRecoveryActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            presenter.recovery(emailField.getText().toString().trim(), brandSelected);
                        }
                    });
                }
            }
        }.execute(emailField.getText().toString().trim());

    }

    @Override
    public void recoveryOk() {
        // Shows a long toast and finishes the activity, which returns to the previous screen.
        MessageUtils.toastLongMakeText(this, R.string.password_recovery_email_message);
        finish();
    }

    @Override
    public void showUserMessage(String message) {
        MessageUtils.toastLongMakeText(this, message);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_recovery_password;
    }
}
