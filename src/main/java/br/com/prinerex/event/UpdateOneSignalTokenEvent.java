package br.com.prinerex.event;

/**
 * Posted when the push token has to be sent to the server again.
 */
public class UpdateOneSignalTokenEvent {
}
