// Stand-in for MaskedEditText (com.github.pinball83.maskededittext): an EditText formatting its text with app:mask.
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.util.AttributeSet;

/** app:mask, e.g. "**:**": each app:notMaskedSymbol (default '*') takes one typed character. */
public class MaskedEditText extends br.com.sapereaude.maskedEditText.MaskedEditText {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs, "notMaskedSymbol", '*');
    }

    /** The typed characters without the mask's literals. */
    public String getUnmaskedText() {
        return getRawText();
    }
}
