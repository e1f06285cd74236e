/*
 * Read-only fields of one charge. Every getter returns the stored value without conversion, so
 * callers parse the date strings and the decimal amount themselves and must expect null for any
 * field the answer left out.
 */
package br.com.prinerex.ws.response;

/**
 * One charge. Dates are "yyyy-MM-dd'T'HH:mm:ss" strings and amount is a decimal string.
 */
public class ChargeOneResponse implements WSGenericResponse {

    /**
     * Kept as text, so no floating-point rounding happens while it is read.
     */
    private String amount;
    private String dueDate;
    private String status;
    private String description;
    private Long payment;
    private String confirmationDateTime;
    private String documentUrl;
    private Long originId;
    private String paymentType;

    public String getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public Long getPayment() {
        return payment;
    }

    public String getConfirmationDateTime() {
        return confirmationDateTime;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public Long getOriginId() {
        return originId;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
