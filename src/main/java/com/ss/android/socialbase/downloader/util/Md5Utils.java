package com.ss.android.socialbase.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 of a downloaded file, as lowercase hex, to compare with the task's expected MD5.
 */
public class Md5Utils {
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                digest.update(buffer, 0, read);
            }
            return DownloadUtils.bytesToHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }
}
