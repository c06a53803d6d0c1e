/*
 * Represents one file on disk that holds a run of serialized LogData objects, plus an in-memory
 * copy of them. getLogs reads the whole file once and then serves the cache. appendLogs writes to
 * disk first and extends the cache only after that, so a failed write leaves the cache unchanged.
 * The cache belongs to this instance only.
 */
package com.pridalio.android.logger.storage;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.ttab.ResettableObjectOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class LogFile extends File {

    private static final long serialVersionUID = -7494523098902618793L;
    private List<LogData> mCachedLogs;

    public LogFile(@NonNull final File file) {
        super(file.getAbsolutePath());
    }

    public LogFile(@NonNull final String path) {
        super(path);
    }

    @NonNull
    public List<LogData> getLogs() throws IOException, ClassNotFoundException {
        // Once read, the file is never reread, even if it changes on disk later.
        if (mCachedLogs != null) {
            return mCachedLogs;
        }

        mCachedLogs = readLogs();
        return mCachedLogs;
    }

    public void appendLogs(@NonNull final List<LogData> logs, final boolean merge) throws IOException {
        writeLogs(logs, merge);
        // If nothing was cached yet, the cache starts with only the new logs and the file's
        // earlier contents are not loaded, so getLogs on this instance then returns just the
        // appended entries.
        if (mCachedLogs == null) {
            mCachedLogs = new ArrayList<>();
        }
        mCachedLogs.addAll(logs);
    }

    @NonNull
    private List<LogData> readLogs() throws IOException, ClassNotFoundException {
        final List<LogData> logs = new ArrayList<>();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(this);
            bis = new BufferedInputStream(fis);
            ois = new ObjectInputStream(bis);

            // Objects are read until an EOFException marks the end. Any other read error, a
            // missing file or an object that is not LogData propagates once the streams are
            // closed.
            while (true) {
                LogData log = (LogData)ois.readObject();
                logs.add(log);
            }
        } catch (EOFException ignored) {
            // Reached end of file.
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return logs;
    }

    private void writeLogs(@NonNull final List<LogData> logs, final boolean merge) throws IOException {
        FileOutputStream fos = null;
        OutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            // Appending needs both merge and an existing file; otherwise the file is truncated and
            // rewritten with a plain stream. The merge path uses ResettableObjectOutputStream, not
            // ObjectOutputStream, whose constructor writes a stream header that readLogs expects
            // only once, at the start.
            if (exists() && merge) {
                fos = new FileOutputStream(this, true);
                bos = new BufferedOutputStream(fos);
                oos = new ResettableObjectOutputStream(bos);
            } else {
                fos = new FileOutputStream(this, false);
                bos = new BufferedOutputStream(fos);
                oos = new ObjectOutputStream(bos);
            }

            for (LogData log : logs) {
                oos.writeObject(log);
            }
        } finally {
            // Closing the object stream flushes the buffer to disk. Errors from these closes are
            // printed, while errors from writeObject propagate.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
