package br.com.prinerex.ws.response;

/**
 * One payment method of a customer: a bank slip, or a credit card with its brand and masked number.
 */
public class PaymentOneResponse implements WSGenericResponse {

    private Long id;
    private String type;
    private String creditCardBrand;
    private String creditCardNumber;

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCreditCardBrand() {
        return creditCardBrand;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }
}
