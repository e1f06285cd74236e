package br.com.prinerex.util;

import java.util.Date;

public class DateTimeUtil {

    /**
     * The current date and time.
     */
    public static Date getToday() {
        return new Date();
    }
}
