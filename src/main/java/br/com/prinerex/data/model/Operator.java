package br.com.prinerex.data.model;

/**
 * A mobile operator and its carrier selection code.
 */
public class Operator {
    private int code;
    private String name;

    public Operator(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
