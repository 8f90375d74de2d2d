/*
 * Serves two roles. As a ProxyRouter it turns a ProxyPolicy on and off, reports the Wi-Fi or
 * mobile proxy endpoint, and passes each request through its registered RequestFilter objects. Its
 * static helpers keep a secret string in a file, encrypted with an AES/CBC key from the Android
 * key store that a fingerprint unlocks. authenticateCipher builds a cipher for encryption, or for
 * decryption with the IV taken from the file. It hands that cipher to FingerprintManager and
 * blocks on a FingerprintAuthenticator. The authenticated cipher then goes to writeEncrypted or
 * decryptValue. The file holds the Base64 ciphertext, one space, then the Base64 IV.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.kaspersky.components.io.StreamUtils;
import com.kaspersky.components.webfilter.ProxySettings;
import com.kaspersky.components.webfilter.Request;
import com.norsavia.securestorage.fingerprint.FingerprintCallback;
import com.norsavia.securestorage.fingerprint.FingerprintError;
import com.norsavia.securestorage.fingerprint.FingerprintException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintProxyRouter implements ProxyRouter {
    /**
     * Only start and stop write this, each under the proxyPolicy lock; it is volatile so other
     * threads can read it without that lock.
     */
    public volatile boolean started;

    /**
     * Insertion-ordered, so filterRequest asks the filters in the order they were added; a filter
     * added twice is kept once.
     */
    private final Set<RequestFilter> listeners;
    private final ProxyPolicy proxyPolicy;
    private RoutingConfig config;
    private final ProxySettings proxySettings;

    /**
     * Only context is checked; config is stored as given and returned by getConfig.
     */
    public FingerprintProxyRouter(Context context, RoutingConfig config) {
        if (context == null) throw new IllegalArgumentException();

        this.config = config;
        proxySettings = ProxySettings.getInstance(context);
        listeners = Collections.synchronizedSet(new LinkedHashSet());
        proxyPolicy = new ProxyPolicy(this);
        // Looks up the Wi-Fi and connectivity services; the results are not kept
        Context serviceContext = context.getApplicationContext();
        serviceContext.getSystemService(Context.WIFI_SERVICE);
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final void start() {
        // Locking on proxyPolicy keeps the isEnabled check and the enable or disable call
        // together, so concurrent start and stop calls cannot interleave between them.
        synchronized (proxyPolicy) {
            // enable the policy unless it is already enabled
            if (!proxyPolicy.isEnabled())
                proxyPolicy.enable();

            started = true;
        }
    }

    @Override
    public final int getPort() {
        // The Wi-Fi state is read again on every call, so the port follows the current radio state
        // rather than a cached one.
        ProxySettings settings = proxySettings;
        // use the proxy of Wi-Fi while Wi-Fi is on, otherwise the mobile one
        if (((WifiManager) settings.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            return settings.wifiProxy.getPort();
        }
        return settings.mobileProxy.getPort();
    }

    /**
     * A null listener is ignored rather than passed to the set.
     */
    public final void removeListener(RequestFilter listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public final void stop() {
        synchronized (proxyPolicy) {
            // disable the policy if it is enabled
            if (proxyPolicy.isEnabled())
                proxyPolicy.disable();

            started = false;
        }
    }

    @Override
    public final int filterRequest(Request request, OutputStream output) {
        // With no filters the result is 2; otherwise it is the value of the last filter asked.
        // Example: filters answering 2, then 1, then anything: the loop stops at the second,
        // returns 1, and the third never sees the request.
        int result = 2;
        // Iterating a synchronizedSet is not atomic, so the loop holds the set's lock; a listener
        // added or removed meanwhile waits for it.
        synchronized (listeners) {
            for (RequestFilter listener : listeners) {
                result = listener.filterRequest(request, output);
                if (result == 1) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public final InetSocketAddress getProxyAddress() {
        ProxySettings settings = proxySettings;
        // Same Wi-Fi test as getPort, so the port and address come from the same proxy unless the
        // Wi-Fi state changes between the two calls.
        if (((WifiManager) settings.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            return settings.wifiProxy.getAddress();
        }
        return settings.mobileProxy.getAddress();
    }

    @Override
    public final RoutingConfig getConfig() {
        return config;
    }

    public final void addListener(RequestFilter listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The key store is returned unloaded; createCipher calls load(null) on it before reading any
     * key.
     */
    public static KeyStore getKeyStore() throws FingerprintException {
        try {
            return KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new FingerprintException("Failed to get an instance of KeyStore", e, FingerprintError.Unexpected);
        }
    }

    /**
     * Takes the IV from the second space-separated field of the key file. A file with more or
     * fewer than two fields, or an IV that is not valid Base64, gives PasswordFileError.
     */
    private static byte[] decodeIv(String path) throws FingerprintException {
        String[] parts = readFile(path).split(" ");
        if (parts.length != 2) {
            throw new FingerprintException(FingerprintError.PasswordFileError);
        }

        try {
            return Base64.decode(parts[1], Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new FingerprintException(e, FingerprintError.PasswordFileError);
        }
    }

    /**
     * The generator is returned without init, so the caller supplies the key spec that decides how
     * the key is created.
     */
    @SuppressLint("TrulyRandom")
    public static KeyGenerator getKeyGenerator() throws FingerprintException {
        try {
            return KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new FingerprintException("Failed to get an instance of KeyGenerator", e, FingerprintError.Unexpected);
        }
    }

    /**
     * Blocks until the fingerprint prompt ends. The file is read twice: once for the IV while the
     * cipher is set up, then again for the ciphertext.
     */
    public static String decryptFromFile(
            Context context,
            String keyFilePath,
            FingerprintCallback callback)
            throws FingerprintException {
        Cipher cipher = authenticateCipher(context, callback, false, keyFilePath);
        return decryptValue(keyFilePath, cipher);
    }

    /**
     * Example: "/data/keys/pin" gives "/data/keys/pin.fingerprint". A bare "pin" has no parent, so
     * the empty prefix yields "/pin.fingerprint".
     */
    public static String getFingerprintPath(String keyFilePath) {
        File file = new File(keyFilePath);

        String path = file.getParent();
        if (path == null) {
            path = "";
        }

        String fileName = file.getName() + ".fingerprint";

        return path + "/" + fileName;
    }

    /**
     * The cipher must already be in decrypt mode with this file's IV. Bad padding or bad Base64
     * map to EncryptDecryptError, and a block-size failure maps to PermanentKeyInvalidated.
     */
    private static String decryptValue(String filePath, Cipher cipher) throws FingerprintException {
        String content = readFile(filePath);
        String[] parts = content.split(" ");
        if (parts.length != 2) {
            throw new FingerprintException(FingerprintError.PasswordFileError);
        }

        // Only the first part is ciphertext.
        try {
            byte[] cipherText = Base64.decode(parts[0], Base64.DEFAULT);
            // The plaintext bytes are turned back into text with the platform default charset, the
            // same one writeEncrypted uses to encode them.
            return new String(cipher.doFinal(cipherText), Charset.defaultCharset());
        } catch (BadPaddingException | IllegalArgumentException e) {
            throw new FingerprintException(e, FingerprintError.EncryptDecryptError);
        } catch (IllegalBlockSizeException e) {
            throw new FingerprintException(e, FingerprintError.PermanentKeyInvalidated);
        }
    }

    /**
     * Errors from the key store or the key file are raised before any prompt, because the cipher
     * is built before authenticate is called. Afterwards the calling thread blocks until one of
     * the callbacks ends the wait.
     */
    @SuppressLint("MissingPermission")
    public static Cipher authenticateCipher(
            Context context,
            FingerprintCallback callback,
            boolean shouldEncrypt,
            String keyFilePath) throws FingerprintException {
        FingerprintManager manager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
        Cipher iv = createCipher(shouldEncrypt, keyFilePath);
        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(iv);

        FingerprintAuthenticator authenticator = new FingerprintAuthenticator();

        // With a null handler the callbacks are posted to the main looper. This method must
        // therefore run on another thread, or awaitResult would block the thread that has to wake
        // it.
        manager.authenticate(cryptoObject, authenticator.signal, 0, authenticator, null);
        // The authenticator is passed as a CancellableOperation, so the caller's UI can call
        // cancelOperation while this thread waits.
        callback.onAuthenticationStarted(authenticator);

        try {
            // onAuthenticationFinished runs on both the normal and the interrupted path, so every
            // started authentication is reported finished once.
            authenticator.awaitResult();
            callback.onAuthenticationFinished();
        } catch (FingerprintException e) {
            callback.onAuthenticationFinished();
            throw e;
        }

        // A stored result wins. Otherwise cancelled separates a cancel through cancelOperation
        // (OperationCancel) from an error, failed read or help message (FingerprintInputError).
        FingerprintManager.AuthenticationResult result = authenticator.result;
        if (result != null) {
            return result.getCryptoObject().getCipher();
        } else if (authenticator.cancelled) {
            throw new FingerprintException(FingerprintError.OperationCancel);
        } else {
            throw new FingerprintException(FingerprintError.FingerprintInputError);
        }
    }

    /**
     * No IV is passed in encrypt mode, so the provider generates one, which writeEncrypted later
     * reads with getIV; decrypt mode must reuse the IV stored in the key file.
     */
    private static Cipher createCipher(boolean shouldEncrypt, String keyFilePath) throws FingerprintException {
        Cipher iv;
        try {
            iv = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new FingerprintException("Failed to get an instance of Cipher", e, FingerprintError.Unexpected);
        }

        KeyStore keyStore;
        try {
            keyStore = getKeyStore();
            // A key store instance has to be loaded before getKey can be called on it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("SecureStorageFingerprintKey", null);
            if (shouldEncrypt) {
                iv.init(Cipher.ENCRYPT_MODE, key);
            } else {
                iv.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(decodeIv(keyFilePath)));
            }
            return iv;
        } catch (InvalidKeyException e) {
            throw new FingerprintException(e, FingerprintError.PermanentKeyInvalidated);
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            throw new FingerprintException("Failed to init Cipher", e, FingerprintError.Unexpected);
        }
    }

    /**
     * Overwrites the file with the Base64 ciphertext, one space and the Base64 IV. The cipher must
     * be in encrypt mode, as returned by authenticateCipher with shouldEncrypt true.
     */
    public static void writeEncrypted(String value, String keyFilePath, Cipher cipher) throws FingerprintException {
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(
                    new FileOutputStream(keyFilePath), Charset.defaultCharset());

            // getIV returns the IV fixed at init; decryption needs this same value to recover the
            // text.
            byte[] iv = cipher.getIV();
            byte[] cipherText = cipher.doFinal(value.getBytes(Charset.defaultCharset()));

            String cipherTextBase64 = Base64.encodeToString(cipherText, Base64.DEFAULT);
            String ivBase64 = Base64.encodeToString(iv, Base64.DEFAULT);

            // Base64.DEFAULT output may contain line breaks but no spaces, so the single space
            // keeps the two fields separable with split(" ").
            writer.write(cipherTextBase64 + " " + ivBase64);
            writer.flush();
        } catch (IOException e) {
            throw new FingerprintException(e, FingerprintError.PasswordFileError);
        } catch (BadPaddingException e) {
            throw new FingerprintException(e, FingerprintError.EncryptDecryptError);
        } catch (IllegalBlockSizeException e) {
            throw new FingerprintException(e, FingerprintError.PermanentKeyInvalidated);
        } finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    /**
     * Reads the whole file as text in chunks of up to 512 chars; read returns -1 at the end, which
     * stops the loop. A missing file raises an IOException and so gives PasswordFileError; an
     * empty file gives "".
     */
    private static String readFile(String filePath) throws FingerprintException {
        StringBuilder buffer = new StringBuilder();

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(filePath), Charset.defaultCharset());
            int read;
            char[] chars = new char[512];

            while ((read = reader.read(chars)) > 0) {
                buffer.append(chars, 0, read);
            }
        } catch (IOException e) {
            throw new FingerprintException(e, FingerprintError.PasswordFileError);
        } finally {
            StreamUtils.closeQuietly(reader);
        }

        return buffer.toString();
    }
}
