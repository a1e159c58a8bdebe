package com.ss.android.socialbase.downloader.info;

import com.Nordelix.ArrowHeroMustDie.XorStringDecoder;
import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileWriter {

    private RandomAccessFile randomFile;
    private FileDescriptor fileDescriptor;
    private BufferedOutputStream output;

    public FileWriter(File file) throws DownloadException {
        try {
            randomFile = new RandomAccessFile(file, XorStringDecoder.decode("FhI=", "deffry4^50"));
            fileDescriptor = randomFile.getFD();
            output = new BufferedOutputStream(new FileOutputStream(randomFile.getFD()));
        } catch (IOException e) {
            throw new DownloadException(1039, e);
        }
    }

    public void flushAndSync() throws IOException {
        if (output != null) {
            output.flush();
        }

        if (fileDescriptor != null) {
            fileDescriptor.sync();
        }
    }

    public void seek(long offset) throws IOException {
        randomFile.seek(offset);
    }

    public void write(byte[] buf, int offset, int len) throws IOException {
        output.write(buf, offset, len);
    }

    public void close() throws IOException {
        output.close();
        if (randomFile != null) {
            randomFile.close();
        }
    }

    public void truncate(long newLength) throws IOException {
        randomFile.setLength(newLength);
    }
}
