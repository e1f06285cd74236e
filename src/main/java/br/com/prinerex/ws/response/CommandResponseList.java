/*
 * Reads the content array of a page of commands into a list; getContent returns that list, or null
 * if it was not filled.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Command;
import java.util.List;

/**
 * One page of commands, {"content": [...]}.
 */
public class CommandResponseList implements WSGenericResponse {

    private List<Command> content;

    public List<Command> getContent() {
        return content;
    }
}
