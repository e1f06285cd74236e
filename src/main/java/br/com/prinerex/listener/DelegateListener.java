package br.com.prinerex.listener;

/**
 * Click on a page of the device pager; the arguments tell what was clicked.
 */
public interface DelegateListener {

    void onItemAdapterClick(Object... variable);
}
