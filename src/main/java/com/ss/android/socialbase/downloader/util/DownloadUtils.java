package com.ss.android.socialbase.downloader.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.android.opensdk.download.ipc.aidl.AppContextHolder;
import com.ss.android.socialbase.downloader.constants.DownloadModel;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.logging.Logger;
import com.ss.android.socialbase.downloader.info.DownloadChunk;
import com.ss.android.socialbase.downloader.info.DownloadInfo;
import com.ss.android.socialbase.downloader.info.HttpHeader;
import com.ss.android.socialbase.downloader.info.FileWriter;
import com.ss.android.socialbase.downloader.network.ResponseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

public class DownloadUtils {
    public static long getMaxSingleFileSize() {
        return 2147483648L;  // 2^31
    }

    public static long getContentLength(ResponseInfo responseInfo) {
        long contentLength = -1L;
        if (responseInfo == null) {
            return -1L;
        }
        String contentLengthStr = responseInfo.getResponseHeader(XorStringDecoder.decode("", ""));
        if (TextUtils.isEmpty(contentLengthStr)) {
            return -1L;
        }
        try {
            return Long.parseLong(contentLengthStr);
        } catch (NumberFormatException e) {
            return contentLength;
        }
    }

    public static long getTotalLength(List<DownloadChunk> list) {
        long totalLength = 0;
        for (DownloadChunk next : list) {
            totalLength += next.getProgress();
        }
        return totalLength;
    }

