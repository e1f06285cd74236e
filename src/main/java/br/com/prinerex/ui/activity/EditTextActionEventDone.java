package br.com.prinerex.ui.activity;

/**
 * The keyboard's "done" (or enter) action was pressed on a field.
 */
public interface EditTextActionEventDone {

    void onEditTextActionDone();
}
