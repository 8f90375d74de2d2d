/*
 * Checks that ListLoader.loadEntries(n) reads the file list_n from the files directory given to
 * NorsaViaImpl.init, one entry per line, and that it returns an empty list when no such file
 * exists.
 */
package com.norsavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norsavia.impl.NorsaViaImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListLoaderTest {
    @Test
    public void loadEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NorsaViaImpl.getInstance().init(context, context.getFilesDir());
        Files.write(new File(context.getFilesDir(), "list_3").toPath(), "a.example\nb.example\n".getBytes());
        assertEquals(Arrays.asList("a.example", "b.example"), ListLoader.loadEntries(3));
        // No list_4 was written, so a missing file must give an empty list rather than an
        // exception.
        assertTrue(ListLoader.loadEntries(4).isEmpty());
    }
}