    public static DownloadModel checkFileMd5(String filePath, String fileName, String expectedMd5) {
        if (TextUtils.isEmpty(expectedMd5)) {
            return DownloadModel.VALID;
        }
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            return DownloadModel.FILE_NOT_EXIST;
        }
        String md5 = Md5Utils.getFileMd5(file);
        if (TextUtils.isEmpty(md5)) {
            return DownloadModel.MD5_EMPTY;
        }
        if (!md5.equals(expectedMd5)) {
            return DownloadModel.MD5_MISMATCH;
        }
        return DownloadModel.VALID;
    }

    public static FileWriter createDownloadFile(String filePath, String fileName) throws DownloadException {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            throw new DownloadException(
                    1021,
                    new IOException(XorStringDecoder.decode("", ""))
            );
        }
        File downloadFile = new File(filePath, fileName);
        if (!downloadFile.exists() || !downloadFile.isDirectory()) {
            if (!downloadFile.exists()) {
                try {
                    File saveDirFile = new File(filePath);
                    if (!saveDirFile.exists() || !saveDirFile.isDirectory()) {
                        if (saveDirFile.exists()) {
                            saveDirFile.delete();
                            throw new DownloadException(
                                    1031,
                                    XorStringDecoder.decode("", "")
                            );
                        }
                        if (!saveDirFile.mkdirs()) {
                            throw new DownloadException(
                                    1030,
                                    XorStringDecoder.decode("", "")
                            );
                        }
                    }
                    downloadFile.createNewFile();
                } catch (IOException e) {
                    throw new DownloadException(
                            1036,
                            e
                    );
                }
            }
            return new FileWriter(downloadFile);
        }
        throw new DownloadException(
                1035,
                new IOException(
                        String.format(
                                XorStringDecoder.decode("", ""),
                                filePath,
                                Boolean.valueOf(downloadFile.isDirectory())
                        )
                )
        );
    }

    public static String getFileNameOrDefault(ResponseInfo responseInfo, String url) {
        String fileName = toBaseName(extractFileName(
                responseInfo.getResponseHeader(XorStringDecoder.decode("", ""))
        ));
        return TextUtils.isEmpty(fileName) ? md5(url) : fileName;
    }

    private static String toBaseName(String name) {
        if (name == null) {
            return null;
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = slash >= 0 ? name.substring(slash + 1) : name;
        if (base.isEmpty() || base.equals(".") || base.equals("..") || base.indexOf('\0') >= 0) {
            return null;
        }
        return base;
    }

    public static String formatQuoted(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return String.format(
                XorStringDecoder.decode("", ""),
                value
        );
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            throw new NullPointerException(XorStringDecoder.decode("", ""));
        }
        return bytesToHex(data, 0, data.length);
    }

    public static String bytesToHex(byte[] data, int start, int length) {
        if (data == null) {
            throw new NullPointerException(XorStringDecoder.decode("", ""));
        }
        if (start < 0 || start + length > data.length) {
            throw new IndexOutOfBoundsException();
        }
        char[] hexChars = new char[length * 2];
        int byteIndex = 0;
        int hexIndex = 0;
        while (byteIndex < length) {
            int b = data[byteIndex + start] & 255;
            int hexIndex2 = hexIndex + 1;
            hexChars[hexIndex] = HEX_DIGITS[b >> 4];
            hexIndex = hexIndex2 + 1;
            hexChars[hexIndex2] = HEX_DIGITS[b & 15];
            byteIndex++;
        }
        return new String(hexChars, 0, hexChars.length);
    }

    public static List<HttpHeader> appendRangeHeaders(List<HttpHeader> headers, String headerRaw, long start, long end) {
        List<HttpHeader> headersTmp = new ArrayList();
        if (headers != null && headers.size() > 0) {
            for (HttpHeader header : headers) {
                if (header != null) {
                    headersTmp.add(header);
                }
            }
        }
        if (!TextUtils.isEmpty(headerRaw)) {
            headersTmp.add(new HttpHeader(
                    XorStringDecoder.decode("", ""),
                    headerRaw
            ));
        }
        headersTmp.add(new HttpHeader(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "")
        ));
        Logger.logIfEnabled(
                TAG,
                XorStringDecoder.decode("", "") + start + XorStringDecoder.decode("", "") + end
        );
        String rangeValue = end == 0 ? String.format(
                XorStringDecoder.decode("", ""),
                String.valueOf(start)
        ) : String.format(
                XorStringDecoder.decode("", ""),
                String.valueOf(start),
                String.valueOf(end)
        );
        headersTmp.add(new HttpHeader(
                XorStringDecoder.decode("", ""),
                rangeValue
        ));
        return headersTmp;
    }

    public static List<HttpHeader> appendRangeHeaders(List<HttpHeader> headers, String headerRaw, DownloadChunk downloadChunk) {
        return appendRangeHeaders(headers, headerRaw, downloadChunk.getDownloadedBytes(), downloadChunk.getEndOffset());
    }

    public static void deleteDownloadFiles(DownloadInfo info) {
        if (info == null) {
            return;
        }
        deleteFile(info.getSavePath(), info.getUrl());
        deleteFile(info.getTargetFilePath(), info.getUrlFileName());
    }

    public static void renameDownloadFile(DownloadInfo info, String name) throws DownloadException {
        if (info == null || TextUtils.isEmpty(name) || name.equals(info.getUrl())) {
            return;
        }
        File renameFile = new File(info.getSavePath(), name);
        File newFile = new File(info.getSavePath(), info.getUrl());
        if (newFile.exists() && !newFile.delete()) {
            throw new DownloadException(
                    1037,
                    XorStringDecoder.decode("", "")
            );
        }
        if (!moveFile(renameFile, newFile)) {
            throw new DownloadException(
                    1001,
                    String.format(
                            XorStringDecoder.decode("", ""),
                            info.getSavePath(),
                            name,
                            info.getSavePath(),
                            info.getUrl()
                    )
            );
        }
    }

    public static void throwDownloadException(Throwable e, String tip) {
        try {
            if (TextUtils.isEmpty(tip)) {
                tip = "";
            }
            if (e instanceof DownloadException) {
                DownloadException de = (DownloadException) e;
                de.setErrorMessage(tip + XorStringDecoder.decode("", "") + de.getErrorMessage());
                throw de;
            } else if (e instanceof SSLHandshakeException) {
                throw new DownloadException(
                        1011,
                        buildErrorMessage(e, tip)
                );
            } else if (isTimeoutError(e)) {
                throw new DownloadException(
                        1048,
                        buildErrorMessage(e, tip)
                );
            } else if (isPeerResetError(e)) {
                throw new DownloadHttpException(
                        1004,
                        412,
                        buildErrorMessage(e, tip)
                );
            } else if (isSocketResetError(e)) {
                throw new DownloadHttpException(
                        1004,
                        416,
                        buildErrorMessage(e, tip)
                );
            } else if (isForbiddenError(e)) {
                throw new DownloadException(
                        1047,
                        buildErrorMessage(e, tip)
                );
            } else if (isProtocolError(e)) {
                throw new DownloadException(
                        1049,
                        buildErrorMessage(e, tip)
                );
            } else if (isResponseEndError(e)) {
                throw new DownloadException(
                        1041,
                        buildErrorMessage(e, tip)
                );
            } else if (e instanceof IOException) {
                if (isInterruptedIo(e)) {
                    throw new DownloadException(
                            1006,
                            buildErrorMessage(e, tip)
                    );
                }
                throw new DownloadException(
                        1023,
                        buildErrorMessage(e, tip)
                );
            } else {
                throw new DownloadException(
                        1000,
                        buildErrorMessage(e, tip)
                );
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isPartialOrOk(int statusCode) {
        return statusCode == 206 || statusCode == 1;
    }

    public static boolean isMissingFileError(int statusCode, String savePath, String name) {
        return statusCode == -3 && !isFileExists(savePath, name);
    }

    public static boolean isUnknownLength(long statusCode) {
        return statusCode == -1;
    }

    public static boolean isSegmentable(long totalProgress, long segmentThreshold) {
        return totalProgress > 65536 && segmentThreshold > 500;
    }

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(XorStringDecoder.decode("", ""));
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return false;
            }
            return 1 == info.getType();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) && context.checkCallingOrSelfPermission(permission) == 0;
    }

    // A connection error the server's range handling caused: the task restarts from zero.
    public static boolean shouldRestart(Throwable e) {
        return isPeerResetError(e) || isSocketResetError(e);
    }

    public static boolean isSpaceError(DownloadException e) {
        return e != null && e.getErrorCode() == 1051;
    }

    public static boolean isFileAlreadyDownloaded(DownloadInfo info, boolean isSingleDownloadTask, String expectedMd5) {
        if (!isSingleDownloadTask && !TextUtils.isEmpty(info.getSavePath()) && !TextUtils.isEmpty(info.getUrl())) {
            try {
                File file = new File(info.getSavePath(), info.getUrl());
                if (file.exists() && checkFileMd5(info.getSavePath(), info.getUrl(), expectedMd5) == DownloadModel.VALID) {
                    return true;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean copyFile(File src, File dst) {
        return copyFileSafely(src, dst, true);
    }

    public static boolean copyFileSafely(File srcFile, File destFile, boolean preserveFileDate) {
        try {
            if (srcFile == null || destFile == null || !srcFile.exists() || srcFile.isDirectory()) {
                return false;
            }
            if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
                return false;
            }
            File parentFile = destFile.getParentFile();
            if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new DownloadException(
                        1053,
                        XorStringDecoder.decode("", "") + parentFile + XorStringDecoder.decode("", "")
                );
            }
            if (destFile.exists() && !destFile.canWrite() && !destFile.delete()) {
                throw new IOException(
                        XorStringDecoder.decode("", "") + destFile + XorStringDecoder.decode("", "")
                );
            }
            copyFileUsingChannels(srcFile, destFile, preserveFileDate);
            return true;
        } catch (DownloadException e2) {
            throw sneakyThrow(e2);
        } catch (Throwable th6) {
            throwDownloadException(
                    th6,
                    XorStringDecoder.decode("", "")
            );
            return false;

        }
    }

    public static boolean isTimeoutError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return (e instanceof SocketTimeoutException) || ( !TextUtils.isEmpty(msg) &&
                (msg.contains(XorStringDecoder.decode("", "")) || msg.contains(XorStringDecoder.decode("", ""))) );
    }

    public static long getAvailableSpace(String path) throws DownloadException {
        try {
            StatFs statFs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= 18) {
                return statFs.getAvailableBytes();
            }
            return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
        } catch (IllegalArgumentException e) {
            throw new DownloadException(
                    1050,
                    e
            );
        } 
        catch (Throwable e2) {
            throw new DownloadException(
                    1052,
                    e2
            );
        }
    }

    public static String getCurrentProcessName(Context context) {
        String processName = cachedProcessName;
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        } else {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService(XorStringDecoder.decode("", ""));
                if (activityManager != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                        if (appProcess.pid == pid) {
                            if (Logger.isLoggable()) {
                                Logger.logIfEnabled(
                                        XorStringDecoder.decode("", ""),
                                        XorStringDecoder.decode("", "") + appProcess.processName
                                );
                            }
                            return cachedProcessName = appProcess.processName;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cachedProcessName = readProcessNameFromProc();
        }
    }

    public static String joinPath(String dir, String fileName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return String.format(
                XorStringDecoder.decode("", ""),
                dir,
                File.separator,
                fileName
        );
    }

    private static String buildErrorMessage(Throwable e, String tip) {
        if (tip == null) {
            return toSafeString(e);
        }
        return tip + XorStringDecoder.decode("", "") + toSafeString(e);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void copyFileUsingChannels(File src, File dst, boolean preserveFileDate) throws IOException {
        if (dst.exists() && dst.isDirectory()) {
            throw new IOException(XorStringDecoder.decode("", "") + dst + XorStringDecoder.decode("", ""));
        }
        FileInputStream fis = new FileInputStream(src);
        try {
            FileChannel input = fis.getChannel();
            try {
                FileOutputStream fos = new FileOutputStream(dst);
                try {
                    FileChannel output = fos.getChannel();
                    try {
                        long srcSize = input.size();
                        long pos = 0;
                        // Copy in chunks of at most 30 MB
                        while (pos < srcSize) {
                            long count = srcSize - pos;
                            if (count > 31457280L) {
                                count = 31457280L;
                            }
                            long bytesCopied = output.transferFrom(input, pos, count);
                            if (bytesCopied == 0) {
                                break;
                            }
                            pos += bytesCopied;
                        }
                    } finally {
                        output.close();
                    }
                } finally {
                    fos.close();
                }
            } finally {
                input.close();
            }
        } finally {
            fis.close();
        }
        long srcLen = src.length();
        long dstLen = dst.length();
        String msg = XorStringDecoder.decode("", "") + src
                + XorStringDecoder.decode("", "") + dst
                + XorStringDecoder.decode("", "") + srcLen + XorStringDecoder.decode("", "") + dstLen;
        if (srcLen != dstLen) {
            throw new IOException(msg);
        }
        if (preserveFileDate) {
            dst.setLastModified(src.lastModified());
        }
    }

    public static boolean isMainProcess() {
        String currentProcessName = getCurrentProcessName(AppContextHolder.getContext());
        if (currentProcessName != null && currentProcessName.contains(XorStringDecoder.decode("", ""))) {
            return false;
        }
        return currentProcessName != null && currentProcessName.equals(AppContextHolder.getContext().getPackageName());
    }

    public static boolean isSuccessResponseCode(int code) {
        return code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == 0;
    }

    public static boolean isRangeNotSatisfiable(DownloadException e) {
        return e instanceof DownloadHttpException &&
                (((DownloadHttpException)e).getStatusCode() == 412 || ((DownloadHttpException)e).getStatusCode() == 416);
    }

    public static boolean isTaskCompleted(DownloadInfo info) {
        return isFileAlreadyDownloaded(info, info.isRangeDisabled(), info.getFallbackUrl());
    }

    public static boolean moveFile(File src, File dst) {
        boolean moved = src.renameTo(dst);
        if (!moved) {
            moved = copyFile(src, dst);
            try {
                src.delete();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return moved;
    }

    public static boolean isForbiddenError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        if (e instanceof DownloadHttpException) {
            DownloadHttpException httpException = (DownloadHttpException) e;
            if (httpException.getStatusCode() == 403
                    || !TextUtils.isEmpty(msg) && msg.contains(XorStringDecoder.decode("", ""))) {
                return true;
            }
        }
        return !TextUtils.isEmpty(msg) && msg.contains(XorStringDecoder.decode("", ""));
    }

    public static String md5(String content) {
        if (content != null) {
            try {
                if (content.length() != 0) {
                    MessageDigest md = MessageDigest.getInstance(XorStringDecoder.decode("", ""));
                    md.update(content.getBytes(XorStringDecoder.decode("", "")));
                    return bytesToHex(md.digest());
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String chooseNonEmpty(String a, String b) {
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return null;
        }
        if (!TextUtils.isEmpty(b)) {
            a = b;
        }
        return a;
    }

    public static void moveToTarget(DownloadInfo info) throws DownloadException {
        if (info == null) {
            return;
        }
        File targetFile = new File(info.getTargetFilePath(), info.getUrlFileName());
        File downloadFile = new File(info.getSavePath(), info.getUrl());
        if (downloadFile.exists() && !downloadFile.delete()) {
            throw new DownloadException(
                    1037,
                    XorStringDecoder.decode("", "")
            );
        }
        if (!moveFile(targetFile, downloadFile)) {
            throw new DownloadException(
                    1038,
                    String.format(
                            XorStringDecoder.decode("", ""),
                            info.getTargetFilePath(),
                            info.getUrlFileName(),
                            info.getSavePath(),
                            info.getUrl()
                    )
            );
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isSecondaryProcess() {
        String courentProcessName = getCurrentProcessName(AppContextHolder.getContext());
        String packageName = AppContextHolder.getContext().getPackageName();
        Logger.logIfEnabled(
                TAG,
                XorStringDecoder.decode("", "") + packageName + XorStringDecoder.decode("", "") + courentProcessName
        );
        return (courentProcessName != null && courentProcessName.equals(AppContextHolder.getContext().getPackageName() + XorStringDecoder.decode("", "")));
    }

    public static boolean isSuccessPartialCode(int code) {
        return code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK;
    }

    public static boolean isProtocolError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return !TextUtils.isEmpty(msg) && msg.contains(XorStringDecoder.decode("", ""));
    }

    public static String escapeControlChars(String input) {
        StringBuilder out = new StringBuilder();
        int inputLen = input.length();
        for (int i = 0; i < inputLen; i++) {
            char c = input.charAt(i);
            if (c <= 31 || c >= 127) {
                out.append(String.format(
                        XorStringDecoder.decode("", ""),
                        Integer.valueOf(c)
                ));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void deleteFile(String savePath, String name) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return;
        }
        File file = new File(savePath, name);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isResponseEndError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return !TextUtils.isEmpty(msg) && msg.contains(XorStringDecoder.decode("", ""));
    }

    private static String readProcessNameFromProc() {
        BufferedReader bufferedReader = null;
        String deCodeStr;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(
                            XorStringDecoder.decode("", "")
                                    + android.os.Process.myPid()
                                    + XorStringDecoder.decode("", "")
                    ),
                    XorStringDecoder.decode("", "")
            ));
            StringBuilder builder = new StringBuilder();
            while (true) {
                int c = bufferedReader.read();
                if (c <= 0) {
                    break;
                }
                builder.append((char) c);
            }
            if (Logger.isLoggable()) {
                Logger.logIfEnabled(
                        XorStringDecoder.decode("", ""),
                        XorStringDecoder.decode("", "") + builder.toString()
                );
            }
            deCodeStr = builder.toString();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception exception) {
                }
            }
            return null;
        }
        try {
            bufferedReader.close();
        } catch (Exception exception) {
        }
        return deCodeStr;
    }

    private static String extractFileName(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        try {
            if (namePattern == null) {
                namePattern = Pattern.compile(
                        XorStringDecoder.decode("", "")
                );
            }
            Matcher m = namePattern.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
            if (altNamePattern == null) {
                altNamePattern = Pattern.compile(
                        XorStringDecoder.decode("", "")
                );
            }
            m = altNamePattern.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isFileExists(String savePath, String name) {
        return !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(name) && new File(savePath, name).exists();
    }

    public static boolean isSocketError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return !TextUtils.isEmpty(msg) &&
                (msg.contains(XorStringDecoder.decode("", "")) ||
                        msg.contains(XorStringDecoder.decode("", "")));
    }

    public static boolean isPeerResetError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return !TextUtils.isEmpty(msg) && msg.contains(XorStringDecoder.decode("", ""));
    }

    public static boolean isSocketResetError(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return !TextUtils.isEmpty(msg) &&
                msg.contains(XorStringDecoder.decode("", ""));
    }

    public static String toSafeString(Throwable e) {
        try {
            return e == null ? "" : e.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return XorStringDecoder.decode("", "");
        }
    }

    private static boolean isInterruptedIo(Throwable e) {
        if (e == null) {
            return false;
        }
        String msg = toSafeString(e);
        return !TextUtils.isEmpty(msg) && msg.contains(XorStringDecoder.decode("", ""));
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String TAG = "b";

    private static String cachedProcessName = null;
    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static Pattern namePattern = null;
    private static Pattern altNamePattern = null;
}
