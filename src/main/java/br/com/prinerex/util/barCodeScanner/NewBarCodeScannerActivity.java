/*
 * Asks for a voucher code by typing it, building the whole view in initializeUI instead of from a
 * layout resource. Confirm trims the input. Empty text puts an error on the field and keeps the
 * screen open. Any other text finishes the activity with RESULT_OK and the code under the RESULT
 * extra, for the caller's onActivityResult.
 */
package br.com.prinerex.util.barCodeScanner;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.prinerex.ui.activity.BaseActivity;

/**
 * Reads the code of a voucher. The build has no camera scanning library, so the code printed
 * under the bar code is typed; it is returned in the result extra "RESULT".
 */
public class NewBarCodeScannerActivity extends BaseActivity {

    public static final String RESULT = "RESULT";

    @Override
    public int getLayout() {
        // -1 here; the content view is set by initializeUI instead.
        return -1;
    }

    @Override
    public void initializeUI() {
        // 24 dp converted to pixels, e.g. 48 px at density 2.
        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(this);
        label.setText("Digite o código que aparece abaixo do código de barras");
        final EditText code = new EditText(this);
        // The flag only asks the keyboard for capitals; lowercase text that is typed is kept as it
        // is.
        code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        Button confirm = new Button(this);
        confirm.setText("Confirmar");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that a field of spaces alone counts as empty.
                String value = code.getText().toString().trim();
                if (value.isEmpty()) {
                    code.setError("Informe o código");
                    return;
                }
                // Leaving the screen any other way returns no code.
                setResult(RESULT_OK, new Intent().putExtra(RESULT, value));
                finish();
            }
        });

        layout.addView(label);
        layout.addView(code);
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public Class<?> getType() {
        return NewBarCodeScannerActivity.class;
    }
}
