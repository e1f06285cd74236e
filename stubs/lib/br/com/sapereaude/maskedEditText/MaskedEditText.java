// Stand-in for MaskedEditText (br.com.sapereaude.maskedEditText): an EditText formatting its text with app:mask.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** app:mask, e.g. "(##)#####-####": each app:char_representation (default '#') takes one typed character. */
public class MaskedEditText extends AppCompatEditText {
    private final String mask;
    private final char representation;
    private boolean editing;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, "char_representation", '#');
    }

    /** For a mask library that names the placeholder attribute otherwise. */
    protected MaskedEditText(Context context, AttributeSet attrs, String representationAttribute, char defaultRepresentation) {
        super(context, attrs);
        // Only app:mask and the placeholder attribute are read here, and the library's
        // app:allowed_chars and app:denied_chars filters are not, so in this stub any typed
        // character fills a slot.
        mask = attribute(context, attrs, "mask");
        String representation = attribute(context, attrs, representationAttribute);
        this.representation = representation == null || representation.isEmpty() ? defaultRepresentation : representation.charAt(0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                format(s);
            }
        });
        format(getText());
    }

    /** The typed characters without the mask's literals. */
    public String getRawText() {
        String text = getText() == null ? "" : getText().toString();
        if (mask == null) {
            return text;
        }
        StringBuilder raw = new StringBuilder();
        int m = 0;
        for (char c : text.toCharArray()) {
            if (m < mask.length() && mask.charAt(m) != representation && mask.charAt(m) == c) {
                m++;
                continue;
            }
            while (m < mask.length() && mask.charAt(m) != representation) {
                m++;
            }
            if (m++ >= mask.length()) {
                break;
            }
            raw.append(c);
        }
        return raw.toString();
    }

    /** Lays the raw characters over the mask; literals appear only before a following character. */
    private void format(Editable s) {
        if (editing || mask == null || s == null) {
            return;
        }
        editing = true;
        String raw = getRawText();
        StringBuilder text = new StringBuilder();
        for (int i = 0, r = 0; i < mask.length() && r < raw.length(); i++) {
            text.append(mask.charAt(i) == representation ? raw.charAt(r++) : mask.charAt(i));
        }
        if (!text.toString().equals(s.toString())) {
            s.replace(0, s.length(), text);
            setSelection(s.length());
        }
        editing = false;
    }

    static String attribute(Context context, AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                int id = attrs.getAttributeResourceValue(i, 0);
                return id != 0 ? context.getString(id) : attrs.getAttributeValue(i);
            }
        }
        return null;
    }
}
