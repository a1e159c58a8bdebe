package com.bd.sdk.opensdk.http;

/**
 * A failure of the video cache: reading the source or the cache file.
 */
public class ResponseException extends Exception {

    public ResponseException(String message) {
        super(message);
    }

    public ResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
