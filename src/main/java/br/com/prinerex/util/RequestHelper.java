package br.com.prinerex.util;

import android.text.TextUtils;

import java.util.ArrayList;

public class RequestHelper {

    /**
     * The ids as one query value, separated by commas: [1, 2, 3] gives "1,2,3".
     */
    public static String getQueryList(ArrayList<Long> ids) {
        return TextUtils.join(",", ids);
    }
}
