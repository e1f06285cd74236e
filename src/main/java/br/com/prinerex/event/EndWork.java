package br.com.prinerex.event;

/**
 * Posted when a web-service request has finished, with the same tag as its BeginWork.
 */
public class EndWork {

    private final String tag;

    public EndWork(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
