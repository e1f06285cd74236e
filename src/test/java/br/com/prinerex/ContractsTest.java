/*
 * Drives the contracts list, one charge's detail screen and its card payment screen under
 * Robolectric, against a back end started before each test and stopped after. Setup opens the
 * contracts screen from the drawer and waits for its first row. Tests then tap rows, or build the
 * charge screen directly with the same extras the list sends. The charge screen's controller stays
 * in shown, so pay() can stop it when the payment screen covers it and a later step can restart
 * it. Back-end records are read as JSON to see what a payment changed, and a static billing flag
 * decides whether a card is accepted.
 */
package br.com.prinerex;

import static br.com.prinerex.MaintenanceTest.alerts;
import static br.com.prinerex.MaintenanceTest.texts;
import static br.com.prinerex.harness.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackEnd;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MqttServiceBinding;
import br.com.prinerex.ui.activity.ChargeDetailsActivity;
import br.com.prinerex.ui.activity.ContractActivity;
import br.com.prinerex.ui.activity.PaymentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Contracts and their charges, one charge and its status rules, paying it by card and moving it to bank slips. */
@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    /**
     * Customer id put into every charge intent built here. The list's own intent must carry it as
     * a long, and the charge screen passes it on to payment as a string, as the slip test checks.
     */
    private static final long DEMO_CUSTOMER = 6192449487634432L;
    private BackEnd backEnd;
    private ContractActivity contracts;
    /**
     * Controller of the charge screen that charge() opened last. pay() pauses and stops it, and
     * the refused-card test restarts it to see the screen reload its payment method.
     */
    private ActivityController<ChargeDetailsActivity> shown;

    @Before
    public void openTheContracts() throws IOException {
        // The back end and the MQTT binding exist before the activity is built, so the screen's
        // first load already has both to talk to.
        backEnd = Host.startBackEnd();
        MqttServiceBinding.install(RuntimeEnvironment.getApplication());
        // fromDrawer gives the intent that the drawer's contracts item starts, so the screen opens
        // as a user would reach it.
        contracts = Robolectric.buildActivity(ContractActivity.class, MaintenanceTest.fromDrawer(R.id.mnu_contracts)).setup().get();
        // Rows are compared as text with each row ending in "|"; the first contract appearing is
        // the cue that the list has loaded.
        waitFor("the contracts", () -> rows().contains("Rastreamento Fiat Strada|"));
    }

    @After
    public void stopBackEnd() throws ReflectiveOperationException {
        // The flag is static in the back end, so a test that turned acceptance on would leave it
        // on for later tests unless it is reset here, before the back end stops.
        paid(false);
        backEnd.stop();
    }

    /** The billing service's answer, set from this test alone: it refuses unless paid. */
    private static void paid(boolean paid) throws ReflectiveOperationException {
        // The flag is a private static field, so it is reached by reflection and set with a null
        // receiver; a missing class or field throws and fails setup or teardown.
        java.lang.reflect.Field field = Class.forName("backend.ContractsApi").getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private String rows() {
        return texts(contracts.findViewById(R.id.listItems));
    }

    private void tap(int row) {
        ListView list = contracts.findViewById(R.id.listItems);
        // The row index serves as both the position and the id. getChildAt only finds rows that
        // are laid out, so only visible rows can be tapped this way.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Opens a charge as the contracts screen does, waiting for its status; it stays shown. */
    private ChargeDetailsActivity charge(long id, long payment) {
        // The three extras match the ones the list's intent is asserted to carry, so this screen
        // gets the same input as one opened from the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeDetailsActivity.class)
                .putExtra("chargeID", id).putExtra("paymentID", payment).putExtra("customerID", DEMO_CUSTOMER);
        shown = Robolectric.buildActivity(ChargeDetailsActivity.class, intent).setup();
        ChargeDetailsActivity screen = shown.get();
        // The status view becoming visible means the charge has arrived. The extra settle gives
        // the payment method, which lands separately, time to reach its view.
        waitFor("the charge", () -> screen.findViewById(R.id.statusPayment).getVisibility() == View.VISIBLE);
        Host.settle(300);   // its payment method
        return screen;
    }

    private static JsonObject record(String path) throws IOException {
        // Gson's getAsJsonObject throws IllegalStateException when the body is not a JSON object,
        // so an error body fails the test here.
        return JsonParser.parseString(SessionTest.body(path)).getAsJsonObject();
    }

    private PaymentActivity pay(ChargeDetailsActivity charge) {
        charge.findViewById(R.id.paymentButton).performClick();
        // The charge screen is paused and stopped as Android does when the payment screen covers
        // it; the refused-card test later restarts this same controller.
        shown.pause().stop();
        // The payment screen is built from the intent the charge screen actually started, so it
        // reads the real extras. The "R$" amount showing means the charge has loaded.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, Host.nextScreen(charge)).setup().get();
        waitFor("the charge to pay", () -> texts(payment.findViewById(R.id.textInfo)).contains("R$"));
        return payment;
    }

    private static void card(PaymentActivity payment, String number) {
        // Fields and values are paired by index, so both arrays must keep the same order and
        // length. Only the card number varies between tests.
        int[] fields = {R.id.editHolderName, R.id.editCardNumber, R.id.editCardBrand, R.id.editExpMonth, R.id.editExpYear, R.id.editSecurityCode};
        String[] values = {"DEMO PRINEREX", number, "visa", "7", "29", "123"};
        for (int i = 0; i < fields.length; i++) ((EditText) payment.findViewById(fields[i])).setText(values[i]);
        payment.findViewById(R.id.buttonConfirm).performClick();
    }

    @Test
    public void theUsersContractsListTheirChargesAndOpenOne() {
        assertEquals("Rastreamento Fiat Strada|Rastreamento Honda CG 160|", rows());
        // Tapping a contract replaces the list's rows with that contract's charges in the same
        // view, so rows() now reads charges.
        tap(0);
        waitFor("the charges", () -> rows().contains("Mensalidade de junho - Pendente|"));
        assertEquals("Mensalidade de maio - Sucesso|Mensalidade de junho - Pendente|Taxa de instalação - Cancelado|", rows());

        // Row 1 is the pending charge. Its intent carries charge 8102 and payment 8201, the same
        // ids charge() uses in the slip and accepted-card tests.
        tap(1);
        Intent opened = Host.nextScreen(contracts);
        assertEquals(ChargeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8102L, opened.getLongExtra("chargeID", 0));
        assertEquals(8201L, opened.getLongExtra("paymentID", 0));
        assertEquals(DEMO_CUSTOMER, opened.getLongExtra("customerID", 0));

        // Back from the charges returns the same activity to its contracts rows rather than
        // closing it.
        contracts.onBackPressed();
        waitFor("the contracts again", () -> rows().equals("Rastreamento Fiat Strada|Rastreamento Honda CG 160|"));
    }

    @Test
    public void anOpenBankSlipChargeShowsItsDataItsSlipAndThePayButton() {
        ChargeDetailsActivity charge = charge(8102, 8201);
        // The text of the charge's whole container is read in order, so this pins both the values
        // and their layout order, ending with the download and pay buttons.
        assertEquals("Mensalidade de junho|R$ 59,90|Vencimento:10/06/2025|Estado: Pendente|Boleto|R$ 59,90|Baixar boleto|Pagar|",
                texts((View) charge.findViewById(R.id.textNoArea).getParent()));

        charge.findViewById(R.id.downloadButton).performClick();
        Intent slip = shadowOf(charge).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, slip.getAction());
        // The slip opens as an ACTION_VIEW of the server base URL plus "boletos/" and the charge
        // id, 8102 here.
        assertEquals(BuildConfig.CURRENT_FLAVOR.getServerBaseUrl() + "boletos/8102", slip.getDataString());

        charge.findViewById(R.id.paymentButton).performClick();
        Intent payment = Host.nextScreen(charge);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(8102L, payment.getLongExtra("chargeID", 0));
        assertEquals(String.valueOf(DEMO_CUSTOMER), payment.getStringExtra("customerID"));
    }

    @Test
    public void theChargeScreensStatusRules() {
        // Charge 8101 is paid, 8103 is cancelled and 8104 is open and set to card; each case is
        // checked against the buttons it may show.
        ChargeDetailsActivity paid = charge(8101, 8201);   // paid: its payment date, no slip, no pay button
        assertEquals(View.GONE, paid.findViewById(R.id.paymentButton).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.downloadButton).getVisibility());
        assertEquals("Pagamento: 2025-05-08T14:30:00|", texts(paid.findViewById(R.id.statusDate)));
        assertEquals("Estado: Sucesso|", texts(paid.findViewById(R.id.statusPayment)));

        ChargeDetailsActivity cancelled = charge(8103, 8201);
        assertEquals(View.GONE, cancelled.findViewById(R.id.paymentButton).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.downloadButton).getVisibility());

        ChargeDetailsActivity card = charge(8104, 8202);   // open, by card: the card, no slip, the pay button
        assertEquals("VISA **** 1234|", texts(card.findViewById(R.id.paymentType)));
        assertEquals(View.GONE, card.findViewById(R.id.downloadButton).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.paymentButton).getVisibility());
    }

    @Test
    public void theBillingServiceRefusesTheCardAndTheChargeStaysOpenThenItMovesToBankSlips() throws IOException {
        // With the billing flag not set, the billing service refuses the card and the charge stays
        // open.
        PaymentActivity payment = pay(charge(8104, 8202));
        card(payment, "4111 1111 1111 1111");
        waitFor("the answer", () -> !alerts().isEmpty());
        assertEquals(Arrays.asList("Pagamento recusado pela operadora do cartão. A cobrança continua em aberto."), alerts());
        // After a refusal, the payment screen stays open so the user can switch to a bank slip,
        // and the charge record is still pending.
        assertFalse(payment.isFinishing());
        assertEquals("Pendente", record("charges/8104").get("status").getAsString());

        payment.findViewById(R.id.buttonSlip).performClick();
        // Switching to a slip finishes the payment screen with RESULT_OK and a toast. The record's
        // method becomes a slip while its status stays pending.
        waitFor("the change", payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals("Forma de pagamento alterada para boleto", ShadowToast.getTextOfLatestToast());
        assertEquals("Boleto", record("charges/8104").get("paymentType").getAsString());
        assertEquals("Pendente", record("charges/8104").get("status").getAsString());

        // The stopped charge controller is brought back to the foreground; the screen must reload
        // and show the slip's download button and the new method.
        ChargeDetailsActivity again = shown.restart().start().resume().get();   // back on the charge: its new method
        waitFor("the bank slip", () -> again.findViewById(R.id.downloadButton).getVisibility() == View.VISIBLE);
        assertEquals("Boleto|", texts(again.findViewById(R.id.paymentType)));
    }

    @Test
    public void whenTheBillingServiceAcceptsTheCardTheChargeIsPaid() throws Exception {
        // Acceptance is turned on for this test only; teardown turns it off again.
        paid(true);
        PaymentActivity payment = pay(charge(8102, 8201));
        card(payment, "4111 1111 1111 1111");
        waitFor("the payment", payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        JsonObject charge = record("charges/8102");
        assertEquals("Sucesso", charge.get("status").getAsString());
        // The charge now points at a new payment record, whose card number is stored masked to its
        // last four digits, "**** 1111" for the number entered.
        assertEquals("**** 1111", record("payments/" + charge.get("payment").getAsLong()).get("creditCardNumber").getAsString());

        // Reopening with the new payment id shows the paid state: no pay button, and the card's
        // brand with the masked number.
        ChargeDetailsActivity again = charge(8102, charge.get("payment").getAsLong());
        assertEquals(View.GONE, again.findViewById(R.id.paymentButton).getVisibility());
        assertEquals("VISA **** 1111|", texts(again.findViewById(R.id.paymentType)));
    }
}
