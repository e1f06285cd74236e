package br.com.prinerex.util;

/**
 * A checkable row of a simple list: an id, a title and a subtitle.
 */
public class SimpleListItem {

    public long id;
    public String title;
    public String subTitle;
    public boolean selected;

    public SimpleListItem() {
    }
}
