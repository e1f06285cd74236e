/*
 * Holds an ordered list of patch operations for a contact; callers add entries through getList,
 * and each entry keeps one op, path and text value set once in its constructor.
 */
package br.com.prinerex.ws.request.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON-Patch operations of a contact update.
 */
public class ContactPathParameter {

    /**
     * Created empty, so getList never returns null; it returns this same list object, so entries
     * added through it become part of this body.
     */
    private List<PathParameter> list = new ArrayList<>();

    public List<PathParameter> getList() {
        return list;
    }

    public static class PathParameter {

        private String op;
        private String path;
        private String value;

        public PathParameter(String op, String path, String value) {
            this.op = op;
            this.path = path;
            this.value = value;
        }
    }
}
