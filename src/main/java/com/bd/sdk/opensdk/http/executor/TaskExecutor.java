package com.bd.sdk.opensdk.http.executor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a cache folder small: a used file is marked as fresh, and the oldest files beyond the limit are deleted.
 */
public class TaskExecutor {

    private final int maxFiles;
    private final int keepFiles;

    /**
     * @param maxFiles  files a folder may hold
     * @param keepFiles files left after a clean-up
     */
    public TaskExecutor(int maxFiles, int keepFiles) {
        this.maxFiles = maxFiles;
        this.keepFiles = keepFiles;
    }

    /** Marks the file as just used and trims its folder. */
    public synchronized void evict(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        file.setLastModified(System.currentTimeMillis());
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || files.length <= maxFiles) {
            return;
        }
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = keepFiles; i < sorted.size(); i++) {
            if (!sorted.get(i).equals(file)) {
                sorted.get(i).delete();
            }
        }
    }

    /** The file of that name in the folder, or null. */
    public File findFile(String name, File dir) throws IOException {
        if (name == null || dir == null) {
            return null;
        }
        if (!dir.isDirectory()) {
            throw new IOException("not a folder: " + dir);
        }
        File file = new File(dir, name);
        return file.exists() ? file : null;
    }
}
