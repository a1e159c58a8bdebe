/*
 * Extracts selected files from a zip archive into one flat target directory. Only non-directory
 * entries under a fixed name prefix are considered, and each is written under its bare file name,
 * so entries from different subdirectories compete for the same output file. getWhitelist builds
 * an ordered list of accepted parent directory names. An entry is written only if its directory is
 * on that list, and it replaces an earlier entry with the same file name only when its directory
 * ranks earlier. extract returns true once every entry is processed, or false after any exception.
 */
package com.miui.zeus.utils.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.Nordelix.ArrowHeroMustDie.StringHelper;
import com.miui.zeus.log.Logger;
import com.miui.zeus.utils.io.StreamUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipExtractor {
    /**
     * Linear search for the first case-insensitive match. It gives -1 for a null list, a null or
     * empty str, or no match. In extract a lower index means a higher priority.
     */
    private static int indexOfIgnoreCase(List<String> list, String str) {
        int i = 0;
        while (list != null && i < list.size()) {
            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase(list.get(i))) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static boolean extract(Context context, String zipPath, String targetPath) {
        ZipFile zipFile = null;
        try {
            try {
                StringHelper.decode("");
                StringHelper.decode("");
                // The trailing separator lets targetPath + fileName name a file inside the
                // directory. A null targetPath makes new File throw, which lands in the catch
                // below and returns false.
                if (targetPath != null) {
                    if (!targetPath.endsWith(File.separator)) {
                        targetPath = targetPath + File.separator;
                    }
                }
                File file = new File(targetPath);
                // The mkdirs result is not checked; if it fails, the later FileOutputStream throws
                // and extract returns false.
                if (!file.exists()) {
                    file.mkdirs();
                }
                StringHelper.decode("");
                new StringBuilder().append(StringHelper.decode("")).append(file.getAbsolutePath());
                // The single-argument forms change only the owner's permissions, and only on the
                // directory, not on the extracted files.
                file.setExecutable(true);
                file.setReadable(true);
                // Maps each extracted file name to the directory it was last taken from, so later
                // duplicates can be ranked against it.
                Map<String, String> hashMap = new HashMap<>();
                List<String> whitelist = getWhitelist(context);
                zipFile = new ZipFile(zipPath);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                // One 1024-byte buffer is reused for every copied entry.
                byte[] buffer = new byte[1024];
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    Logger.logDebug(StringHelper.decode(""), StringHelper.decode("") + zipEntry.getName());
                    if (zipEntry.getName().startsWith(StringHelper.decode("")) && !zipEntry.isDirectory()) {
                        String fileName = getFileName(zipEntry.getName());
                        String parentDirName = getParentDirName(zipEntry.getName());
                        Logger.logTrace(Logger.prefixTag(StringHelper.decode("")), StringHelper.decode("") + parentDirName);
                        // Keep only the entry whose parent directory ranks highest in the whitelist
                        String existingDirName = hashMap.get(fileName);
                        // Example with whitelist [a, b, c]: b/x is written first, with no earlier
                        // entry, and recorded as b. c/x is then skipped because index 2 >= 1. a/x
                        // overwrites it because index 0 < 1. An entry from a directory not on the
                        // list is never written.
                        if (!TextUtils.isEmpty(existingDirName)) {
                            int index = indexOfIgnoreCase(whitelist, parentDirName);
                            if (index < 0 || index >= indexOfIgnoreCase(whitelist, existingDirName)) {
                                continue;
                            }
                        } else if (indexOfIgnoreCase(whitelist, parentDirName) < 0) {
                            continue;
                        }
                        Logger.logDebug(StringHelper.decode(""), StringHelper.decode("") + parentDirName);
                        hashMap.put(fileName, parentDirName);
                        File file2 = new File(targetPath + fileName);
                        // A file already present, from an earlier run or a lower-ranked entry, is
                        // deleted before the new copy is written.
                        if (file2.exists()) {
                            file2.delete();
                        }
                        StringHelper.decode("");
                        new StringBuilder().append(StringHelper.decode("")).append(file2.getAbsolutePath());
                        FileOutputStream fileOutputStream = new FileOutputStream(file2);
                        InputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        // Copies in chunks until read returns -1 at the end of the entry.
                        while (true) {
                            int read = bufferedInputStream.read(buffer, 0, buffer.length);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                        StreamUtils.closeQuietly((Closeable) bufferedInputStream);
                        StreamUtils.closeQuietly(fileOutputStream);
                    }
                }
            } catch (Exception ex) {
                // Files written before the failure stay on disk. The archive is closed and false
                // is returned.
                Logger.logWarning(StringHelper.decode(""), StringHelper.decode("") + zipPath, ex);
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Exception e) {
                        Logger.logWarning(StringHelper.decode(""), StringHelper.decode("") + zipPath, e);
                    }
                }
                return false;
            }
        } catch (Throwable th) {
            // Throwables that are not Exceptions reach here; the archive is closed and the
            // throwable is rethrown unchanged.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    Logger.logWarning(StringHelper.decode(""), StringHelper.decode("") + zipPath, e);
                }
            }
            throw th;
        }
        try {
            // On the normal path a failure while closing is only logged, and true is still
            // returned.
            zipFile.close();
        } catch (Exception e) {
            Logger.logWarning(StringHelper.decode(""), StringHelper.decode("") + zipPath, e);
        }
        return true;
    }

    /**
     * Returns the segment just before the last one after splitting, which is the directory that
     * directly holds the file. A name with one segment falls back to a fixed constant.
     */
    private static String getParentDirName(String entryName) {
        if (entryName != null) {
            String[] split = entryName.split(StringHelper.decode(""));
            if (split != null && split.length > 1) {
                return split[split.length - 2];
            }
        }
        return StringHelper.decode("");
    }

    /**
     * Returns the last segment. If the split yields nothing, the name comes back unchanged.
     */
    private static String getFileName(String entryName) {
        if (entryName != null) {
            String[] split = entryName.split(StringHelper.decode(""));
            if (split != null && split.length > 0) {
                entryName = split[split.length - 1];
            }
        }
        return entryName;
    }

    /**
     * Ranking order, highest first: the ApplicationInfo field, two single properties, then the
     * parts of one property split into several names, then a fixed name always added last. Empty
     * values are skipped. Duplicates are kept, but indexOfIgnoreCase finds the first copy, so they
     * never change the ranking.
     */
    public static List<String> getWhitelist(Context context) {
        List<String> arrayList = new ArrayList<>();
        String readAppInfoField = readAppInfoField(context);
        if (!TextUtils.isEmpty(readAppInfoField)) {
            arrayList.add(readAppInfoField);
        }
        String prop = SystemProp.get(StringHelper.decode(""), "");
        if (!TextUtils.isEmpty(prop)) {
            arrayList.add(prop);
        }
        prop = SystemProp.get(StringHelper.decode(""), "");
        if (!TextUtils.isEmpty(prop)) {
            arrayList.add(prop);
        }
        prop = SystemProp.get(StringHelper.decode(""), "");
        if (!TextUtils.isEmpty(prop)) {
            String[] parts = prop.split(StringHelper.decode(""));
            for (int i = 0; parts != null && i < parts.length; i++) {
                if (!TextUtils.isEmpty(parts[i])) {
                    arrayList.add(parts[i]);
                }
            }
        }
        arrayList.add(StringHelper.decode(""));
        return arrayList;
    }

    // Reads a non-public ApplicationInfo field via reflection; null on any failure
    public static String readAppInfoField(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // The field is looked up on a class named at runtime and read from this app's
            // ApplicationInfo. A null context, a missing field, a blocked access or a failed cast
            // all end in null, which getWhitelist skips.
            Field declaredField = Class.forName(StringHelper.decode("")).getDeclaredField(StringHelper.decode(""));
            declaredField.setAccessible(true);
            return (String) declaredField.get(applicationInfo);
        } catch (Throwable th) {
            return null;
        }
    }
}
