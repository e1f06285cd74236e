/*
 * Each server call runs through WSClient, and each next step is started only from the previous
 * step's success callback. The charge loaded at start fills subscription. pay checks the fields
 * and registers the card, whose id goes to change. change moves the contract, and on success
 * changed fetches the charge again to store its ids before closing. subscription is the one state
 * these steps share; until the first load returns, both buttons end in an error message.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.prinerex.BuildConfig;
import br.com.prinerex.R;
import br.com.prinerex.presenter.BasePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.response.ChargeOneResponse;
import br.com.prinerex.ws.response.PaymentOneResponse;
import br.com.prinerex.ws.response.WSResponse;

/**
 * Pays a charge with a credit card, or moves its contract to bank slips (extras "chargeID",
 * "paymentID", "customerID"). The card data is checked for shape only and sent to the server,
 * which registers the card; the contract (the charge's origin) is then moved to that card, which
 * pays its open charges. The server decides on the payment; the screen answers RESULT_OK only
 * when the server accepted the change (leaving the charge's new payment for ChargeDetailsActivity),
 * and shows the server's refusal otherwise.
 */
public class PaymentActivity extends BaseActivity {

    private EditText holderName;
    private EditText cardNumber;
    private EditText cardBrand;
    private EditText expMonth;
    private EditText expYear;
    private EditText securityCode;
    private BasePresenter<PaymentActivity> presenter;
    /** The contract (subscription) of the charge, known once the charge is loaded. */
    private String subscription;

    @Override
    public int getLayout() {
        return R.layout.activity_payment;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Pagamento");
        presenter = new BasePresenter<>(this);
        holderName = findViewById(R.id.editHolderName);
        cardNumber = findViewById(R.id.editCardNumber);
        cardBrand = findViewById(R.id.editCardBrand);
        expMonth = findViewById(R.id.editExpMonth);
        expYear = findViewById(R.id.editExpYear);
        securityCode = findViewById(R.id.editSecurityCode);
        final TextView info = findViewById(R.id.textInfo);
        // The charge id defaults to 0 when the extra is absent; this text is replaced once the
        // charge loads.
        info.setText("Cobrança #" + getIntent().getLongExtra("chargeID", 0L)
                + "\nInforme os dados do cartão de crédito.");
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        findViewById(R.id.buttonSlip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change("BOLETO", null);
            }
        });
        new WSClient<ChargeOneResponse>(presenter).getCharge(getIntent().getLongExtra("chargeID", 0L))
                .setOnSuccessRequest(new OnSuccessRequest<ChargeOneResponse>() {
                    @Override
                    public void onSuccessRequest(ChargeOneResponse charge) {
                        // The origin id becomes the contract key that change sends.
                        subscription = String.valueOf(charge.getOriginId());
                        // Shows two decimals with a decimal comma, so 1234.5 gives "1234,50";
                        // String.format follows the default locale, and the replace only matters
                        // where that locale yields a dot.
                        info.setText(charge.getDescription() + ": R$ " + String.format("%.2f", Double.valueOf(charge.getAmount())).replace(".", ",")
                                + "\nInforme os dados do cartão de crédito.");
                    }
                }).execute();
    }

    @Override
    public Class<?> getType() {
        return PaymentActivity.class;
    }

    /**
     * Trimmed text of a field; every check and the request use this form.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    private void pay() {
        // Drops every non-digit, so "4111 1111-1111 1111" counts as 16 digits.
        String number = text(cardNumber).replaceAll("\\D", "");
        String month = text(expMonth);
        String year = text(expYear);
        String cvv = text(securityCode);
        String customer = getIntent().getStringExtra("customerID");
        // Fields are checked in screen order and only the first failure is marked; nothing is sent
        // until all checks pass.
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
            // A one-digit month is padded, so "7" is sent as "07", and the brand is sent
            // upper-cased.
            new WSClient<PaymentOneResponse>(presenter)
                    .createPayment(Long.valueOf(customer), BuildConfig.CURRENT_FLAVOR.getBrandId(),
                            text(cardBrand).toUpperCase(), text(holderName), number,
                            month.length() == 1 ? "0" + month : month, year, cvv, null)
                    .setOnSuccessRequest(new OnSuccessRequest<PaymentOneResponse>() {
                        @Override
                        public void onSuccessRequest(PaymentOneResponse card) {
                            change("CREDIT_CARD", card.getId());
                        }
                    }).execute();
        }
    }

    /** Moves the charge's contract to the new payment method: a card (by its id) or bank slips. */
    private void change(String type, Long cardId) {
        // Guards against a tap that comes before the charge load has filled subscription.
        if (subscription == null) {
            showError("Aguarde o carregamento da cobrança.");
            return;
        }
        new WSClient<WSResponse>(presenter).changePayment(subscription, type, null, cardId)
                .setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {
                    @Override
                    public void onSuccessRequest(WSResponse response) {
                        // The server's message is shown before the charge is fetched again.
                        MessageUtils.toastLongMakeText(PaymentActivity.this, response.getMessage());
                        changed();
                    }
                }).execute();
    }

    /** Leaves the charge and its new payment where ChargeDetailsActivity reloads them on return, then closes. */
    private void changed() {
        // Reloading the charge picks up the payment the change attached to it. The ids are stored
        // as strings under ChargeDetailsActivity's keys, and the result is set only after the edit
        // is applied, so that screen finds them when it reloads.
        final long chargeId = getIntent().getLongExtra("chargeID", 0L);
        new WSClient<ChargeOneResponse>(presenter).getCharge(chargeId)
                .setOnSuccessRequest(new OnSuccessRequest<ChargeOneResponse>() {
                    @Override
                    public void onSuccessRequest(ChargeOneResponse charge) {
                        getSharedPreferences(ChargeDetailsActivity.PREF_UNIQUE_ID, Context.MODE_PRIVATE).edit()
                                .putString(ChargeDetailsActivity.LOCAL_CHARGE_ID, String.valueOf(chargeId))
                                .putString(ChargeDetailsActivity.LOCAL_PAYMENT_ID, String.valueOf(charge.getPayment())).apply();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }).execute();
    }
}
