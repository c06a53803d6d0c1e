package com.pridalio.android.logger;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Logs that are stored and sent together, under one id (the name of their storage file).
 */
public class LogBatch extends ArrayList<LogData> {
    private static final long serialVersionUID = 1L;

    private final UUID id;

    public LogBatch(@NonNull UUID id, @NonNull List<LogData> logs) {
        super(logs);
        this.id = id;
    }

    @NonNull
    public UUID getId() {
        return id;
    }
}
