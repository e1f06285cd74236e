package br.com.prinerex.view;

import android.content.Context;

import br.com.prinerex.CustomApplication;

/**
 * Root contract of every screen a presenter talks to.
 */
public interface BaseView {
    Context getContext();

    void showError(String message);

    void logout();

    /**
     * Called when a silent session renewal failed for a reason other than 401/403.
     */
    void retryResync();

    CustomApplication getCustomApplication();
}
