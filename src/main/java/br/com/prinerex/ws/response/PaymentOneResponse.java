package br.com.prinerex.ws.response;

public class PaymentOneResponse implements WSGenericResponse {

    private String type;
    private String creditCardBrand;
    private String creditCardNumber;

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
