package com.meltavex.meltavex2.crypto;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric stream encryption for media files on disk and for encrypted REST bodies.
 *
 * <p>Format of an encrypted stream (the server has to read and write the same):</p>
 * <pre>
 *   offset 0, 16 bytes : IV, random for every stream
 *   offset 16, n bytes : the n plaintext bytes encrypted with AES-128 in CTR mode
 *                        (JCA "AES/CTR/NoPadding", 128-bit big-endian counter starting at the IV)
 * </pre>
 * <p>The key is the 16 bytes of {@link #KEY_HEX} (hex). There is no padding and no MAC: the
 * ciphertext is exactly 16 bytes longer than the plaintext. For REST bodies the plaintext is the
 * GZIP stream (request: JSON → GZIP → encrypt; response: decrypt → JSON).</p>
 */
public final class CryptoManager {

    /**
     * AES-128 key shared with the server, as 32 hex digits.
     */
    public static final String KEY_HEX = "55846042e2645577af933e603ec7e519";

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static final int IV_LENGTH = 16;

    private static CryptoManager instance;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private CryptoManager() {
        byte[] keyBytes = new byte[KEY_HEX.length() / 2];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) Integer.parseInt(KEY_HEX.substring(2 * i, 2 * i + 2), 16);
        }
        key = new SecretKeySpec(keyBytes, "AES");
    }

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            instance = new CryptoManager();
        }
        return instance;
    }

    /**
     * Writes a fresh IV to out at once; everything written to the returned stream reaches out
     * encrypted. Closing the returned stream closes out.
     */
    public OutputStream createEncryptOutputStream(OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, iv);
        out.write(iv);
        return new CipherOutputStream(out, cipher);
    }

    /**
     * Reads the IV from in at once; the returned stream yields the decrypted rest of in.
     *
     * @throws EOFException if in ends before a whole IV was read
     */
    public InputStream createDecryptInputStream(InputStream in) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        while (read < IV_LENGTH) {
            int count = in.read(iv, read, IV_LENGTH - read);
            if (count < 0) {
                throw new EOFException("Encrypted stream ends inside its IV (" + read + " of " + IV_LENGTH + " bytes)");
            }
            read += count;
        }
        return new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE, iv));
    }

    private Cipher createCipher(int mode, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key, new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException("Cipher " + TRANSFORMATION + " not available", e);
        }
    }
}
