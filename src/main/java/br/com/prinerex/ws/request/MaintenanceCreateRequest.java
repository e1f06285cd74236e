package br.com.prinerex.ws.request;

/**
 * Body of a maintenance create or update.
 */
public class MaintenanceCreateRequest {
}
