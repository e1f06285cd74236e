/*
 * Wraps Toast and AlertDialog for the screens, with fixed Portuguese button texts. Each dialog
 * method fills an AlertDialog.Builder and passes it to show(), which drops it when the Activity is
 * finishing. Most of them get the builder from builder(), which sets a title only when one is
 * given; the dark variant builds its own with a platform dialog theme. showTextPhoneInputDialog is
 * the one that hands typed text back, through InputTypedListener, when OK is pressed.
 */
package br.com.prinerex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import br.com.prinerex.data.model.Contact;

import java.util.List;

/**
 * Toasts and dialogs shown by the screens.
 */
public class MessageUtils {

    /**
     * Receives the text typed in showTextPhoneInputDialog (trimmed, possibly empty).
     */
    public interface InputTypedListener {
        /**
         * Called only from the OK button; Cancel, back or a tap outside close the dialog without
         * calling it.
         */
        void onTypedValue(String value);
    }

    /**
     * Toasts bypass show(), so they still appear while an Activity is finishing.
     */
    public static void toastShortMakeText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastLongMakeText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * messageRes is a string resource id, which Toast resolves itself.
     */
    public static void toastLongMakeText(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
    }

    public static void showAlertDialog(Context context, String message) {
        // Uses "Atenção" as the default title.
        showAlertDialog(context, "Atenção", message);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        show(context, builder(context, title).setMessage(message).setPositiveButton("OK", null));
    }

    public static void showAlertDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        // Back and outside taps cannot close this dialog, so pressing OK, and with it onOk, is the
        // only way out.
        show(context, builder(context, "Atenção").setMessage(message).setCancelable(false).setPositiveButton("OK", onOk));
    }

    public static void showMessageQuestion(Context context, String message, DialogInterface.OnClickListener onYes) {
        showMessageQuestion(context, message, onYes, null);
    }

    public static void showMessageQuestion(Context context, String message, DialogInterface.OnClickListener onYes,
                                           DialogInterface.OnClickListener onNo) {
        // A null title leaves the dialog without one; a null listener makes its button just close
        // the dialog.
        show(context, builder(context, null).setMessage(message).setPositiveButton("Sim", onYes).setNegativeButton("Não", onNo));
    }

    /**
     * A question in a dark dialog, for warnings about irreversible actions.
     */
    public static void showMessageQuestionBlack(Context context, String message, String title,
                                                DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        show(context, new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(title).setMessage(message).setPositiveButton("Sim", onYes).setNegativeButton("Não", onNo));
    }

    /**
     * A list of the array's texts; onPick gets the index of the chosen one.
     */
    public static void showDialogPick(Context context, String title, int arrayRes,
                                      DialogInterface.OnClickListener onPick, DialogInterface.OnCancelListener onCancel) {
        // onCancel runs on back or an outside tap, not after a pick.
        show(context, builder(context, title).setItems(arrayRes, onPick).setOnCancelListener(onCancel));
    }

    /**
     * A list of the contacts' names; onPick gets the index of the chosen contact.
     */
    public static void showDialogPick(Context context, String title, List<Contact> items, DialogInterface.OnClickListener onPick) {
        // The names keep the list's order, so the index given to onPick maps back to
        // items.get(index); an empty list shows an empty dialog.
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        show(context, builder(context, title).setItems(names, onPick));
    }

    public static void showTextPhoneInputDialog(Context context, String title, String message, String hint,
                                                final InputTypedListener listener) {
        // The field exists only inside this dialog; the OK listener reads it through this final
        // reference.
        final EditText input = new EditText(context);
        // Brings up the phone keypad; the text is not masked or checked.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setHint(hint);
        show(context, builder(context, title).setMessage(message).setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only surrounding spaces are removed, so the listener can receive an
                        // empty string.
                        listener.onTypedValue(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("Cancelar", null));
    }

    private static AlertDialog.Builder builder(Context context, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title is left unset so the dialog shows no title bar.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder;
    }

    /**
     * A closing screen can no longer show a dialog, so it gets none.
     */
    private static void show(Context context, AlertDialog.Builder builder) {
        // Only an Activity can be checked; any other Context goes straight on to builder.show().
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        builder.show();
    }
}
