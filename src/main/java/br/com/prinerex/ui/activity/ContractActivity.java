/*
 * Shows the user's plans and, after a tap, the charges of the chosen plan in the same list,
 * switching modes through the charges field: null means plans are shown, non-null means charges
 * are. initializeUI draws the presenter's local plans at once and then asks the presenter for the
 * stored user's plans; notifyAdapter and notifyAdapterCharges redraw the list and set the title. A
 * charge tap opens ChargeDetailsActivity with its ids, and back while charges are shown redraws
 * the plans kept in memory instead of closing the screen.
 */
package br.com.prinerex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Charge;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.data.model.Plan;
import br.com.prinerex.presenter.ContractsPresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.util.PreferenceManagement;
import br.com.prinerex.view.ContractsView;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Contracts (plans) of the user; a tap on a plan lists its charges, and a tap on a charge opens
 * ChargeDetailsActivity, where it can be paid. Back from the charges returns to the plans.
 */
public class ContractActivity extends BaseActivity implements ContractsView {

    private ContractsPresenter presenter;
    private ListView list;
    private List<Plan> plans = new ArrayList<>();
    /**
     * Null while plans are listed; set by notifyAdapterCharges and reset by notifyAdapter, so it
     * decides what a tap and the back key do.
     */
    private List<Charge> charges;

    @Override
    public int getLayout() {
        return R.layout.activity_contract;
    }

    @Override
    public void initializeUI() {
        setupToolbar("Contratos");
        presenter = new ContractsPresenter(this);
        list = findViewById(R.id.listItems);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list on screen, since the rows are built from plans or
                // charges in the same order.
                if (charges == null) {
                    presenter.findAllByPlan(plans.get(position).getId());
                } else {
                    openCharge(charges.get(position));
                }
            }
        });
        // The stored plans are drawn first, so the list is filled before the request for the
        // user's plans is made.
        notifyAdapter(presenter.getLocalData());
        presenter.findAllByUser(PreferenceManagement.getInstance(this).getUserId());
    }

    @Override
    public Class<?> getType() {
        return ContractActivity.class;
    }

    @Override
    public void onBackPressed() {
        if (charges != null) {
            // Redraws the plans kept in memory, which also clears charges and restores the title,
            // without asking the presenter again.
            notifyAdapter(plans);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes the charge id with its payment and customer values under the keys
     * ChargeDetailsActivity defines.
     */
    private void openCharge(Charge charge) {
        Intent intent = new Intent(this, ChargeDetailsActivity.class);
        intent.putExtra(ChargeDetailsActivity.LOCAL_CHARGE_ID, charge.getId());
        intent.putExtra(ChargeDetailsActivity.LOCAL_PAYMENT_ID, charge.getPayment());
        intent.putExtra(ChargeDetailsActivity.LOCAL_CUSTOMER_ID, charge.getCustomer());
        startActivity(intent);
    }

    private void show(List<String> rows, String empty) {
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.textEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.textEmpty)).setText(empty);
    }

    @Override
    public void notifyAdapter(List<Plan> plans) {
        // Copies the list, so later changes to the caller's list cannot shift row positions; null
        // becomes an empty list, which shows the empty text.
        this.plans = plans != null ? new ArrayList<>(plans) : new ArrayList<Plan>();
        charges = null;
        setupToolbar("Contratos");
        List<String> rows = new ArrayList<>();
        for (Plan plan : this.plans) {
            rows.add(plan.getName() != null ? plan.getName() : "Contrato #" + plan.getId());
        }
        show(rows, "Nenhum contrato encontrado");
    }

    @Override
    public void notifyAdapterCharges(List<Charge> charges) {
        // Plans are left as they are, so back can return to the plans that were last shown.
        this.charges = charges != null ? new ArrayList<>(charges) : new ArrayList<Charge>();
        setupToolbar("Cobranças");
        List<String> rows = new ArrayList<>();
        for (Charge charge : this.charges) {
            // Example: a charge with no description, id 7 and status PAID shows as "Cobrança #7 -
            // PAID"; with no status the suffix is left out.
            rows.add((charge.getDescription() != null ? charge.getDescription() : "Cobrança #" + charge.getId())
                    + (charge.getStatus() != null ? " - " + charge.getStatus() : ""));
        }
        show(rows, "Nenhuma cobrança neste contrato");
    }

    // Charge and payment details belong to ChargeDetailsActivity; this screen never asks for them.
    @Override
    public void notifyAdapterCharge(String amount, String dueDate, String status, String description, Long paymentId,
                                    String confirmationDateTime, String documentUrl, String originId, String paymentType) {
    }

    @Override
    public void notifyAdapterPayment(String type, String cardBrand, String cardNumber) {
    }

    /**
     * Null messages are dropped instead of showing an empty toast.
     */
    @Override
    public void showMessage(String message) {
        if (message != null) {
            MessageUtils.toastShortMakeText(this, message);
        }
    }

    // Rows are handled by the list's own click listener; nothing here goes through DelegateView.
    @Override
    public void onItemAdapterClick(RealmObject item, int position) {
    }

    @Override
    public void onItemAdapterLongClick(RealmObject item, int position) {
    }

    @Override
    public void onItemAdapterMaintenanceClick(Maintenance item, int position) {
    }
}
