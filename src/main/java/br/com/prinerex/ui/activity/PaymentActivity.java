package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.WSResponse;

/**
 * Pays a charge with a credit card (extras "chargeID", "paymentID", "customerID"). The card data
 * is checked for shape only and sent to the server, which decides on the payment; the screen
 * answers RESULT_OK only when the server accepted it.
 */
public class PaymentActivity extends BaseActivity {

    private EditText holderName;
    private EditText cardNumber;
    private EditText cardBrand;
    private EditText expMonth;
    private EditText expYear;
    private EditText securityCode;

    @Override
    public int getLayout() {
        return R.layout.activity_payment;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Pagamento");
        holderName = findViewById(R.id.editHolderName);
        cardNumber = findViewById(R.id.editCardNumber);
        cardBrand = findViewById(R.id.editCardBrand);
        expMonth = findViewById(R.id.editExpMonth);
        expYear = findViewById(R.id.editExpYear);
        securityCode = findViewById(R.id.editSecurityCode);
        ((TextView) findViewById(R.id.textInfo)).setText("Cobrança #" + getIntent().getLongExtra("chargeID", 0L)
                + "\nInforme os dados do cartão de crédito.");
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    public Class<?> getType() {
        return PaymentActivity.class;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void pay() {
        String number = text(cardNumber).replaceAll("\\D", "");
        String month = text(expMonth);
        String year = text(expYear);
        String cvv = text(securityCode);
        String customer = getIntent().getStringExtra("customerID");
        if (text(holderName).isEmpty()) {
            holderName.setError("Informe o nome impresso no cartão");
        } else if (number.length() < 13 || number.length() > 19) {
            cardNumber.setError("Número de cartão inválido");
        } else if (text(cardBrand).isEmpty()) {
            cardBrand.setError("Informe a bandeira do cartão");
        } else if (!month.matches("0?[1-9]|1[0-2]")) {
            expMonth.setError("Mês inválido");
        } else if (!year.matches("\\d{2}")) {
            expYear.setError("Ano inválido");
        } else if (!cvv.matches("\\d{3,4}")) {
            securityCode.setError("Código inválido");
        } else if (customer == null || !customer.matches("\\d+")) {
            showError("Cliente não identificado para esta cobrança.");
        } else {
            new WSClient<WSResponse>(new BasePresenter<>(this))
                    .createPayment(Long.valueOf(customer), BuildConfig.CURRENT_FLAVOR.getBrandId(),
                            text(cardBrand).toUpperCase(), text(holderName), number,
                            month.length() == 1 ? "0" + month : month, year, cvv, null)
                    .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                        @Override
                        public void onSuccessRequest(WSResponse response) {
                            MessageUtils.toastLongMakeText(PaymentActivity.this, response != null && response.getMessage() != null
                                    ? response.getMessage() : "Pagamento enviado");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }).execute();
        }
    }
}
