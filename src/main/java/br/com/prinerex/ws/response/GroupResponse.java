package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Group;
import java.util.List;

/**
 * The contact groups of a user (GroupRequest.findAllByUser).
 */
public class GroupResponse implements WSGenericResponse {

    private List<Group> groups;

    public List<Group> getGroups() {
        return groups;
    }
}
