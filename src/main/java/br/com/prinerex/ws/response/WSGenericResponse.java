package br.com.prinerex.ws.response;

/**
 * Marker of every type a WSClient call can answer with.
 */
public interface WSGenericResponse {
}
