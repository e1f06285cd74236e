/*
 * Builds a tracker command body with chained setters that each store one field and return this. An
 * optional nested Attributes carries a phone number or an on flag.
 */
package br.com.prinerex.ws.request.parameter;

/**
 * A command for a tracker: {"commandType": .., "device": .., "attributes": {..}}.
 */
public class CreateCommand {

    private String commandType;
    private Long device;
    private Attributes attributes;

    public CreateCommand setCommandType(String commandType) {
        this.commandType = commandType;
        return this;
    }

    public CreateCommand setDevice(Long device) {
        this.device = device;
        return this;
    }

    public CreateCommand setAttributes(Attributes attributes) {
        this.attributes = attributes;
        return this;
    }

    /**
     * phoneNumber for CALL, on (1 or 0) for WATCH_ALARM_CONTROL.
     */
    public static class Attributes {

        private String phoneNumber;
        /**
         * Boxed, so it stays null until setOn is called; setOn takes a primitive int, so once set
         * it cannot be put back to null.
         */
        private Integer on;

        public Attributes setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Attributes setOn(int on) {
            this.on = on;
            return this;
        }
    }
}
