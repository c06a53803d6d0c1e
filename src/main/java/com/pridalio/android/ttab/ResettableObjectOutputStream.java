package com.pridalio.android.ttab;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Appends objects to a file that already holds an object stream: instead of a second stream
 * header it writes a reset, so one ObjectInputStream reads the whole file.
 */
public class ResettableObjectOutputStream extends ObjectOutputStream {

    public ResettableObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        reset();
    }
}
