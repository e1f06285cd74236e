/*
 * Each public method sends one maintenance web-service request through a new WSClient created for
 * this presenter, tagged "maintenance_services", with a success and an error callback, and then
 * calls execute. Results go back to the view held by BasePresenter as baseView. Lists go to
 * notifyAdapter and file lists to notifyFileAdapter. Single-record operations go to
 * notifyFindOneAdapter with a mode string ("EDIT", "CREATE", "IMAGE", "DONE", "UPDATE") that tells
 * the view which operation finished. Failures are logged through XLog, and most also show an alert
 * on the view's context through HelpUtil.messageAlertError.
 */
package br.com.prinerex.presenter;

import android.util.Log;

import br.com.prinerex.util.HelpUtil;
import br.com.prinerex.view.MaintenanceView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.exception.HttpRequestException;
import br.com.prinerex.ws.listener.OnErrorRequest;
import br.com.prinerex.ws.listener.OnSuccessRequest;
import br.com.prinerex.ws.request.MaintenanceCreateRequest;
import br.com.prinerex.ws.request.MaintenanceDoneRequest;
import br.com.prinerex.ws.response.FilesResponse;
import br.com.prinerex.ws.response.MaintenanceCreateResponse;
import br.com.prinerex.ws.response.MaintenanceResponse;
import br.com.prinerex.ws.response.WSResponse;

import java.io.File;

/**
 * The view given to the constructor is the only state the presenter uses, and every callback below
 * reports through it.
 */
public class MaintenancePresenter extends BasePresenter<MaintenanceView> {

    /**
     * @param baseView View que implementa os metodos.
     */
    public MaintenancePresenter(final MaintenanceView baseView) {
        super(baseView);
    }

