/*
 * Builds a read-only list of LogFile objects for the entries of a directory, optionally filtered
 * by name. It sorts them by file name once, at construction, and never rescans. A missing,
 * non-directory or unreadable directory yields an empty list.
 */
package com.pridalio.android.logger.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LogFileList extends AbstractList {

    private final List<LogFile> files = new ArrayList<>();

    /**
     * Private, but reached through the public String constructor; it passes a null filter so every
     * entry is listed.
     */
    private LogFileList(@NonNull final File directory) {
        this(directory, null);
    }

    public LogFileList(@NonNull final File directory, @Nullable final FilenameFilter filter) {
        loadFiles(directory, filter);
        sortFiles();
    }

    public LogFileList(@NonNull final  String directory) {
        this(new File(directory));
    }

    public LogFileList(@NonNull final String directory, @Nullable final FilenameFilter filter) {
        this(new File(directory), filter);
    }

    @Override
    public Object get(int i) {
        return getFile(i);
    }

    @Override
    public int size() {
        return files.size();
    }

    public LogFile getFile(int i) {
        return files.get(i);
    }

    private void loadFiles(@NonNull final File directory, @Nullable final FilenameFilter filter) {
        if (!directory.exists() || !directory.isDirectory() || !directory.canRead()) {
            return;
        }

        File[] fileArray;
        if (filter != null) {
            fileArray = directory.listFiles(filter);
        } else {
            fileArray = directory.listFiles();
        }

        for (final File file : fileArray) {
            files.add(new LogFile(file));
        }
    }

    private void sortFiles() {
        if (isEmpty()) {
            return;
        }

        // Sorts by name alone, comparing strings by UTF-16 code unit, so uppercase letters sort
        // before lowercase: B.tlog comes before a.tlog.
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((File)o1, (File)o2);
            }

            public int compareNames(File f1, File f2) {
                return f1.getName().compareTo(f2.getName());
            }
        });
    }
}
