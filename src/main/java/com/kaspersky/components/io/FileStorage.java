/*
 * Stores a single byte blob in one file. read returns the whole file and write replaces it, each
 * call going straight to the file system.
 */
package com.kaspersky.components.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileStorage implements Storage {
    private final File file;

    public FileStorage(File file) {
        this.file = file;
    }

    @Override
    public byte[] read() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    @Override
    public void write(byte[] data) throws IOException {
        // With no open options, Files.write creates the file or truncates it first, so old bytes
        // never remain after a shorter write.
        Files.write(file.toPath(), data);
    }
}
