/*
 * The screen reaches the server only through MaintenancePresenter, which answers by calling back
 * the MaintenanceView methods here. notifyFindOneAdapter tells results apart by tag: "EDIT" fills
 * the form, "DONE" either starts the upload of the held attachment or closes, and the remaining
 * cases close the screen with the message kept in outcome. Each action stores its message in
 * outcome before its request is sent, so the text shown belongs to the last action started.
 * Marking done is a chain: pick a file, copy it to the cache, send the done request, then upload
 * on its reply, and a later "IMAGE" result closes the screen.
 */
package br.com.prinerex.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.prinerex.R;
import br.com.prinerex.adapter.MaintenanceAdapter;
import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.presenter.MaintenancePresenter;
import br.com.prinerex.util.MessageUtils;
import br.com.prinerex.view.MaintenanceView;
import br.com.prinerex.ws.request.MaintenanceCreateRequest;
import br.com.prinerex.ws.request.MaintenanceDoneRequest;
import br.com.prinerex.ws.response.FilesResponse;
import br.com.prinerex.ws.response.MaintenanceCreateResponse;

import io.realm.RealmObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Form of one maintenance service (extra "serviceId"; none for a new service). A new service is
 * created with "Salvar"; an existing one is loaded with its files, and can be saved, marked done
 * with an attached file (picked when "Concluir" is pressed), reopened or deleted. Every completed
 * change answers RESULT_OK, so the list reloads.
 */
public class MaintenanceFormActivity extends BaseActivity implements MaintenanceView {

    /**
     * Request code that onActivityResult matches to pick out the file chooser's result.
     */
    private static final int PICK_FILE = 3000;
    /**
     * Kept as a constant because notifyFindOneAdapter compares outcome with it to close after a
     * reopen.
     */
    private static final String REOPENED = "Serviço reaberto";

    private MaintenancePresenter presenter;
    private Long serviceId;
    private EditText description;
    private EditText cost;
    /** What the user asked for, told once the server has done it. */
    private String outcome;
    /** The file picked for a service being marked done, sent once it is done. */
    private File attachment;

    @Override
    public int getLayout() {
        return R.layout.activity_maintenance_form;
    }

    @Override
    public void initializeUI() {
        presenter = new MaintenancePresenter(this);
        Object extra = getIntent().getSerializableExtra("serviceId");
        // A missing extra, or one that is not a Long, gives null, which puts the screen in create
        // mode.
        serviceId = extra instanceof Long ? (Long) extra : null;
        boolean isNew = serviceId == null;
        setupToolbar(isNew ? "Novo serviço" : "Serviço #" + serviceId);
        description = findViewById(R.id.editDescription);
        cost = findViewById(R.id.editCost);
        ((TextView) findViewById(R.id.textInfo)).setText(isNew ? "Cadastrar um novo serviço de manutenção" : "Carregando...");
        // For an existing service all five views start visible; the "EDIT" reply later hides
        // whichever of done or reopen does not fit the status.
        for (int id : new int[]{R.id.editCost, R.id.textFiles, R.id.buttonDone, R.id.buttonReopen, R.id.buttonDelete}) {
            findViewById(id).setVisibility(isNew ? View.GONE : View.VISIBLE);
        }

        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outcome = "Serviço salvo";
                // Create and update use the same request type; on create the id set here is null.
                MaintenanceCreateRequest request = new MaintenanceCreateRequest().setId(serviceId)
                        .setDescription(description.getText().toString());
                if (serviceId == null) {
                    presenter.createMaintenance(request);
                } else {
                    presenter.updateMaintenance(request);
                }
            }
        });
        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any openable content type is accepted; the cost field is read only after the
                // pick returns.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(pick, "Anexar comprovante do serviço"), PICK_FILE);
            }
        });
        findViewById(R.id.buttonReopen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outcome = REOPENED;
                presenter.reopenMaintenance(serviceId);
            }
        });
        findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only after the user confirms the dialog.
                MessageUtils.showMessageQuestion(MaintenanceFormActivity.this, "Deseja realmente remover este serviço?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                outcome = "Serviço removido";
                                presenter.deleteMaintenance(new MaintenanceCreateRequest().setId(serviceId));
                            }
                        });
            }
        });
        if (!isNew) {
            // Loads the service fields and its attached file names in two separate requests.
            presenter.findOneMaintenanceById(serviceId);
            presenter.fileMaintenanceById(serviceId);
        }
    }

    @Override
    public Class<?> getType() {
        return MaintenanceFormActivity.class;
    }

    /** The picked file (none when the pick was cancelled) goes with the service once it is done. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILE) {
            return;
        }
        // A cancelled pick or a failed copy leaves attachment null, and the service is still
        // marked done, only without an upload.
        attachment = resultCode == RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
        // Accepts a decimal comma: "12,5" becomes "12.5" and then 12.5, and a blank field sends a
        // null cost.
        String value = cost.getText().toString().trim().replace(',', '.');
        outcome = "Serviço concluído";
        presenter.doneMaintenance(serviceId, new MaintenanceDoneRequest().setCost(value.isEmpty() ? null : Double.valueOf(value)));
    }

    /** A local copy of the picked document, which the upload sends. */
    private File copy(Uri uri) {
        // The file takes the base name of the last path segment, so a segment
        // "primary:Docs/nota.pdf" gives "nota.pdf"; with no segment the name is "anexo". A cached
        // file with the same name is overwritten.
        File file = new File(getCacheDir(), uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "anexo");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            showMessage("Não foi possível ler o arquivo escolhido");
            return null;
        }
    }

    @Override
    public void notifyFindOneAdapter(MaintenanceCreateResponse response, String tag) {
        // Fills the form and shows only the action that fits the status: a done service offers
        // reopen, any other offers done.
        if ("EDIT".equals(tag)) {
            description.setText(response.getDescription());
            cost.setText(response.getCost() != null ? String.valueOf(response.getCost()) : "");
            ((TextView) findViewById(R.id.textInfo)).setText("Estado: " + MaintenanceAdapter.statusText(response.getStatus()));
            boolean done = "DONE".equals(response.getStatus());
            findViewById(R.id.buttonDone).setVisibility(done ? View.GONE : View.VISIBLE);
            findViewById(R.id.buttonReopen).setVisibility(done ? View.VISIBLE : View.GONE);
        } else if ("DONE".equals(tag) && attachment != null) {
            presenter.uploadMaintenance(attachment, serviceId);
            // Clearing attachment makes a further "DONE" reply close the screen instead of
            // uploading again.
            attachment = null;
        } else if ("DONE".equals(tag) || "IMAGE".equals(tag) || response != null || REOPENED.equals(outcome)) {
            // A failed update or delete arrives as "UPDATE" without a response; a reopen always does.
            showMessage(outcome);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void notifyFileAdapter(FilesResponse files) {
        StringBuilder names = new StringBuilder();
        for (FilesResponse.File file : files.getContent()) {
            // Joins the names with ", "; an empty list shows the no-file text.
            names.append(names.length() > 0 ? ", " : "").append(file.getName());
        }
        ((TextView) findViewById(R.id.textFiles)).setText(names.length() > 0 ? "Arquivos: " + names : "Nenhum arquivo anexado");
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.toastShortMakeText(this, message);
    }

    // The list belongs to MaintenanceActivity; this form never asks for it.
    @Override
    public void notifyAdapter(List<Maintenance> maintenances) {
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
