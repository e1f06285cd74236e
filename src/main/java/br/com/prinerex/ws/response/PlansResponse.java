/*
 * Holds the list of plans; the getter returns the field itself, which may be null.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Plan;
import java.util.List;

public class PlansResponse implements WSGenericResponse {

    private List<Plan> plans;

    public List<Plan> getPlans() {
        return plans;
    }
}
