package br.com.prinerex.data.model.logs;

/**
 * The kinds of entry of the local application log.
 */
public enum LogType {
    HttpSuccess,
    HttpError,
    CustomApplication
}
