package br.com.prinerex.view;

import br.com.prinerex.data.model.Maintenance;
import br.com.prinerex.ws.response.FilesResponse;
import br.com.prinerex.ws.response.MaintenanceCreateResponse;

import java.util.List;

public interface MaintenanceView extends BaseView, DelegateView {
    void showMessage(String message);

    void notifyAdapter(List<Maintenance> maintenances);

    void notifyFileAdapter(FilesResponse files);

    /**
     * tag tells which operation answered: EDIT, CREATE, IMAGE, DONE or UPDATE.
     */
    void notifyFindOneAdapter(MaintenanceCreateResponse response, String tag);
}
