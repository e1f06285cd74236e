package br.com.prinerex.ws.request.parameter;

/**
 * Body of SmartphoneTrackingRequest.trackingSmartphone.
 */
public class Smartphone {
}
