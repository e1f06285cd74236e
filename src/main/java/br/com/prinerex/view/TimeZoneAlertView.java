/*
 * Contract of a screen that is given a time zone to show.
 */
package br.com.prinerex.view;

public interface TimeZoneAlertView extends BaseView {
    void setTimeZone(String timeZone);
}
