/*
 * Holds the maintenance list; getMaintenances returns the field itself, which is null when it was
 * not filled.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Maintenance;
import java.util.List;

public class MaintenanceResponse implements WSGenericResponse {

    private List<Maintenance> maintenances;

    public List<Maintenance> getMaintenances() {
        return maintenances;
    }
}
