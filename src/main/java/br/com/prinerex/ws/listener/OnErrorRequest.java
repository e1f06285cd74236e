/*
 * Callback that receives the HttpRequestException of a failed request.
 */
package br.com.prinerex.ws.listener;

import br.com.prinerex.ws.exception.HttpRequestException;

public interface OnErrorRequest {
    void onErrorRequest(HttpRequestException e);
}
