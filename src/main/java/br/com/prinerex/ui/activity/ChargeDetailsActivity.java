/*
 * Shows one charge with its amount, due or payment date, status, payment type and reference, plus
 * a payment button and a booklet download button. initializeUI reads the charge, payment and
 * customer ids from the intent, hides every detail view behind a placeholder text and asks the
 * presenter for the charge and the payment. The presenter answers through notifyAdapterCharge,
 * which fills and reveals the views and may ask for the payment again, and notifyAdapterPayment,
 * which refines the payment type and shows the download button. onResume reloads both from
 * preferences. The presenter is created in onCreate because initializeUI dereferences it.
 */
package br.com.prinerex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Charge;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.data.model.Plan;
import br.com.prinerex.presenter.ContractsPresenter;
import br.com.prinerex.view.ContractsView;
import br.com.prinerex.ws.XLog;

import butterknife.BindView;

import io.realm.RealmObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class ChargeDetailsActivity extends BaseActivity implements ContractsView {
    @BindView(R.id.ref)
    TextView ref;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.statusDate)
    TextView statusDate;
    @BindView(R.id.textNoArea)
    TextView textNoArea;
    @BindView(R.id.amount) TextView amount;
    /**
     * Request code passed to startActivityForResult when opening PaymentActivity; onActivityResult
     * here has an empty body, so the result is not acted on.
     */
    private static final int CLOSE_ALL_PLACES = 2000;
    @BindView(R.id.dueDate)
    TextView dueDate;
    @BindView(R.id.statusPayment)
    TextView statusPayment;
    @BindView(R.id.paymentType)
    TextView paymentType;
    @BindView(R.id.amountTotal)
    TextView amountTotal;

    @BindView(R.id.linear0)
    LinearLayout linear0;
    @BindView(R.id.downloadButton)
    Button downloadButton;
    @BindView(R.id.paymentButton)
    Button paymentButton;
    private String originId;
    /**
     * Holds the booklet link only for charges whose status is neither "Sucesso" nor "Cancelado";
     * notifyAdapterPayment shows the download button only when this is non-null.
     */
    private String linkBookletUrl;
    public final static String LOCAL_PAYMENT_ID = "paymentID";

    public final static String LOCAL_CUSTOMER_ID = "customerID";
    private Long customerId;


    public final static String LOCAL_CHARGE_ID = "chargeID";
    private ContractsPresenter presenter;

    public final static String LOCAL_STATUS = "statusPayment";
    public final static String LOCAL_REF = "ref";

    public final static String LOCAL_DUE_DATE = "dueDate";
    public final static String LOCAL_AMOUNT = "amount";
    /**
     * Name of the private preferences file read in onResume and paymentButtonClick for the
     * "chargeID" and "paymentID" strings.
     */
    public static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";


    @Override
    public void initializeUI() {
        setupToolbar();
        // getLongExtra returns 0 when the extra is absent, so 0 stands for "no id" in the checks
        // below.
        Long chargeId = getIntent().getLongExtra(LOCAL_CHARGE_ID, 0L);
        Long paymentId = getIntent().getLongExtra(LOCAL_PAYMENT_ID, 0L);
        XLog.info("END EVENT GET ChargeDetailsActivity :" + paymentId);
        customerId = getIntent().getLongExtra(LOCAL_CUSTOMER_ID, 0L);
        // Starts in a loading state: the placeholder text is visible and every detail view and
        // both buttons stay hidden until the presenter callbacks reveal them.
        textNoArea.setVisibility(View.VISIBLE);
        amount.setVisibility(View.GONE);
        dueDate.setVisibility(View.GONE);
        statusPayment.setVisibility(View.GONE);
        paymentType.setVisibility(View.GONE);
        amountTotal.setVisibility(View.GONE);
        statusDate.setVisibility(View.GONE);
        ref.setVisibility(View.GONE);
        linear0.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        paymentButton.setVisibility(View.GONE);
        statusDate.setVisibility(View.GONE);

        // Both requests can run; the charge callback fills most views and the payment callback
        // only adjusts the payment type and the download button.
        if (chargeId != 0L)   presenter.getCharge(chargeId);
        if (paymentId !=0L)  presenter.getPayment(paymentId);

        paymentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paymentButtonClick(v);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // linkBookletUrl is only set for unpaid charges, and the button is shown only once
                // it is non-null, so this opens an existing link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkBookletUrl));
                startActivity(intent);
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();

        // Ids stored under "chargeID" and "paymentID" in this preferences file (PaymentActivity's,
        // after a change) take over from the intent on every resume, but only when both are present
        // and name this screen's charge.
        SharedPreferences mPre = getSharedPreferences(PREF_UNIQUE_ID,
                Context.MODE_PRIVATE);
        String chargeIdS = mPre.getString("chargeID", null);
        String paymentIdS = mPre.getString("paymentID", null);

        XLog.info("END EVENT CHARGE DETAIL RESUME : " + chargeIdS + paymentIdS);


        // The intent id is compared as text, so a stored "42" matches an intent extra of 42; a
        // missing extra turns into "0".
        if (chargeIdS != null && paymentIdS != null && chargeIdS.equals(String.valueOf(getIntent().getLongExtra(LOCAL_CHARGE_ID, 0L)))) {
            // Resets the screen to the same loading state as initializeUI so values from the
            // earlier load are not shown while the new request runs.
            textNoArea.setVisibility(View.VISIBLE);
            amount.setVisibility(View.GONE);
            dueDate.setVisibility(View.GONE);
            statusPayment.setVisibility(View.GONE);
            paymentType.setVisibility(View.GONE);
            amountTotal.setVisibility(View.GONE);
            statusDate.setVisibility(View.GONE);
            ref.setVisibility(View.GONE);
            linear0.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            paymentButton.setVisibility(View.GONE);
            statusDate.setVisibility(View.GONE);
            // Long.valueOf throws NumberFormatException if the stored string is not a whole
            // number.
            Long chargeId = Long.valueOf(chargeIdS).longValue();
            Long paymentId = Long.valueOf(paymentIdS).longValue();
            presenter.getCharge(chargeId);
            presenter.getPayment(paymentId);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new ContractsPresenter(this);
        super.onCreate(savedInstanceState);
    }

    public void paymentButtonClick(View view) {
        Long chargeId = getIntent().getLongExtra(LOCAL_CHARGE_ID, 0L);
        // Declared Serializable so the conditional below can choose between this boxed Long and
        // the String from preferences.
        Serializable paymentId = getIntent().getLongExtra(LOCAL_PAYMENT_ID, 0L);
        SharedPreferences mPre = getSharedPreferences(PREF_UNIQUE_ID,
                Context.MODE_PRIVATE);
        String paymntID = mPre.getString("paymentID", null);

        XLog.info("END EVENT PAYMENT BUTTON CHARGE DETAIL PAYMENT ID: " + paymentId + " SHARE ID " + paymntID);

        Intent tr = new Intent(this, PaymentActivity.class);
        tr.putExtra(LOCAL_CHARGE_ID, chargeId);
        // The preferences value wins when present, so PaymentActivity receives LOCAL_PAYMENT_ID
        // either as a String or as a Long and has to accept both.
        tr.putExtra(LOCAL_PAYMENT_ID, paymntID != null ? paymntID : paymentId);
        // customerId is set in initializeUI, so this click only works after that method has run;
        // an absent extra is sent as "0".
        tr.putExtra(LOCAL_CUSTOMER_ID, customerId.toString());
        startActivityForResult(tr, CLOSE_ALL_PLACES);
        return;
    }

    @Override
    public Class<?> getType() {
        return ChargeDetailsActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Fills the detail views from a charge. Nothing is shown unless both amountValue and status
     * are non-null; otherwise the placeholder text is replaced with an error message. A date that
     * does not parse is passed on to the caller.
     */
    @Override
    public void notifyAdapterCharge(String amountValue, String expirationDate, String status, String ref_external, Long
            paymentId, String statusDateTime, String links, String originId, String type) throws ParseException {
        try {
            this.originId = originId;

            // Both the amount and the status must be present; with either one missing, only the
            // placeholder text changes.
            if ((amountValue != null && amountValue != null && status != null)) {
                textNoArea.setVisibility(View.GONE);
                // Input pattern for the server timestamps, without a time zone, so they are read
                // in the device's zone.
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String statusPayment = "";
                String ref = "";
                String dueDateS = "";

                // A non-null payment id triggers a payment lookup whose callback,
                // notifyAdapterPayment, can replace the payment type text set below.
                if (paymentId !=null) {
                    XLog.info("END EVENT CHARGE DETAIL Notify Adapter Charge : " + paymentId);
                    presenter.getPayment(paymentId);


                }
                String amountT = "";
                if (amountValue != null) {
                    // Formats to two decimals and swaps the dot for a comma; for example "1234.5"
                    // becomes "R$ 1234.50" and then "R$ 1234,50" in a locale that prints a dot. A
                    // non-numeric amount throws NumberFormatException, which the ParseException
                    // handler does not catch.
                    amountT = "R$ " + String.format("%.2f", Double.valueOf(amountValue));
                    amountT = amountT.replace(".", ",");

                }

                if (expirationDate != null) {
                    Date expirationDateF = parser.parse(expirationDate);
                    // The parser is swapped to the output pattern after use.
                    parser = new SimpleDateFormat("dd/MM/yyyy");
                    dueDateS = parser.format(expirationDateF);

                }


                // Hidden first so each of these views is shown only when its own condition below
                // holds.
                statusDate.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                paymentButton.setVisibility(View.GONE);

                XLog.info("END EVENT URL: " + links + "STATUS" + status + "TYpe" + type);
                // Only the exact string "Boleto" counts as a bank slip; any other type, including
                // null, is shown as a credit card.
                if (type != null && type.equals("Boleto")) {
                    paymentType.setText("Boleto");

                } else {
                    paymentType.setText("Cartão de Crédito");

                }

                // Statuses "Sucesso" and "Cancelado" close the charge, so neither the link nor the
                // payment button is offered for them; any other status keeps both.
                if (links != null && status != null && !status.equals("Sucesso") && !status.equals("Cancelado")) {
                    linkBookletUrl = links;
                }


                if (status != null && !status.equals("Sucesso") && !status.equals("Cancelado")) {
                    paymentButton.setVisibility(View.VISIBLE);
                }


                if (statusDateTime != null) {
                    // The server's date is parsed with the input pattern. A successful parse
                    // overwrites the due date text with the status date.
                    Date statusDateF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(statusDateTime);
                    parser = new SimpleDateFormat("dd/MM/yyyy");
                    dueDateS = parser.format(statusDateF);
                    // The label shows the raw server string; only dueDateS receives the
                    // reformatted dd/MM/yyyy value.
                    this.statusDate.setText("Pagamento: " + statusDateTime);
                    this.statusDate.setVisibility(View.VISIBLE);

                }


                amountTotal.setText(amountT);
                amount.setText(amountT);
                ref = ref_external;
                this.ref.setText(ref);
                // status is known to be non-null from the outer check.
                statusPayment = status.toString();
                this.statusPayment.setText("Estado: " + statusPayment);
                dueDateS = dueDateS.toString();
                // When both dates are null, dueDateS stays empty and the label reads just
                // "Vencimento:".
                this.dueDate.setText("Vencimento:" + dueDateS.toString());


                amount.setVisibility(View.VISIBLE);
                dueDate.setVisibility(View.VISIBLE);
                this.statusPayment.setVisibility(View.VISIBLE);
                paymentType.setVisibility(View.VISIBLE);
                amountTotal.setVisibility(View.VISIBLE);
                this.ref.setVisibility(View.VISIBLE);
                linear0.setVisibility(View.VISIBLE);

            } else {
                this.textNoArea.setText("Infelizmente não foi possível carregar, tente novamente mais tarde!");

            }
        } catch (ParseException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void notifyAdapterCharges(List<Charge> charges) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_charge_detail;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onItemAdapterClick(RealmObject object, int position) {

    }

    /**
     * The download button depends on linkBookletUrl, which notifyAdapterCharge sets, so it appears
     * only if the charge callback arrived first. For card payments, the text changes only when
     * both the brand and the number are present; otherwise the type text set by
     * notifyAdapterCharge stays.
     */
    @Override
    public void notifyAdapterPayment(String type, String cardBrand, String cardNumber) {
        XLog.info("END EVENT CHECK TYPE: " + type);

        if (type != null) {
            XLog.info("END EVENT CHECK TYPE: " + type);
            if (type.equals("Boleto")) {
                paymentType.setText(type);
                if (linkBookletUrl != null) downloadButton.setVisibility(View.VISIBLE);
            } else {

                if (cardBrand != null && cardNumber != null) {
                    paymentType.setText(cardBrand + " " + cardNumber);
                    downloadButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemAdapterLongClick(RealmObject object, int position) {

    }

    @Override
    public void notifyAdapter(List<Plan> plans) {

    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance maintenance, int position) {

    }
}
