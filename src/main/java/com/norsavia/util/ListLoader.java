/*
 * Reads the list of the given type through ListFiles.readList, using the context held by the
 * NorsaViaImpl singleton.
 */
package com.norsavia.util;

import com.kaspersky.components.io.ListFiles;

import java.util.ArrayList;

import com.norsavia.impl.NorsaViaImpl;

/**
 * @exclude
 */

public final class ListLoader {

    public static ArrayList<String> loadEntries(final int listType) {
        return ListFiles.readList(NorsaViaImpl.getInstance().getContext(), listType);
    }

}
