/*
 * Callback receiving a request's result, typed as a WSGenericResponse subtype.
 */
package br.com.prinerex.ws.listener;

import br.com.prinerex.ws.response.WSGenericResponse;

public interface OnSuccessRequest<T extends WSGenericResponse> {
    void onSuccessRequest(T result);
}
