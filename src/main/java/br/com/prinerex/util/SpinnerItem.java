package br.com.prinerex.util;

/**
 * An option of a spinner: the text shown and the code it stands for.
 */
public class SpinnerItem {

    private final String label;
    private final Integer code;

    public SpinnerItem(String label, Integer code) {
        this.label = label;
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * The text the spinner shows.
     */
    @Override
    public String toString() {
        return label;
    }
}
