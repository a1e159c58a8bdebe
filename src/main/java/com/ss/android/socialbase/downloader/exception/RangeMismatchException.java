/*
 * Reports two long values through DownloadException with code 1006. The template is filled with
 * secondValue first and firstValue second, so its placeholders follow that order. Both raw values
 * are also kept in final fields.
 */
package com.ss.android.socialbase.downloader.exception;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;

public class RangeMismatchException extends DownloadException {
    private final long firstValue;
    private final long secondValue;

    public RangeMismatchException(long firstValue, long secondValue) {
        super(1006, String.format(StringDecoder.decode("FxUHBRdZXS0VXgsRRgMcFkE5XRAWABcTGwtROhVDFAQFA1IQR34PEEEWRgQHDRQ/Q1ENCQcEHhwULUVRBwBGDwFZDntG", "deffry4^50"), String.valueOf(secondValue), String.valueOf(firstValue)));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
