package com.bd.sdk.opensdk.http;

import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.bd.sdk.opensdk.http.cache.ResourceInfo;
import com.bd.sdk.opensdk.util.SdkLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

class SocketResponder extends BaseResponder {
    private final ResourceInfo resource;
    private final RangeReader rangeReader;
    private ProgressListener listener;

    public SocketResponder(RangeReader rangeReader, ResourceInfo resource) {
        super(rangeReader, resource);
        this.resource = resource;
        this.rangeReader = rangeReader;
    }

    private String formatString(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    private void writeRemaining(OutputStream out, long offset) throws ResponseException, IOException {
        byte[] buffer = new byte[8192];
        int readBytes;
        if (rangeReader.keepAlive) {
            // 只读取数据，不写入输出流
            out.flush();
            while ((readBytes = readAt(buffer, offset, buffer.length)) != -1) {
                offset += readBytes;
            }
            return;
        }
        try {
            while ((readBytes = readAt(buffer, offset, buffer.length)) != -1) {
                out.write(buffer, 0, readBytes);
                offset += readBytes;
            }
        } catch (Exception ex) {
            SdkLogger.logFailure(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""), ex);
            try {
                SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "") + (this.failureCallback != null));
                if (this.failureCallback != null) {
                    SdkLogger.logStatus(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
                    this.failureCallback.onFailure(rangeReader.source());
                }
            } catch (Exception e2) {

            }
        } finally {
            out.flush();
        }

    }

    private boolean shouldServePartial(RequestHeaders headers) throws ResponseException {
        long cacheSize = rangeReader.length();
        boolean isChunked = cacheSize > 0;
        long resourceSize = resource.length();
        return !isChunked || !headers.hasRange || headers.contentLength <= resourceSize + cacheSize * 0.2f;
    }

    private String buildHeaderLines(RequestHeaders request) throws ResponseException {
        String encodingHeaderLine = rangeReader.headerValue();
        boolean hasEncodingHeader = !TextUtils.isEmpty(encodingHeaderLine);
        long contentLength = !resource.isComplete() ? rangeReader.length() : resource.length();
        boolean hasContentLength = contentLength >= 0;
        long partialContentLength;
        boolean isPartial;
        if (!request.hasRange) {
            partialContentLength = contentLength;
            isPartial = false;
        } else {
            partialContentLength = contentLength - request.contentLength;
            isPartial = hasContentLength;
        }

        String status = request.hasRange ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", "");
        StringBuilder headers = new StringBuilder()
                .append(status)
                .append(XorStringDecoder.decode("", ""))
                .append(hasContentLength ? formatString(XorStringDecoder.decode("", ""), partialContentLength) : "")
                .append(isPartial ? formatString(XorStringDecoder.decode("", ""), request.contentLength, contentLength - 1, contentLength) : "")
                .append(hasEncodingHeader ? formatString(XorStringDecoder.decode("", ""), encodingHeaderLine) : "")
                .append("\n");
        return headers.toString();
    }

    private void writeChunked(OutputStream out, long offset) throws ResponseException, IOException {
        RangeReader rangeReader = new RangeReader(this.rangeReader);
        try {
            rangeReader.seek((int) offset);
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = rangeReader.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
            out.flush();
        } finally {
            rangeReader.close();
        }
    }

    @Override
    protected void onBytesRead(int bytesRead) {
        try {
            if (listener != null) {
                listener.onProgress(resource.key, rangeReader.source(), bytesRead);
            }
        } catch (Throwable t) {
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void respond(RequestHeaders request, Socket socket) throws ResponseException, IOException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        String headers = buildHeaderLines(request);
        out.write(headers.getBytes(XorStringDecoder.decode("", "")));
        long offset = request.contentLength;
        rangeReader.maxChunkSize = request.maxChunkSize;
        rangeReader.keepAlive = request.keepAlive;
        if (shouldServePartial(request)) {
            writeRemaining(out, offset);
        } else {
            writeChunked(out, offset);
        }
    }

    public void forwardEvent(String eventName, int position) {
        if (rangeReader != null) {
            rangeReader.dispatch(eventName, position);
        }
    }

}
