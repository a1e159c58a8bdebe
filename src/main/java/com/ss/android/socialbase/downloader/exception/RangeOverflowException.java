/*
 * Reports two long values through DownloadFlowException with code 1024. The template is filled
 * with secondValue first and firstValue second, so its placeholders follow that order. Both raw
 * values are also kept in final fields.
 */
package com.ss.android.socialbase.downloader.exception;

import com.Nordelix.ArrowHeroMustDie.StringDecoder;

public class RangeOverflowException extends DownloadFlowException {
    private final long firstValue;
    private final long secondValue;

    public RangeOverflowException(long firstValue, long secondValue) {
        super(1024, String.format(StringDecoder.decode("FxUHBRdZXS0VXgsRRgMcFkE5XRAWABcTGwtROhVDFAQFA1IQR34PEEEWRgQHDRQsUFMLCAsDHB1nN09VRBYWBxEcFDdGEF5AFQ==", "deffry4^50"), String.valueOf(secondValue), String.valueOf(firstValue)));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
