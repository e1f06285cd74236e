package br.com.prinerex.event;

/**
 * Posted after the device list was stored again.
 */
public class UpdateDeviceListEvent {
}
