/*
 * Loads licence values from a Storage once, in the constructor, and writes them back only when
 * save is called. Both directions use the same fixed layout: an int errorCode, long baseTime, long
 * registrationTime, then two booleans, 22 bytes in all. A change to the fields must update reading
 * and writing in the same order.
 */
package com.norsavia.license;

import com.kaspersky.components.io.Storage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;

/**
 * Licence values kept in a storage. A storage that can't be read gives the first-run values.
 */
public class LicenseSettings {
    private final Storage storage;
    private int errorCode;
    private long baseTime;
    private long registrationTime;
    /**
     * Defaults to true, so a first run or an unreadable store leaves scheduling enabled.
     */
    private boolean scheduleEnabled = true;
    private boolean clientUserId;

    public LicenseSettings(Storage storage) {
        this.storage = storage;
        // A blob shorter than 22 bytes throws EOFException, so truncated data also takes the
        // first-run branch. Fields read before the failure keep their values, but both times are
        // then reset to now.
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(storage.read()))) {
            errorCode = in.readInt();
            baseTime = in.readLong();
            registrationTime = in.readLong();
            scheduleEnabled = in.readBoolean();
            clientUserId = in.readBoolean();
        } catch (IOException e) {
            // First run: baseTime and registrationTime both become the current wall-clock time in
            // milliseconds.
            baseTime = System.currentTimeMillis();
            registrationTime = baseTime;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public long getRegistrationTime() {
        return registrationTime;
    }

    public boolean isScheduleEnabled() {
        return scheduleEnabled;
    }

    public boolean hasClientUserId() {
        return clientUserId;
    }

    /**
     * Writes the values; when the storage can't be written they stay in memory only.
     */
    public void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(errorCode);
            out.writeLong(baseTime);
            out.writeLong(registrationTime);
            out.writeBoolean(scheduleEnabled);
            out.writeBoolean(clientUserId);
            // Flushes so that every byte is in the buffer before toByteArray copies it out.
            out.flush();
            storage.write(bytes.toByteArray());
        } catch (IOException ignored) {
        }
    }
}
