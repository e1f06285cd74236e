package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.validation.CpfCnpj;
import br.com.prinerex.util.validation.OnlyLetters;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

/**
 * The part of a screen's BaseView behaviour that BaseActivity delegates: its context, error
 * dialogs and the validation of its annotated form fields.
 */
public class BaseViewImp {

    static {
        Validator.registerAnnotation(CpfCnpj.class);
        Validator.registerAnnotation(OnlyLetters.class);
    }

    private final Activity activity;

    public BaseViewImp(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void showError(String message) {
        MessageUtils.showAlertDialog(activity, activity.getString(R.string.dialogo_erro_titulo), message);
    }

    /**
     * Checks the Saripaar-annotated fields of the form. When all pass, onValid runs; otherwise each
     * failing text field shows its message as its error (other views as a toast) and the first one
     * takes the focus.
     */
    public void formValidate(final Activity form, final Runnable onValid) {
        Validator validator = new Validator(form);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                onValid.run();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                boolean first = true;
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(form);
                    if (view instanceof TextView) {
                        ((TextView) view).setError(message);
                        if (first) {
                            view.requestFocus();
                        }
                    } else {
                        MessageUtils.toastLongMakeText(form, message);
                    }
                    first = false;
                }
            }
        });
        validator.validate();
    }
}
