/*
 * Encrypts and decrypts payloads with one shared pair of AES/CFB8 ciphers keyed from the token
 * that AuthenticationProvider returns. init hashes the token with SHA-256 to get the key. encrypt
 * zero-pads to a multiple of 16 bytes, enciphers and Base64-encodes; decrypt reverses these steps.
 * Both use Cipher.update, so cipher state carries over from one call to the next until doFinal
 * re-keys.
 */
package com.quarera.connection.network.core.crypt;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.util.AppContext;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private final static String TAG = "AES";
    private Cipher AESCipherEncryption;
    private Cipher AESCipherDecryption;

    private static volatile AES mInstance;

    public static AES getInstance() {
        AES localInstance = mInstance;
        if (localInstance == null) {
            synchronized (AES.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    // The token fetch runs inside the lock, so it happens only once even when
                    // several threads race on the first call.
                    String key =
                            new AuthenticationProvider(AppContext.getContext())
                                    .getOrRefreshAccessToken(
                                            "com.quarera.account_type",
                                            "com.quarera.auth_token_type"
                                    );
                    mInstance = localInstance = new AES(key);
                }
            }
        }
        return localInstance;
    }

    private AES(String key) {
        init(key);
    }

    private void init(String key) {
        // Precondition: the token has at least 16 characters, or substring throws. The IV and key
        // bytes both come from the platform default charset.
        String strVect = key.substring(0, 16); // first 16 chars of the access token are the init vector
        // SHA-256 yields 32 bytes, so the cipher runs AES-256 whatever the token length.
        byte[] hashedKey = sha256(key.getBytes());

        IvParameterSpec iVSpec = new IvParameterSpec(strVect.getBytes());
        SecretKeySpec secretKeySpec = new SecretKeySpec(hashedKey, "AES");
        try {
            AESCipherEncryption = Cipher.getInstance("AES/CFB8/NoPadding");
            AESCipherEncryption.init(Cipher.ENCRYPT_MODE, secretKeySpec, iVSpec);
            AESCipherDecryption = Cipher.getInstance("AES/CFB8/NoPadding");
            AESCipherDecryption.init(Cipher.DECRYPT_MODE, secretKeySpec, iVSpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            // On failure the exception is only printed, and the cipher fields keep their previous
            // values.
            e.printStackTrace();
        }
    }

    public byte[] sha256(byte[] data) {
        byte[] hash = new byte[0];
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(data);
            hash = sha256.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    public static byte[] base64encode(@NonNull byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    public static byte[] base64decode(byte[] bytes) {
        return Base64.decode(bytes, Base64.NO_WRAP);
    }

    public byte[] encrypt(byte[] plainBytes) {
        byte[] plainTxt;
        // pad with zero bytes up to the next block boundary
        int addition = 16 - (plainBytes.length % 16);
        // Example: 20 input bytes give 20 % 16 = 4 and addition 12, so the buffer is 32 bytes and
        // its last 12 bytes are zero.
        if (addition != 0) {
            plainTxt = new byte[plainBytes.length + addition];
            Arrays.fill(plainTxt, (byte) 0);
            System.arraycopy(plainBytes, 0, plainTxt, 0, plainBytes.length);
        } else {
            plainTxt = plainBytes;
        }
        // update continues the running CFB8 stream rather than restarting at the IV, so the
        // ciphertext depends on every earlier encrypt call since the last init. CFB8 returns one
        // output byte per input byte.
        return base64encode(AESCipherEncryption.update(plainTxt));
    }

    public byte[] decrypt(byte[] cipherBytes) {
        byte[] result = AESCipherDecryption.update(base64decode(cipherBytes));
        // strip the zero padding
        final int sizeWithoutZeros = Util.indexOfByte(result, (byte) 0);
        return Arrays.copyOf(result, sizeWithoutZeros);
    }

    /**
     * Rebuilds both ciphers from a new key, which restarts both streams, and holds the same lock
     * as getInstance.
     */
    public void doFinal(String key) {
        synchronized (AES.class) {
            init(key);
        }
    }
}
