package br.com.prinerex.event;

/**
 * A record was created (operation 1) or updated (operation 2), locally or by a message of the
 * server (MqttHelper).
 */
public class CUDEvent<T> {

    private final T record;
    private final int operation;

    public CUDEvent(T record, int operation) {
        this.record = record;
        this.operation = operation;
    }

    public T getRecord() {
        return record;
    }

    @Override
    public String toString() {
        return "CUDEvent{operation=" + operation + ", record=" + record + '}';
    }
}
