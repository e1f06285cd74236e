/*
 * Holds a list of areas; the field starts null and getAreas returns it unchanged.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Area;
import java.util.List;

public class AreaListResponse implements WSGenericResponse {

    private List<Area> areas;

    public List<Area> getAreas() {
        return areas;
    }
}
