package com.norsavia.license;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
    @Test
    public void smoke() {
        assertFalse(RuntimeEnvironment.getApplication() == null);
        assertFalse(LicenseChecker.isLicenseValid());
    }
}
