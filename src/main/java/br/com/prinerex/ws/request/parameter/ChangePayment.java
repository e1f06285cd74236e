/*
 * Request body built by chaining its setters, each of which stores one field and returns this.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * Body of a payment-method change; creditCardId is sent only for "CREDIT_CARD".
 */
public class ChangePayment {

    private Long creditCardId;
    private Long brokerPaymentId;
    private String newPaymentType;

    /**
     * The setters do no checks; any combination of values, including nulls, is stored as given.
     */
    public ChangePayment setCreditCardId(Long creditCardId) {
        this.creditCardId = creditCardId;
        return this;
    }

    public ChangePayment setBrokerPaymentId(Long brokerPaymentId) {
        this.brokerPaymentId = brokerPaymentId;
        return this;
    }

    public ChangePayment setNewPaymentType(String newPaymentType) {
        this.newPaymentType = newPaymentType;
        return this;
    }
}
