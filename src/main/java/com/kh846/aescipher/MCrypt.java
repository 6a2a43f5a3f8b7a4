package com.kh846.aescipher;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the key and IV of BuildConfig. The text is padded with spaces to a whole block, as
 * PHP's mcrypt does, so the server side can decrypt it with the same key and IV.
 */
public class MCrypt {

    private final IvParameterSpec ivSpec = new IvParameterSpec(BuildConfig.CIPHER_IV.getBytes(StandardCharsets.UTF_8));
    private final SecretKeySpec keySpec = new SecretKeySpec(BuildConfig.CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES");

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(padString(text).getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String padString(String source) {
        StringBuilder padded = new StringBuilder(source);
        while (padded.toString().getBytes(StandardCharsets.UTF_8).length % 16 != 0) {
            padded.append(' ');
        }
        return padded.toString();
    }
}
