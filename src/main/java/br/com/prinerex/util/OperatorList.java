package br.com.prinerex.util;

import br.com.prinerex.data.model.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mobile operators a phone line can belong to, with their carrier selection codes. Both
 * lists have the same order, so a spinner position indexes either.
 */
public class OperatorList {

    private static final List<Operator> OPERATORS = Arrays.asList(
            new Operator(15, "Vivo"),
            new Operator(21, "Claro"),
            new Operator(41, "TIM"),
            new Operator(31, "Oi"),
            new Operator(12, "Algar"),
            new Operator(43, "Sercomtel"));

    public static List<Operator> getOperatorList() {
        return OPERATORS;
    }

    public static List<String> getOperatorName() {
        List<String> names = new ArrayList<>();
        for (Operator operator : OPERATORS) {
            names.add(operator.getName());
        }
        return names;
    }
}
