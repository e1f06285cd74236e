// Stand-in for inputmask (com.redmadrobot.inputmask): MaskedTextChangedListener formatting a field with a mask.
package com.redmadrobot.inputmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Mask syntax: [0] digit, [9] optional digit, [A] letter, [a] optional letter, [_] letter or digit,
 * [-] optional letter or digit; {x} a fixed character kept in the value; anything else outside
 * brackets is a literal shown in the field only.
 */
public class MaskedTextChangedListener implements TextWatcher {
    private final String format;
    private final EditText field;
    private final ValueListener listener;
    private boolean editing;

    public MaskedTextChangedListener(String format, EditText field, ValueListener listener) {
        this.format = format;
        this.field = field;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        editing = true;
        StringBuilder text = new StringBuilder();
        StringBuilder value = new StringBuilder();
        boolean filled = apply(s.toString(), text, value);
        if (!text.toString().equals(s.toString())) {
            s.replace(0, s.length(), text);
            field.setSelection(s.length());
        }
        editing = false;
        if (listener != null) {
            listener.onTextChanged(filled, value.toString());
        }
    }

    /** Lays the input over the format; returns whether every required slot got a character. */
    private boolean apply(String input, StringBuilder text, StringBuilder value) {
        // kinds: 'l' literal shown only, 'f' fixed kept in the value, 'v' a slot for one input character
        StringBuilder kinds = new StringBuilder();
        StringBuilder chars = new StringBuilder();
        char outside = 'l';
        for (char f : format.toCharArray()) {
            if (f == '[' || f == '{') {
                outside = f == '[' ? 'v' : 'f';
            } else if (f == ']' || f == '}') {
                outside = 'l';
            } else {
                kinds.append(outside);
                chars.append(f);
            }
        }
        int in = 0;
        int i = 0;
        for (; i < kinds.length(); i++) {
            char kind = kinds.charAt(i);
            char f = chars.charAt(i);
            if (kind != 'v') {
                if (in >= input.length()) {
                    break;
                }
                if (input.charAt(in) == f) {
                    in++;
                }
                text.append(f);
                if (kind == 'f') {
                    value.append(f);
                }
                continue;
            }
            while (in < input.length() && !fits(f, input.charAt(in))) {
                in++;
            }
            if (in >= input.length()) {
                break;
            }
            text.append(input.charAt(in));
            value.append(input.charAt(in++));
        }
        for (; i < kinds.length(); i++) {
            if (kinds.charAt(i) == 'v' && "0A_".indexOf(chars.charAt(i)) >= 0) {
                return false;
            }
        }
        return true;
    }

    private static boolean fits(char slot, char c) {
        switch (slot) {
            case '0':
            case '9':
                return Character.isDigit(c);
            case 'A':
            case 'a':
                return Character.isLetter(c);
            default:
                return Character.isLetterOrDigit(c);
        }
    }

    public interface ValueListener {
        void onTextChanged(boolean maskFilled, String extractedValue);
    }
}
