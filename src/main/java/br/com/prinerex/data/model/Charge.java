package br.com.prinerex.data.model;

/**
 * A charge (bill) of a plan: the payment and the customer it belongs to, what it is for and its status.
 */
public class Charge {
    private Long id;
    private Long payment;
    private Long customer;
    private String description;
    private String status;

    public Long getId() {
        return id;
    }

    public Long getPayment() {
        return payment;
    }

    public Long getCustomer() {
        return customer;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
