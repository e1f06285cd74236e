package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.presenter.MaintenancePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.MaintenanceView;
import br.com.prinerex.ws.request.MaintenanceCreateRequest;
import br.com.prinerex.ws.request.MaintenanceDoneRequest;
import br.com.prinerex.ws.response.FilesResponse;
import br.com.prinerex.ws.response.MaintenanceCreateResponse;

import io.realm.RealmObject;

import java.util.List;

/**
 * Form of one maintenance service (extra "serviceId"; none for a new service). A new service is
 * created with "Salvar"; an existing one is loaded, and can be saved, marked done or reopened.
 * Every completed change answers RESULT_OK, so the list reloads.
 */
public class MaintenanceFormActivity extends BaseActivity implements MaintenanceView {

    private MaintenancePresenter presenter;
    private Long serviceId;

    @Override
    public int getLayout() {
        return R.layout.activity_maintenance_form;
    }

    @Override
    public void initializeUI() {
        presenter = new MaintenancePresenter(this);
        Object extra = getIntent().getSerializableExtra("serviceId");
        serviceId = extra instanceof Long ? (Long) extra : null;
        boolean isNew = serviceId == null;
        setupToolbar(isNew ? "Novo serviço" : "Serviço #" + serviceId);
        ((TextView) findViewById(R.id.textInfo)).setText(isNew ? "Cadastrar um novo serviço de manutenção" : "Carregando...");
        findViewById(R.id.buttonDone).setVisibility(isNew ? View.GONE : View.VISIBLE);
        findViewById(R.id.buttonReopen).setVisibility(isNew ? View.GONE : View.VISIBLE);

        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceId == null) {
                    presenter.createMaintenance(new MaintenanceCreateRequest());
                } else {
                    presenter.updateMaintenance(new MaintenanceCreateRequest());
                }
            }
        });
        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doneMaintenance(serviceId, new MaintenanceDoneRequest());
            }
        });
        findViewById(R.id.buttonReopen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reopenMaintenance(serviceId);
            }
        });
        if (!isNew) {
            presenter.findOneMaintenanceById(serviceId);
        }
    }

    @Override
    public Class<?> getType() {
        return MaintenanceFormActivity.class;
    }

    @Override
    public void notifyFindOneAdapter(MaintenanceCreateResponse response, String tag) {
        if ("EDIT".equals(tag)) {
            ((TextView) findViewById(R.id.textInfo)).setText(response != null
                    ? "Serviço #" + response.getId() : "Serviço não encontrado");
        } else if ("DONE".equals(tag) || (response != null && ("CREATE".equals(tag) || "UPDATE".equals(tag)))) {
            // A failed update or reopen also arrives as "UPDATE", but without a response.
            showMessage("Serviço salvo");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastShortMakeText(this, message);
    }

    // The list and the service's files belong to MaintenanceActivity; this form never asks for them.
    @Override
    public void notifyAdapter(List<Maintenance> maintenances) {
    }

    @Override
    public void notifyFileAdapter(FilesResponse files) {
    }

    // No list on this screen, so nothing goes through DelegateView.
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
