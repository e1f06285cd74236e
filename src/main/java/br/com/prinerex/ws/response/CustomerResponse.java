/*
 * Read-only customer data: the birth date as an unparsed string and the mobile number as a Long.
 */
package br.com.prinerex.ws.response;

public class CustomerResponse implements WSGenericResponse {

    private String birthDate;
    private Long mobile;

    public String getBirthDate() {
        return birthDate;
    }

    public Long getMobile() {
        return mobile;
    }
}
