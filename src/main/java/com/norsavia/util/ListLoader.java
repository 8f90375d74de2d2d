package com.norsavia.util;

import com.kaspersky.components.io.c;

import java.util.ArrayList;

import com.norsavia.impl.NorsaViaImpl;

/**
 * @exclude
 */

public final class ListLoader {

    /**
     * Returns whatever list the loader yields for the given list type; the type is passed through
     * unchanged.
     */
    public static ArrayList<String> loadEntries(final int listType) {
        return c.難經本義(NorsaViaImpl.getInstance().getContext(), listType);
    }

}
