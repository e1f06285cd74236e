package br.com.prinerex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and phone numbers as the screens show them (Brazilian format).
 */
public class FormatUtils {

    private static final Locale BRAZIL = new Locale("pt", "BR");
    private static final String DATE = "dd/MM/yyyy";
    private static final String DETAILED_DATE = "dd 'de' MMMM 'de' yyyy";

    /**
     * E.g. 31/01/2024.
     */
    public static String formatDateHuman(Date date) {
        return new SimpleDateFormat(DATE, BRAZIL).format(date);
    }

    /**
     * E.g. 31 de janeiro de 2024.
     */
    public static String formatDateDetailedHuman(Date date) {
        return new SimpleDateFormat(DETAILED_DATE, BRAZIL).format(date);
    }

    /**
     * E.g. 13:45; "" without a date.
     */
    public static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("HH:mm", BRAZIL).format(date);
    }

    /**
     * Reads a date written as formatDateHuman does; null when empty or not such a date.
     */
    public static Date humanFormatToDate(String text) {
        return parse(text, DATE);
    }

    /**
     * Reads a date written as formatDateDetailedHuman does; null when empty or not such a date.
     */
    public static Date humanDetailedFormatToDate(String text) {
        return parse(text, DETAILED_DATE);
    }

    private static Date parse(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, BRAZIL);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * (11) 98765-4321 or (11) 3456-7890 for numbers with area code (leading zeros ignored);
     * other numbers are returned as given.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = unmaskPhone(phone).replaceFirst("^0+", "");
        if (digits.length() == 11) {
            return "(" + digits.substring(0, 2) + ") " + digits.substring(2, 7) + "-" + digits.substring(7);
        }
        if (digits.length() == 10) {
            return "(" + digits.substring(0, 2) + ") " + digits.substring(2, 6) + "-" + digits.substring(6);
        }
        return phone;
    }

    /**
     * Only the digits of a masked phone number.
     */
    public static String unmaskPhone(String maskedPhone) {
        return maskedPhone == null ? "" : maskedPhone.replaceAll("\\D", "");
    }
}
