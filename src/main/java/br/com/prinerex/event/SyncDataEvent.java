package br.com.prinerex.event;

/**
 * Posted by the map screen once it has drawn the devices, so the remaining pages can be synced.
 */
public class SyncDataEvent {
}
