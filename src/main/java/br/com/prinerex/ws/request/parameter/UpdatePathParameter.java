package br.com.prinerex.ws.request.parameter;

/**
 * One JSON-Patch operation, e.g. {"op": "add", "path": "/name", "value": "Car"}.
 */
public class UpdatePathParameter {

    private String op;
    private String path;
    private Object value;

    public UpdatePathParameter(String op, String path, Object value) {
        this.op = op;
        this.path = path;
        this.value = value;
    }
}
