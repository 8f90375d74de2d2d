package com.kaspersky.components.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the lists kept in the files folder, one file per list type.
 */
public final class ListFiles {
    private ListFiles() {
    }

    /**
     * Returns the lines of the list file "list_&lt;type&gt;"; a missing or unreadable file gives the
     * lines read so far, none when it is missing.
     */
    public static ArrayList<String> readList(Context context, int listType) {
        ArrayList<String> entries = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // The file name joins the prefix and the decimal type, so type 3 reads list_3 from the
            // app's files folder.
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(context.getFilesDir(), "list_" + listType)), StandardCharsets.UTF_8));
            String line;
            // Each line is kept as read with its line break removed, and empty lines stay as empty
            // entries.
            while ((line = reader.readLine()) != null) {
                entries.add(line);
            }
        } catch (IOException ignored) {
        } finally {
            // This runs whether or not opening succeeded. reader is still null when the file could
            // not be opened, and closeQuietly accepts that.
            StreamUtils.closeQuietly(reader);
        }
        return entries;
    }
}
