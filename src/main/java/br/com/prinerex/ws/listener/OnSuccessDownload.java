/*
 * Callback that receives the File produced by a successful download.
 */
package br.com.prinerex.ws.listener;

import java.io.File;

public interface OnSuccessDownload {
    void onSuccessDownload(File file);
}
