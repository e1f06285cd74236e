package br.com.prinerex.ws.response;

/**
 * The answer to a created command. Callers read it as a WSResponse (its message).
 */
public class CommandResponse extends WSResponse {
}
