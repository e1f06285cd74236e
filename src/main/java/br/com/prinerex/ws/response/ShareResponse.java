/*
 * Carries only a boxed id, which is null when the answer has none.
 */
package br.com.prinerex.ws.response;

public class ShareResponse implements WSGenericResponse {

    private Long id;

    public Long getId() {
        return id;
    }
}
