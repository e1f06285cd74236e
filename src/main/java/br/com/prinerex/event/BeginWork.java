package br.com.prinerex.event;

/**
 * Posted before a web-service request starts; the tag tells which request it is ("" when none).
 */
public class BeginWork {

    private final String tag;

    public BeginWork(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
