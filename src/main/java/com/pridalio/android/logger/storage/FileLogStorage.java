/*
 * Stores log batches as serialized files in one directory, one file per batch id, merging small
 * batches into an existing file. The constructor loads the files whose names end in the extension,
 * in any case, into a LogFileDeque sorted by name. write adds to that deque and trims it once it
 * passes MAX_FILE_COUNT, while read takes files from its front. count lists the directory itself,
 * so it counts every entry there, not only log files.
 */
package com.pridalio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.pridalio.android.logger.LogBatch;
import com.pridalio.android.logger.LogData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

class FileLogStorage implements LogStorage {

    private static final String EXTENSION = ".tlog";
    private static final long MAX_FILE_SIZE = 20 * 1024;
    private static final int MAX_FILE_COUNT = 100;

    private final File directory;
    private final LogFileDeque files;

    public FileLogStorage(@NonNull final String directory) {
        this.directory = new File(directory);
        if (!this.directory.exists()) {
            if (!this.directory.mkdirs()) {
                System.out.println("Failed to create log storage directory.");
            }
        }

        final LogFileList fileList = new LogFileList(this.directory, new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.toLowerCase().endsWith(EXTENSION);
            }
        });
        files = new LogFileDeque(fileList);
    }

    @VisibleForTesting
    public static long measureSize(@NonNull final LogBatch log) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            for (LogData data : log) {
                oos.writeObject(data);
            }
            oos.flush();
            return baos.toByteArray().length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return MAX_FILE_SIZE;
    }

    @Override
    public synchronized LogBatch read() throws IOException, ClassNotFoundException {
        // The polled file stays on disk until delete receives its batch. A missing file or a name
        // that is not a UUID sends the method on to the next file, and it returns null once the
        // deque is empty.
        LogFile file = files.pollFirstFile();
        if (file != null && file.exists()) {
            // The file name without extension is the batch id.
            String id = file.getName().replaceFirst("[.][^.]+$", "");
            try {
                // A merged file returns all its entries under the id of the batch that created it.
                return new LogBatch(UUID.fromString(id), file.getLogs());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return files.isEmpty() ? null : read();
    }

    @Override
    public int count() {
        final File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        return files.length;
    }

    @Override
    public synchronized void write(@NonNull final LogBatch logs) throws IOException {
        final String path = pathFor(logs.getId());
        LogFile file = new LogFile(path);
        // If this id already has a file, nothing is written; the file is only added to the deque
        // again.
        if (!file.exists()) {
            // Small batches are added to the newest file instead of a new one.
            LogFile last = files.peekLastFile();
            // Both sizes must be under 20 KiB, so a merged file can approach twice that: a
            // 19,000-byte file plus a 15,000-byte batch gives about 34,000 bytes.
            if (last != null && last.exists() && last.length() < MAX_FILE_SIZE &&
                    measureSize(logs) < MAX_FILE_SIZE) {
                last.appendLogs(logs, true);
                return;
            }
            file.appendLogs(logs, false);
        }
        files.appendFile(file);
        if (files.size() > MAX_FILE_COUNT) {
            File oldest = files.removeFirstFile();
            if (oldest.exists() && !oldest.delete()) {
                System.out.println("Failed to delete file.");
            }
        }
    }

    @Override
    public synchronized boolean delete(@NonNull final LogBatch logs) {
        final String path = pathFor(logs.getId());
        LogFile file = new LogFile(path);
        // Returns false if no file exists. read later skips the stale deque entry through its
        // exists check.
        return file.delete();
    }

    private String pathFor(@NonNull final UUID id) {
        return directory.getAbsolutePath() + File.separator + id.toString() + EXTENSION;
    }
}
