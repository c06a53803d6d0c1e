/*
 * Declares the operations a log store offers: read the next batch, count stored entries, write a
 * batch and delete one.
 */
package com.pridalio.android.logger.storage;

import androidx.annotation.NonNull;

import com.pridalio.android.logger.LogBatch;

import java.io.IOException;

public interface LogStorage {

    LogBatch read() throws IOException, ClassNotFoundException;
    int count();
    void write(@NonNull LogBatch logs) throws IOException;
    boolean delete(@NonNull LogBatch logs);
}
