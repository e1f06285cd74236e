package br.com.prinerex.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks for digits. In a mask '#' stands for a digit; in the bracket style of
 * formatStringWithMask a '0' inside [ ] does too. Every other character is written as it is.
 */
public class Mask {

    /**
     * A watcher (to be added to the field) that keeps the field's digits formatted with the mask,
     * e.g. "(##)#####-####" turns 11987654321 into (11)98765-4321.
     */
    public static TextWatcher insert(final String mask, final EditText field) {
        return new TextWatcher() {
            private boolean updating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) {
                    return;
                }
                String formatted = apply(mask, s.toString());
                if (formatted.equals(s.toString())) {
                    return;
                }
                updating = true;
                field.setText(formatted);
                field.setSelection(formatted.length());
                updating = false;
            }
        };
    }

    /**
     * The digits of the value written with the mask, e.g. ("1134567890", "(##)####-####") gives
     * (11)3456-7890 and ("5511987654321", "[00] ([00]) [00000]-[0000]") gives 55 (11) 98765-4321.
     */
    public static String formatStringWithMask(String value, String mask) {
        return apply(mask, value);
    }

    /**
     * Literal characters are written only while digits remain, so deleting backwards works.
     */
    private static String apply(String mask, String value) {
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        StringBuilder out = new StringBuilder();
        boolean inBrackets = false;
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char c = mask.charAt(i);
            if (c == '[' || c == ']') {
                inBrackets = c == '[';
            } else if (c == '#' || (inBrackets && c == '0')) {
                out.append(digits.charAt(next++));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
