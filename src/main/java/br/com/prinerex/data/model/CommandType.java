package br.com.prinerex.data.model;

/**
 * The kinds of command whose answer the app waits for; the name is Command.commandType.
 */
public enum CommandType {
    INTERVAL,
    PHONE_BOOK_LIST,
    SHUTDOWN
}
