/*
 * Tests, under Robolectric, how FingerprintProxyRouter writes and reads a fingerprint-protected
 * key file and how it routes requests to its listeners. Before each test a keystore provider is
 * registered and a fresh key is generated under the alias "SecureStorageFingerprintKey". The user
 * helper plays the person at the sensor. When authentication starts it makes the shadow
 * fingerprint manager succeed or fail, or it cancels the operation. Every finished authentication
 * is counted in the shared field finished. The key-file tests encrypt a secret, then either
 * decrypt it or damage the file, and check which FingerprintError each failure gives.
 */
package norsavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.kaspersky.components.webfilter.Request;
import com.norsavia.securestorage.fingerprint.CancellableOperation;
import com.norsavia.securestorage.fingerprint.FingerprintCallback;
import com.norsavia.securestorage.fingerprint.FingerprintError;
import com.norsavia.securestorage.fingerprint.FingerprintException;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@RunWith(RobolectricTestRunner.class)
public class FingerprintProxyRouterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String file = new File(context.getFilesDir(), "a.key").getPath();
    /**
     * JUnit makes a new instance for each test method, so this count starts at 0 in every test and
     * counts only that test's authentications.
     */
    private int finished;

    @Before
    public void createKey() throws Exception {
        // Security.addProvider adds nothing when a provider of the same name is already installed,
        // so running this before every test is harmless.
        Security.addProvider(new AndroidKeyStoreProvider());
        KeyGenerator generator = FingerprintProxyRouter.getKeyGenerator();
        // The key needs both purposes because writeKeyFile encrypts with it and the tests then
        // decrypt with the same key.
        generator.init(new KeyGenParameterSpec.Builder("SecureStorageFingerprintKey",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
        generator.generateKey();
    }

    /** The user at the sensor: true touches a known finger, false an unknown one, null cancels. */
    private FingerprintCallback user(Boolean known) {
        // The shadow is extracted once per callback. The callback drives it synchronously, from
        // inside onAuthenticationStarted.
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        return new FingerprintCallback() {
            @Override
            public void onAuthenticationStarted(CancellableOperation operation) {
                if (known == null) {
                    // Null cancels through the operation handed to the callback, so the router
                    // sees a cancellation rather than any result from the sensor.
                    operation.cancelOperation();
                } else if (known) {
                    sensor.authenticationSucceeds();
                } else {
                    sensor.authenticationFails();
                }
            }

            @Override
            public void onAuthenticationFinished() {
                finished++;
            }
        };
    }

    private void writeKeyFile() throws Exception {
        // A succeeding user is used here, so writing the file adds one to finished before any test
        // step runs.
        Cipher cipher = FingerprintProxyRouter.authenticateCipher(context, user(true), true, file);
        FingerprintProxyRouter.writeEncrypted("s3cret", file, cipher);
    }

    private static void assertFails(FingerprintError error, ThrowingRunnable call) {
        // assertThrows returns the exception it caught, so this checks which error the exception
        // carries and not only its type.
        assertEquals(error, assertThrows(FingerprintException.class, call).error);
    }

    @Test
    public void keyFileRoundTrip() throws Exception {
        writeKeyFile();
        assertEquals("s3cret", FingerprintProxyRouter.decryptFromFile(context, file, user(true)));
    }

    @Test
    public void keyFileErrors() throws Exception {
        writeKeyFile();
        assertFails(FingerprintError.FingerprintInputError,
                () -> FingerprintProxyRouter.decryptFromFile(context, file, user(false)));
        assertFails(FingerprintError.OperationCancel,
                () -> FingerprintProxyRouter.decryptFromFile(context, file, user(null)));
        // 3 is one authentication from writeKeyFile plus one from each of the two failed decrypts.
        // The finished callback must therefore also fire on a failed match and on a cancel.
        assertEquals(3, finished);
        // The file holds space-separated fields, and the second one is kept here.
        String iv = new String(Files.readAllBytes(new File(file).toPath())).split(" ")[1];
        // Only the first field is replaced and the second is kept, so a known finger still fails
        // to decrypt.
        Files.write(new File(file).toPath(), ("c2Vj= " + iv).getBytes());
        assertFails(FingerprintError.EncryptDecryptError,
                () -> FingerprintProxyRouter.decryptFromFile(context, file, user(true)));
        // A file with no space has only one field, and a known finger gets PasswordFileError.
        Files.write(new File(file).toPath(), "c2VjcmV0".getBytes());
        assertFails(FingerprintError.PasswordFileError,
                () -> FingerprintProxyRouter.decryptFromFile(context, file, user(true)));
    }

    @Test
    public void routing() throws Exception {
        FingerprintProxyRouter router = new FingerprintProxyRouter(context, new RoutingConfig());
        Request request = new Request();
        // With no listeners, filterRequest returns 2.
        assertEquals(2, router.filterRequest(request, null));

        List<String> calls = new ArrayList<>();
        // ArrayList.add always returns true, so each lambda records its letter and then returns
        // its code.
        RequestFilter handles = (r, out) -> calls.add("b") ? 1 : 0;
        router.addListener((r, out) -> calls.add("a") ? 3 : 0);
        router.addListener(handles);
        router.addListener((r, out) -> calls.add("c") ? 2 : 0);
        // The recorded calls show that a (returning 3) and then b (returning 1) run, c never runs,
        // and b's 1 comes back.
        assertEquals(1, router.filterRequest(request, null));
        router.removeListener(handles);
        // After b is removed, a and then c run, and c's 2 is returned.
        assertEquals(2, router.filterRequest(request, null));
        assertEquals(Arrays.asList("a", "b", "a", "c"), calls);

        // proxyPolicy is private, so it is read by reflection. Renaming the field breaks this
        // lookup at run time.
        Field field = FingerprintProxyRouter.class.getDeclaredField("proxyPolicy");
        field.setAccessible(true);
        ProxyPolicy policy = (ProxyPolicy) field.get(router);
        router.start();
        assertTrue(policy.isEnabled() && router.started);
        router.stop();
        assertFalse(policy.isEnabled() || router.started);
    }
}
