package com.norsavia.util;

import com.kaspersky.components.io.c;

import java.util.ArrayList;

import norsavia.core.wk;

/**
 * @exclude
 */

public final class ListLoader {

    /**
     * Returns whatever list the loader yields for the given list type; the type is passed through
     * unchanged.
     */
    public static ArrayList<String> loadEntries(final int listType) {
        return c.難經本義(wk.四難().論脈有陰陽之法(), listType);
    }

}
