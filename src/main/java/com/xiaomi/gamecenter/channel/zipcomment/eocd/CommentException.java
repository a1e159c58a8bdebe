package com.xiaomi.gamecenter.channel.zipcomment.eocd;

/**
 * A ZIP file's end record or comment is missing or cannot take a channel id.
 */
public class CommentException extends Exception {

    public CommentException(String message) {
        super(message);
    }
}
