/*
 * Collects the fields of a credit-card payment request through setters that each store one value
 * and return this, so a whole body can be built in one chained expression. No setter checks or
 * converts its argument, and any field never set stays null.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * Body of a new credit-card payment; expirationDate is "MM/YY".
 */
public class CreatePayment {

    private Long customer;
    private Long brandId;
    /**
     * Held as a String, so the digits are kept exactly as typed, with their length and any leading
     * zeros.
     */
    private String number;
    private String holderName;
    private Long brokerPaymentId;
    private String creditCardBrand;
    /**
     * Stored as given; nothing in this class checks that the text really has the MM/YY form.
     */
    private String expirationDate;
    private String securityCode;

    public CreatePayment setCustomer(Long customer) {
        this.customer = customer;
        return this;
    }

    public CreatePayment setBrandId(Long brandId) {
        this.brandId = brandId;
        return this;
    }

    public CreatePayment setNumber(String number) {
        this.number = number;
        return this;
    }

    public CreatePayment setHolderName(String holderName) {
        this.holderName = holderName;
        return this;
    }

    public CreatePayment setBrokerPaymentId(Long brokerPaymentId) {
        this.brokerPaymentId = brokerPaymentId;
        return this;
    }

    public CreatePayment setCreditCardBrand(String creditCardBrand) {
        this.creditCardBrand = creditCardBrand;
        return this;
    }

    public CreatePayment setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
        return this;
    }

    public CreatePayment setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
        return this;
    }
}