    /**
     * Loads the maintenance list for a brand and a user, and passes response.getMaintenances() to
     * the view. On failure the adapter is not notified and only the alert is shown.
     */
    public void findAllMaintenanceByUser(final Long idBrand, final Long idUser) {
        // A new client is created for every call, so no client is reused between requests.
        final WSClient<MaintenanceResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.findAllMaintenanceByUser(idBrand, idUser).setOnSuccessRequest(new OnSuccessRequest<MaintenanceResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceResponse response) {
                baseView.notifyAdapter(response.getMaintenances());
                XLog.info("Maintenance Request:" + response.getMaintenances().size());
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.info("Maintenance. ERROR:" + error.getMessage());
                Log.d("Prinerex", error.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao carregar os serviços de manutenção.");
            }
        }).execute();
    }

    /**
     * Fetches one maintenance by id and hands the whole response to the view in "EDIT" mode. This
     * is the same callback createMaintenance uses with "CREATE", so the mode is the only way the
     * view can tell a load from a creation.
     */
    public void findOneMaintenanceById(final Long id) {
        final WSClient<MaintenanceCreateResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.findOneMaintenanceById(id).setOnSuccessRequest(new OnSuccessRequest<MaintenanceCreateResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceCreateResponse response) {
                baseView.notifyFindOneAdapter(response, "EDIT");
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.info("Maintenance. ERROR:" + error.getMessage());
                Log.d("Prinerex", error.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao carregar o serviço.");
            }
        }).execute();
    }

    /**
     * Creates a maintenance from the request. The server's response, whose getId() is logged, is
     * passed back in "CREATE" mode. On failure the view is not notified, and the user only sees
     * the alert.
     */
    public void createMaintenance(final MaintenanceCreateRequest maintenanceCreateRequest) {

        WSClient<MaintenanceCreateResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.createMaintenance(maintenanceCreateRequest).setOnSuccessRequest(new OnSuccessRequest<MaintenanceCreateResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceCreateResponse response) {
                XLog.info("Maintenance Request Successful: ID " + response.getId());
                baseView.notifyFindOneAdapter(response, "CREATE");
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.error("Maintenance Request:  Failed: " + error.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao criar o serviço. Tente novamente.");
            }
        }).execute();
    }

    /**
     * Uploads a file for maintenance id. Success and failure both notify the view with null and
     * "IMAGE", so the view learns that the upload finished but not how; only the log line differs.
     * An exception thrown while building or starting the request is caught and printed, and in
     * that case the view is not notified at all.
     */
    public void uploadMaintenance(final File file, final Long id) {
        try {
            WSClient<WSResponse> wsClient = new WSClient<>(this);
            wsClient.setTag("maintenance_services");
            wsClient.uploadMaintenance(file, id).setOnSuccessRequest(new OnSuccessRequest<WSResponse>() {

                @Override
                public void onSuccessRequest(final WSResponse deviceResponse) {
                    XLog.error("Maintenance Request:  Upload sucesso");
                    baseView.notifyFindOneAdapter(null, "IMAGE");
                }
            }).setOnErrorRequest(new OnErrorRequest() {

                @Override
                public void onErrorRequest(final HttpRequestException error) {
                    XLog.error("Maintenance Request Failed: " + error.getMessage());
                    baseView.notifyFindOneAdapter(null, "IMAGE");
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks maintenance id as done using maintenanceDoneRequest. The response is only used to log
     * its id, and the view gets null with "DONE".
     */
    public void doneMaintenance(final Long id, final MaintenanceDoneRequest maintenanceDoneRequest) {
        final WSClient<MaintenanceCreateResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.doneMaintenance(id, maintenanceDoneRequest).setOnSuccessRequest(new OnSuccessRequest<MaintenanceCreateResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceCreateResponse response) {
                XLog.info("Maintenance Request Successful: ID " + response.getId());
                baseView.notifyFindOneAdapter(null, "DONE");
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                // Message, raw body, error code and parsed error response are logged as separate
                // lines, so each part of the failure can be read on its own.
                XLog.error("Maintenance Request:  Failed: " + error.getMessage());
                XLog.error("Maintenance Request:  Failed: " + error.getBody());
                XLog.error("Maintenance Request:  Failed: " + error.getErrorCode());
                XLog.error("Maintenance Request:  Failed: " + error.getAsErrorResponse());
                // Whether the server answered or the network failed, the user sees an alert.
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao finalizar o serviço. Tente novamente.");
            }
        }).execute();
    }

    /**
     * Deletes using a whole MaintenanceCreateRequest rather than an id. On success the view
     * receives the server's response.
     */
    public void deleteMaintenance(final MaintenanceCreateRequest maintenanceCreateRequest) {
        final WSClient<MaintenanceCreateResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        // Success and failure are both reported as "UPDATE", as for an update.
        wsClient.deleteMaintenance(maintenanceCreateRequest).setOnSuccessRequest(new OnSuccessRequest<MaintenanceCreateResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceCreateResponse response) {
                XLog.info("Maintenance Request Successful: ID " + response.getId());
                baseView.notifyFindOneAdapter(response, "UPDATE");
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.error("Maintenance Request:  Failed UPDATE: " + error.getMessage());
                // The view is notified with null before the alert, so any "UPDATE" handler must
                // accept a missing response.
                baseView.notifyFindOneAdapter(null, "UPDATE");
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao criar o serviço. Tente novamente.");
            }
        }).execute();
    }

    /**
     * Sends the edited request. Success passes the server's response in "UPDATE" mode. Failure
     * passes null in the same mode and then shows an alert, so the view's "UPDATE" handling has to
     * cope with both.
     */
    public void updateMaintenance(final MaintenanceCreateRequest maintenanceCreateRequest) {

        final WSClient<MaintenanceCreateResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.updateMaintenance(maintenanceCreateRequest).setOnSuccessRequest(new OnSuccessRequest<MaintenanceCreateResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceCreateResponse response) {
                XLog.info("Maintenance Request Successful: ID " + response.getId());
                baseView.notifyFindOneAdapter(response, "UPDATE");
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.error("Maintenance Request:  Failed UPDATE: " + error.getMessage());
                baseView.notifyFindOneAdapter(null, "UPDATE");
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao criar o serviço. Tente novamente.");
            }
        }).execute();
    }

    /**
     * Reopens a maintenance by id. Unlike updateMaintenance, the success path passes null, so the
     * view gets no record with this "UPDATE". A failure never notifies the view.
     */
    public void reopenMaintenance(final Long maintenanceId) {

        final WSClient<MaintenanceCreateResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.reopenMaintenance(maintenanceId).setOnSuccessRequest(new OnSuccessRequest<MaintenanceCreateResponse>() {

            @Override
            public void onSuccessRequest(final MaintenanceCreateResponse response) {
                XLog.info("Maintenance Request Successful: ID " + response.getId());
                baseView.notifyFindOneAdapter(null, "UPDATE");
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.error("Maintenance Request:  Failed: " + error.getMessage());
                XLog.error("Maintenance Request:  Failed: " + error.getBody());
                XLog.error("Maintenance Request:  Failed: " + error.getErrorCode());
                XLog.error("Maintenance Request:  Failed: " + error.getAsErrorResponse());
                // As in doneMaintenance, every failure shows an alert.
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao finalizar o serviço. Tente novamente.");
            }
        }).execute();
    }

    /**
     * Loads the files attached to a maintenance and hands the whole FilesResponse to
     * notifyFileAdapter, separate from the single-record callback. A failure only logs and shows
     * an alert.
     */
    public void fileMaintenanceById(Long maintenanceId) {
        final WSClient<FilesResponse> wsClient = new WSClient<>(this);
        wsClient.setTag("maintenance_services");
        wsClient.filesMaintenanceById(maintenanceId).setOnSuccessRequest(new OnSuccessRequest<FilesResponse>() {

            @Override
            public void onSuccessRequest(final FilesResponse response) {
                baseView.notifyFileAdapter(response);
            }
        }).setOnErrorRequest(new OnErrorRequest() {

            @Override
            public void onErrorRequest(final HttpRequestException error) {
                XLog.info("Maintenance. ERROR:" + error.getMessage());
                Log.d("Prinerex", error.getMessage());
                HelpUtil.messageAlertError(baseView.getContext(), "Ocorreu um erro inesperado ao carregar os arquivos do serviço.");
            }
        }).execute();
    }
}
