/*
 * Passes the fixed code 1013 and a constant decoded message to DownloadFlowException, and holds no
 * state of its own.
 */
package com.ss.android.socialbase.downloader.exception;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;

public class DownloadStatusException extends DownloadFlowException {
    public DownloadStatusException() {
        super(1013, StringDecoder.decode("AAoRCB4WVToVXwoJH0YFEFI3", "deffry4^50"));
    }
}
