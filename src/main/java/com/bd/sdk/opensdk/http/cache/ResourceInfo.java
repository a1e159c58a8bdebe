/*
 * Wraps one url's cache file as a random-access file. A file already under the final name counts
 * as complete and is opened read-only. Otherwise the bytes go to a sibling with the .download
 * suffix, opened for writing: append adds at its end, and complete renames it and reopens it
 * read-only. Completeness is judged from the file name alone, and the file operations are
 * synchronized on the instance.
 */
package com.bd.sdk.opensdk.http.cache;

import com.bd.sdk.opensdk.http.ResponseException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The cache file of one url. While it is filled it lives under a ".download" name; {@link #complete()} gives it its
 * final name.
 */
public class ResourceInfo {

    private static final String TEMP_SUFFIX = ".download";

    public final String key;
    private File file;
    private RandomAccessFile data;

    /**
     * A .download file left from an earlier fill is reopened in rw mode without truncation, so
     * filling resumes at its current length.
     */
    public ResourceInfo(File file) throws ResponseException {
        this.key = file.getName();
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            boolean complete = file.exists();
            this.file = complete ? file : new File(file.getParentFile(), file.getName() + TEMP_SUFFIX);
            this.data = new RandomAccessFile(this.file, complete ? "r" : "rw");
        } catch (IOException e) {
            throw new ResponseException("cannot open cache file " + file, e);
        }
    }

    public File getFile() {
        return file;
    }

    public synchronized long length() throws ResponseException {
        try {
            return data.length();
        } catch (IOException e) {
            throw new ResponseException("cannot read length of " + file, e);
        }
    }

    public synchronized int read(byte[] buffer, long offset, int length) throws ResponseException {
        try {
            data.seek(offset);
            return data.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ResponseException("cannot read " + file, e);
        }
    }

    public synchronized void append(byte[] buffer, int length) throws ResponseException {
        if (isComplete()) {
            throw new ResponseException("cache file is complete: " + file);
        }
        try {
            // Writes at the end whatever the last read position was, since read seeks elsewhere in
            // the same file.
            data.seek(data.length());
            data.write(buffer, 0, length);
        } catch (IOException e) {
            throw new ResponseException("cannot write " + file, e);
        }
    }

    public synchronized boolean isComplete() {
        return !file.getName().endsWith(TEMP_SUFFIX);
    }

    public synchronized void complete() throws ResponseException {
        if (isComplete()) {
            return;
        }
        close();
        // Strips the suffix, so "abc.download" becomes "abc", the name under which the constructor
        // later finds it complete.
        File done = new File(file.getParentFile(), file.getName().substring(0, file.getName().length() - TEMP_SUFFIX.length()));
        // If the rename fails, the file keeps its .download name and isComplete stays false.
        if (!file.renameTo(done)) {
            throw new ResponseException("cannot rename " + file);
        }
        file = done;
        try {
            data = new RandomAccessFile(file, "r");
        } catch (IOException e) {
            throw new ResponseException("cannot open " + file, e);
        }
    }

    public synchronized void close() throws ResponseException {
        try {
            data.close();
        } catch (IOException e) {
            throw new ResponseException("cannot close " + file, e);
        }
    }
}
