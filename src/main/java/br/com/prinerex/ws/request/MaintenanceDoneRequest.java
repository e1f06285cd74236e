package br.com.prinerex.ws.request;

/**
 * Body that closes a maintenance as done.
 */
public class MaintenanceDoneRequest {
}
