package br.com.prinerex.ws.response;

/**
 * The reporting interval of a device, as a message.
 */
public class IntervalResponse extends WSResponse {
}
