/*
 * Turns a password into stored text and back. A caller makes a salt with getSalt and keeps it
 * beside the result, because secureDecrypt must receive the same key password and salt to derive
 * the same key. Both directions derive that key through key(). Each encryption draws a fresh IV,
 * so the same text gives different output every time.
 */
package coop.nisc.android.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored password: AES-GCM with a key derived (PBKDF2) from a key password and a
 * salt. The result is Base64 of the random IV followed by the cipher text.
 */
public final class UtilCrypto {
    /**
     * These sizes are part of the stored format, so changing any of them leaves values already
     * stored unreadable.
     */
    private static final int SALT_BYTES = 16;
    private static final int IV_BYTES = 12;
    private static final int KEY_BITS = 256;
    private static final int ITERATIONS = 10000;

    private UtilCrypto() {
    }

    /** A new random salt, Base64 encoded. */
    public static String getSalt() {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    public static String secureEncrypt(String plainText, String keyPassword, String salt) throws Exception {
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits, and doFinal appends that tag to the cipher text.
        cipher.init(Cipher.ENCRYPT_MODE, key(keyPassword, salt), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // The output is the IV followed by the cipher text with its tag. A 5-byte text gives 12 +
        // 5 + 16 = 33 bytes before Base64.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Reverses {@link #secureEncrypt} with the same key password and salt. */
    public static String secureDecrypt(String encrypted, String keyPassword, String salt) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is read back from the first IV_BYTES of the decoded input.
        cipher.init(Cipher.DECRYPT_MODE, key(keyPassword, salt), new GCMParameterSpec(128, in, 0, IV_BYTES));
        // A wrong key password or salt, or altered text, fails the tag check in doFinal, which
        // throws rather than returning wrong text.
        return new String(cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES), StandardCharsets.UTF_8);
    }

    /** The UTF-8 text of a Base64 (URL-safe or standard) string. */
    public static String decodeBase64(String encoded) {
        // Mapping '-' and '_' to '+' and '/' lets text in either alphabet go through the standard
        // decoder.
        String standard = encoded.replace('-', '+').replace('_', '/');
        return new String(Base64.decode(standard, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String keyPassword, String salt) throws Exception {
        // The salt is decoded with NO_WRAP, which matches how getSalt encodes it.
        KeySpec spec = new PBEKeySpec(keyPassword.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
