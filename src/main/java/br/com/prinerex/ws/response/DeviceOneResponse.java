/*
 * An empty answer type with no fields, so it stores nothing from the answer.
 */
package br.com.prinerex.ws.response;

public class DeviceOneResponse implements WSGenericResponse {
}
