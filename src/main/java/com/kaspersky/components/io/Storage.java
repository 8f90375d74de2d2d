/*
 * Storage for one byte blob, always read and written whole.
 */
package com.kaspersky.components.io;

import java.io.IOException;

public interface Storage {
    byte[] read() throws IOException;

    void write(byte[] data) throws IOException;
}
