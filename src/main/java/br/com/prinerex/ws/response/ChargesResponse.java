/*
 * Holds a list of charges; the field stays null unless the answer fills it.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Charge;
import java.util.List;

public class ChargesResponse implements WSGenericResponse {

    private List<Charge> charges;

    public List<Charge> getCharges() {
        return charges;
    }
}
