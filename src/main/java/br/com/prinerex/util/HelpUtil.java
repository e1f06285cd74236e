package br.com.prinerex.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the report and alert screens.
 */
public class HelpUtil {

    public static void messageAlertError(Context context, String message) {
        MessageUtils.showAlertDialog(context, "Erro", message);
    }

    /**
     * The date written with the SimpleDateFormat pattern; "" without a date.
     */
    public static String dateToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, new Locale("pt", "BR")).format(date);
    }
}
