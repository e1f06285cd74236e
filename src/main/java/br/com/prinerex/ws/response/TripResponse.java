/*
 * Has no fields, so it takes nothing from an answer.
 */
package br.com.prinerex.ws.response;

public class TripResponse implements WSGenericResponse {
}
