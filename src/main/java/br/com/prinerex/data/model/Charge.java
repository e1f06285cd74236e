package br.com.prinerex.data.model;

/**
 * A charge (bill) of a plan: the payment and the customer it belongs to.
 */
public class Charge {
    private Long id;
    private Long payment;
    private Long customer;

    public Long getId() {
        return id;
    }

    public Long getPayment() {
        return payment;
    }

    public Long getCustomer() {
        return customer;
    }
}
