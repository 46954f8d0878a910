package com.dd.http.callback;

/**
 * A request that did not give a usable answer: no connection, an HTTP error status, or a body
 * that could not be read or saved.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
